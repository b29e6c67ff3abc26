/*
 * Page for signed-up members: the shared simple layout, a back button that closes the page, and
 * its title from resources.
 */
package com.elvivia.makerstar.ui.event;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 报名成员
 */
public class ApplyMemberAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_apply_member));
    }

    @Override
    protected void initEvent() {
    }
}
