/*
 * Sends the captcha request through CommonHttp, stores the returned captchaKey and broadcasts it,
 * and separately runs the button countdown. sendCaptcha does not start the countdown, so callers
 * must call sentSuccess themselves. Callers read the key back through getCaptchaKey.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.entity.CaptchaEvent;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 获取验证码：发送请求、保存 captchaKey、按钮 60 秒倒计时
 */
public class CaptchaUtils {

    private static final int COUNT_DOWN_SECONDS = 60;

    private final Activity mActivity;
    private final Button mButton;
    /**
     * Captured once in the constructor so that onFinish can restore the button's original label
     * after the countdown digits replaced it.
     */
    private final CharSequence mButtonText;
    private String mCaptchaKey;

    public CaptchaUtils(Activity activity, Button button) {
        mActivity = activity;
        mButton = button;
        mButtonText = button.getText();
    }

    /**
     * 请求发送验证码，成功后在 App.EVENTBUS_ACTIVITY 上发出 CaptchaEvent
     */
    public void sendCaptcha(AjaxParams params) {
        new CommonHttp(mActivity, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // optString yields "" when the field is absent, so the key is not null after a
                // success. A failed request goes to the default handler and leaves the previous
                // key untouched.
                mCaptchaKey = resp.optString("captchaKey");
                App.EVENTBUS_ACTIVITY.post(new CaptchaEvent(mCaptchaKey));
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.REQ_CAPTCHA, params);
    }

    /**
     * 发送成功：按钮不可点，倒计时结束后恢复
     */
    public void sentSuccess() {
        mButton.setEnabled(false);
        mButton.setText(COUNT_DOWN_SECONDS + "s");
        new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding instead of truncating keeps the label on whole seconds: 58990 ms left
                // shows 59s rather than 58s.
                mButton.setText(Math.round(millisUntilFinished / 1000.0) + "s");
            }

            @Override
            public void onFinish() {
                mButton.setText(mButtonText);
                mButton.setEnabled(true);
            }
        }.start();
    }

    public void setCaptchaKey(String captchaKey) {
        mCaptchaKey = captchaKey;
    }

    public String getCaptchaKey() {
        return mCaptchaKey;
    }
}
