/*
 * Profile-completion page showing only the shared simple layout with a back button and its title;
 * it adds no listeners of its own.
 */
package com.elvivia.makerstar.ui;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 完善资料
 */
public class ImproveInfoAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_improve_info));
    }

    @Override
    protected void initEvent() {
    }
}
