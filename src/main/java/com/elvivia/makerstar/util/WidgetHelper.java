/*
 * Turns the Uri returned by an image picker into a file path: a file: Uri gives its own path, a
 * content: Uri is resolved through WebViewAct, and any other scheme gives null.
 */
package com.elvivia.makerstar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.elvivia.makerstar.ui.app.WebViewAct;

/**
 * 选图结果处理
 */
public class WidgetHelper {

    /**
     * 选中图片的文件路径：file: 直接取路径，content: 查询媒体库，其他返回 null
     */
    public static String getChooseImage(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return WebViewAct.getPhotoPathByLocalUri(context, uri);
        }
        return null;
    }
}
