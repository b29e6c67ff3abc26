/*
 * Group detail page: initView sets the shared simple layout, and initData adds the back button and
 * the group-detail title.
 */
package com.elvivia.makerstar.ui.circle;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 群组详情
 */
public class GroupDetailAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_group_detail));
    }

    @Override
    protected void initEvent() {
    }
}
