/*
 * Shows the membership page from the simple layout: it calls initLeftIv, sets the open-member
 * title string, and leaves initEvent without listeners.
 */
package com.elvivia.makerstar.ui.v2;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 开通会员
 */
public class OpenMemberAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_open_member));
    }

    @Override
    protected void initEvent() {
    }
}
