/*
 * Collects share fields through setters, and showDialog opens the system chooser with a plain-text
 * ACTION_SEND intent carrying the title as subject and the text plus URL as body. The lifecycle
 * methods are empty.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.content.Intent;

import com.elvivia.makerstar.R;

/**
 * 分享：用系统分享面板发送标题、文字和链接
 */
public class ShareUtils {

    private final Activity mActivity;
    private String mTitle;
    private String mText;
    private String mUrl;
    private String mImage;
    private String mShareData;

    /**
     * @param unused 调用方传 null，不使用
     */
    public ShareUtils(Activity activity, Object unused) {
        mActivity = activity;
    }

    public void setShareTitle(String title) {
        mTitle = title;
    }

    public void setShareText(String text) {
        mText = text;
    }

    public void setShareUrl(String url) {
        mUrl = url;
    }

    /**
     * 分享图片地址（系统文字分享不带图片，仅保存）
     */
    public void setShareImage(String image) {
        mImage = image;
    }

    /**
     * 分享统计数据（JSON 字符串，仅保存）
     */
    public void setShareData(String shareData) {
        mShareData = shareData;
    }

    /**
     * 弹出系统分享面板
     */
    public void showDialog(boolean show) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        // Text and URL are joined with one space: text "Join us" and URL "u" give "Join us u" as
        // the shared body.
        intent.putExtra(Intent.EXTRA_TEXT, mText + " " + mUrl);
        // createChooser shows the picker with the util_share_to title every time, instead of
        // reusing a remembered default app.
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.util_share_to)));
    }

    // 系统分享面板无需清理或回调处理，以下方法保留给页面生命周期调用

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
