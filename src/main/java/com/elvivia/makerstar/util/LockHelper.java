/*
 * Shows a titled list dialog of lock names for an activity and keeps at most one such dialog open.
 * Each show first dismisses the previous dialog, and onDestroy dismisses the current one so it
 * does not outlive the activity.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.elvivia.makerstar.R;

import java.util.List;

/**
 * 门禁列表对话框
 */
public class LockHelper {

    private final Activity mActivity;
    private AlertDialog mDialog;

    public LockHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 门禁（设备列表 JSON 中的一项：{"id":..,"name":..}）
     */
    public static class Lock {
        public String id;
        public String name;

        public String getName() {
            return name;
        }
    }

    /**
     * 显示门禁名称列表，列表为空时提示暂无门禁
     */
    public void showLockListDialog(List<Lock> list) {
        // A finishing activity cannot host a new dialog window, so the call does nothing.
        if (mActivity.isFinishing()) {
            return;
        }
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(R.string.util_lock_title);
        if (list == null || list.isEmpty()) {
            builder.setMessage(R.string.util_no_lock);
        } else {
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = list.get(i).getName();
            }
            // With a null listener the rows only display: two locks give two rows with their
            // names, and tapping one just closes the dialog.
            builder.setItems(names, null);
        }
        mDialog = builder.show();
    }

    // 对话框随页面显示，暂停与恢复时无需处理
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        dismiss();
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
