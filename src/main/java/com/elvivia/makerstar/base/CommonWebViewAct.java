/*
 * Web page screen: the launching intent supplies "name" for the title and "url" to load. initData
 * runs after initView's setContentView has bound common_web.
 */
package com.elvivia.makerstar.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivia.makerstar.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 通用网页：加载 "url"，标题为 "name"
 */
public class CommonWebViewAct extends BaseAct {
    @ViewInject(id = R.id.common_web)
    WebView common_web;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_web);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getIntent().getStringExtra("name"));
        // Enabled before loadUrl, so scripts on the first page run.
        common_web.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        common_web.setWebViewClient(new WebViewClient());
        common_web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvent() {
    }
}
