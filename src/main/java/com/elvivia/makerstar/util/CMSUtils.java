package com.elvivia.makerstar.util;

import android.webkit.WebView;

/**
 * 富文本内容显示
 */
public class CMSUtils {

    /**
     * 在 WebView 中显示服务器返回的 HTML 片段，null 显示为空
     */
    public static void setWebViewData(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }
}
