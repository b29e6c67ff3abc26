/*
 * Shows the coupon list page: it sets the simple layout, calls initLeftIv, sets the coupon-list
 * title, and attaches no event handlers.
 */
package com.elvivia.makerstar.ui.v2;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 优惠券列表
 */
public class CouponListAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_coupon_list));
    }

    @Override
    protected void initEvent() {
    }
}
