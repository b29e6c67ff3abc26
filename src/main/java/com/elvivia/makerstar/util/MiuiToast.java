/*
 * Shows a centered toast built from a custom layout that displays "+" followed by the given
 * content, then uses reflection on the Toast's private internals to set its window animation to
 * R.style.anim_view. createToast lazily makes one shared instance, and every showToast call on it
 * builds a new Toast from the application context. The activity_context and customThemeId
 * parameters are not read.
 */
package com.elvivia.makerstar.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;

import java.lang.reflect.Field;

// 通过反射设置toast的显示动画
public class MiuiToast {

    private Toast toast = null;

    /**
     * Created on the first createToast call and returned by every later one.
     */
    private static MiuiToast instance = null;

    private MiuiToast() {
    }

    //获取实例方法
    public static MiuiToast createToast() {
        if (instance == null) {
            instance = new MiuiToast();
        }
        return instance;
    }

    private TextView text;

    // 显示toast
    public Toast showToast(Context activity_context, String content,
                           int customThemeId) {
        Context appContext = App.getInstance();
        // toast is set to null first, so the branch below builds a new Toast and view on every
        // call.
        toast = null;
        int styleId;
        styleId = R.style.anim_view;
        if (toast == null) {
            // The Toast and its view use the application context, not the context passed in.
            toast = new Toast(appContext);
            View toastRoot = LayoutInflater.from(appContext).inflate(
                    R.layout.dialog_point_toast, null);
            toast.setView(toastRoot);

            final TextView tv_point_count = toastRoot.findViewById(
                    R.id.tv_point_count);
            tv_point_count.setText("+" + content);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            text.setText("+" + content);
            toast.show();
        }

        try {

            Object mTN;
            // Reads the Toast's private mTN object and then its mParams; only when that is a
            // WindowManager.LayoutParams is its windowAnimations set. Any reflection failure is
            // printed, and the toast, already shown, is still returned.
            mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations = styleId;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return toast;
    }

    private static Object getField(Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the object's own class, not its superclasses, and throws
        // NoSuchFieldException when the field is absent.
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {

            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

}
