/*
 * WebView that passes each scroll change to one optional listener. onScrollChanged first does the
 * normal WebView work and then forwards the new and old horizontal and vertical offsets.
 */
package com.elvivia.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class MyWebView extends WebView {

    private ScrollInterface mScrollInterface;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call comes first so the WebView's own scroll handling is not lost.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the forwarding.
     */
    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    /**
     * 滚动回调
     */
    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
