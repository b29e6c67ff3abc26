/*
 * News detail page: the shared simple layout with a back button and the news-detail title, and no
 * event handlers.
 */
package com.elvivia.makerstar.ui.cms;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 资讯详情
 */
public class CMSDetailAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_cms_detail));
    }

    @Override
    protected void initEvent() {
    }
}
