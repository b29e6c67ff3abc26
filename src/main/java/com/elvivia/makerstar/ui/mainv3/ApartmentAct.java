/*
 * Apartment page built from the shared simple layout, a back button that closes it, and the
 * apartment title.
 */
package com.elvivia.makerstar.ui.mainv3;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 公寓
 */
public class ApartmentAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_apartment));
    }

    @Override
    protected void initEvent() {
    }
}
