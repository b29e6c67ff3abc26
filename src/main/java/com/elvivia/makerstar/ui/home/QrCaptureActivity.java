/*
 * Scan page: initView sets the shared simple layout, and initData shows a back button that
 * finishes the page and the scan title.
 */
package com.elvivia.makerstar.ui.home;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 扫一扫。
 * 代替扫码器（相机扫描二维码）的占位页面：这里没有相机，只显示标题。
 */
public class QrCaptureActivity extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_qr_capture));
    }

    @Override
    protected void initEvent() {
    }
}
