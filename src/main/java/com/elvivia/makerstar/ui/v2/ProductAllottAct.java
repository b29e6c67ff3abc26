/*
 * Builds the product allotment page from the simple layout. It calls initLeftIv, sets the
 * allotment title string, and wires no events in initEvent.
 */
package com.elvivia.makerstar.ui.v2;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 产品分配
 */
public class ProductAllottAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_product_allott));
    }

    @Override
    protected void initEvent() {
    }
}
