/*
 * Chat page: initView sets the shared simple layout, initData shows the back button and the chat
 * title, and initEvent registers nothing.
 */
package com.elvivia.makerstar.ui.message;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 聊天。
 * 代替聊天服务（环信）聊天界面的占位页面：聊天服务不在这里，只显示标题。
 */
public class ChatActivity extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_chat));
    }

    @Override
    protected void initEvent() {
    }
}
