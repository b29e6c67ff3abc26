/*
 * Holds stateless static helpers: TextView text with null mapped to "", regex checks for phone,
 * email and password, showing and hiding the soft keyboard, and time formatting. It also probes
 * installed apps and the camera, widens file permissions, and reads asset text. Lookup and I/O
 * failures in the app, camera and asset helpers become false or "".
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输入框、格式校验、软键盘、时间与系统能力相关的小工具
 */
public class ViewHelper {

    /**
     * 去掉首尾空格的文字，没有内容时返回 ""
     */
    public static String getTextViewContent(TextView tv) {
        return getTextViewContent2(tv).trim();
    }

    /**
     * 原样的文字（不去空格），没有内容时返回 ""
     */
    public static String getTextViewContent2(TextView tv) {
        CharSequence text = tv.getText();
        return text == null ? "" : text.toString();
    }

    /**
     * 11 位手机号，以 1 开头
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit, so the input must be exactly 11 digits starting
        // with 1. Spaces, dashes or a country prefix fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 只能是字母、数字和常用符号（不含空格和中文），长度由调用方判断
     */
    public static boolean isPassword(String pwd) {
        // The range 0x21–0x7E is printable ASCII without the space, and "+" rejects the empty
        // string.
        return pwd != null && pwd.matches("[\\x21-\\x7E]+");
    }

    /**
     * 弹出软键盘（等输入框显示到窗口后再弹）
     */
    public static void showSoftView(final View view) {
        view.requestFocus();
        // Posting to the view's queue delays the request until the view is attached and past
        // pending layout, when it can take input.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view still supplies a window token, so the call
            // works on screens where nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 服务器时间（"yyyy-MM-dd HH:mm:ss" 或毫秒数）显示为 "MM月dd日 HH:mm"，无法解析时原样返回
     */
    public static String getDisplayTime4(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        // An all-digit string is taken as epoch milliseconds. Any other text is parsed by its
        // leading "yyyy-MM-dd HH:mm" part, so seconds are ignored.
        if (time.matches("\\d+")) {
            date = new Date(Long.parseLong(time));
        } else {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time.trim());
            } catch (ParseException e) {
                return time;
            }
        }
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 是否安装了支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * only "not installed" signal used.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 摄像头能否打开（权限被禁止或被占用时返回 false）
     */
    public static boolean isCameraUseable() {
        try {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera is in use or permission is denied; both cases give false.
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            // Releasing at once frees the camera for the screen that asked.
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 让所有用户可读写执行（chmod 777），安装程序才能读取下载的安装包
     */
    public static void chmodPermission(String path) {
        File file = new File(path);
        // The false second argument applies each permission to all users rather than only the
        // owner.
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }

    /**
     * 读取 assets 中文件的全部文字，失败时返回 ""
     */
    public static String getFromAssets(Context context, String fileName) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024];
            int n;
            // Reads 1024 chars at a time until read returns -1. The finally block closes the
            // reader on both success and failure.
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            LogUtil.w("ViewHelper", "read asset " + fileName + " fail", e);
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
