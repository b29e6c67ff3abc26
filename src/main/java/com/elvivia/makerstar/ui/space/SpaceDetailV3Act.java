/*
 * Space detail page made of the shared simple layout, a back button that finishes it, and the
 * space-detail title.
 */
package com.elvivia.makerstar.ui.space;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 空间详情
 */
public class SpaceDetailV3Act extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_space_detail));
    }

    @Override
    protected void initEvent() {
    }
}
