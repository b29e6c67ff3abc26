/*
 * Handles a screen opened from a push message. onStart reads the "custom_content" extra, removes
 * it from the intent and parses it as JSON, remembering that the screen came from a push.
 * onBackPressed then uses that flag: when such a screen is alone in its task, pressing back
 * launches the app's own start screen instead of leaving the app.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送打开页面的处理：读取推送附带的 custom_content，返回时回到应用首页
 */
public class XGViewHelper {

    private static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    private final Activity mActivity;
    /** 页面是否由推送打开 */
    private boolean mFromPush;

    public XGViewHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 返回打开页面的推送内容，只返回一次；没有推送或内容不是 JSON 时返回 null
     */
    public JSONObject onStart() {
        Intent intent = mActivity.getIntent();
        String content = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (content == null) {
            return null;
        }
        // Removing the extra means a later onStart on the same intent finds nothing, so the push
        // content is delivered only once.
        intent.removeExtra(EXTRA_CUSTOM_CONTENT);
        // The flag is set before parsing, so a push whose content is not JSON still counts as
        // opening the screen.
        mFromPush = true;
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            LogUtil.w("XGViewHelper", "custom_content not json: " + content);
            return null;
        }
    }

    public void onStop() {
    }

    /**
     * 返回 true 时由页面按默认方式返回；推送打开且是任务中唯一页面时启动首页并返回 false
     */
    public boolean onBackPressed() {
        // Both conditions are needed: a screen opened from a push that still has another screen
        // beneath it in the task simply goes back to that screen.
        if (mFromPush && mActivity.isTaskRoot()) {
            Intent launch = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
            if (launch != null) {
                mActivity.startActivity(launch);
            }
            // The screen finishes whether or not a launch intent exists, and returning false tells
            // the caller to skip its default back handling.
            mActivity.finish();
            return false;
        }
        return true;
    }
}
