/*
 * Settings page made of the shared simple layout, a back button that closes it, and the settings
 * title from resources.
 */
package com.elvivia.makerstar.ui.app;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 设置
 */
public class SettingAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_setting));
    }

    @Override
    protected void initEvent() {
    }
}
