/*
 * Sets up the resource detail page with the simple layout. It calls initLeftIv, sets the
 * resource-detail title string, and leaves initEvent empty.
 */
package com.elvivia.makerstar.ui.v4;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 资源详情
 */
public class ResourceDetailV4Act extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_resource_detail));
    }

    @Override
    protected void initEvent() {
    }
}
