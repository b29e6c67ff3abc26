/*
 * Personal home page consisting of the shared simple layout, a back button that finishes it, and
 * the member-center title.
 */
package com.elvivia.makerstar.ui.circle;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 个人主页
 */
public class MemberCenterActV2 extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_member_center));
    }

    @Override
    protected void initEvent() {
    }
}
