/*
 * Entrepreneurship activities page that sets the shared simple layout, then shows the back button
 * and its title string; initEvent adds nothing.
 */
package com.elvivia.makerstar.ui.entrepreneurship;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 创业活动
 */
public class EntrepreneurshipMainAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_entrepreneurship));
    }

    @Override
    protected void initEvent() {
    }
}
