/*
 * Sign-up review page built from the shared simple layout with a back button and the
 * enrolled-member title; it has no listeners beyond the back button.
 */
package com.elvivia.makerstar.ui.event;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 报名审核
 */
public class EnrolledMemberAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_enrolled_member));
    }

    @Override
    protected void initEvent() {
    }
}
