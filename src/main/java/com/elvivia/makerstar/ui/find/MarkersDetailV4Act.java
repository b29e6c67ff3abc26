/*
 * Maker detail page consisting of the shared simple layout with a back button and the
 * markers-detail title string.
 */
package com.elvivia.makerstar.ui.find;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 创客详情
 */
public class MarkersDetailV4Act extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_markers_detail));
    }

    @Override
    protected void initEvent() {
    }
}
