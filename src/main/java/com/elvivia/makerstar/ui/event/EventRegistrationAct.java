/*
 * Activity registration page: initView sets the shared simple layout, and initData shows a back
 * button and the registration title.
 */
package com.elvivia.makerstar.ui.event;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 活动报名
 */
public class EventRegistrationAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_event_registration));
    }

    @Override
    protected void initEvent() {
    }
}
