/*
 * Shows the find-password page: it sets the shared simple layout, calls initLeftIv, sets the
 * find-password title string, and registers no listeners.
 */
package com.elvivia.makerstar.ui.user;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 找回密码
 */
public class FindPwdAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_find_pwd));
    }

    @Override
    protected void initEvent() {
    }
}
