/*
 * Each login entry point (wx, qq, weibo and the static getAccessTokenByCode) posts a new
 * LoginFailed on App.EVENTBUS_ACTIVITY and does nothing else. The constructor and lifecycle hooks
 * are empty. Screens therefore learn the outcome only through a LoginFailed subscriber on that
 * bus, and this class never creates a LoginResult.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvivia.makerstar.base.App;

import java.io.Serializable;

/**
 * 第三方登录。
 * 替身：代替微信、QQ、微博登录 SDK（本工程没有这些 SDK），各平台都无法授权，
 * 一律在 App.EVENTBUS_ACTIVITY 上发出 LoginFailed。
 */
public class OpenLogin {

    public OpenLogin(Activity activity) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void wx() {
        App.EVENTBUS_ACTIVITY.post(new LoginFailed());
    }

    public void qq() {
        App.EVENTBUS_ACTIVITY.post(new LoginFailed());
    }

    public void weibo() {
        App.EVENTBUS_ACTIVITY.post(new LoginFailed());
    }

    /**
     * 用微信授权 code 换取用户信息
     */
    public static void getAccessTokenByCode(Context context, String code) {
        App.EVENTBUS_ACTIVITY.post(new LoginFailed());
    }

    /**
     * 第三方授权成功的结果
     */
    public static class LoginResult implements Serializable {
        /**
         * The fixed value keeps deserialization from rejecting instances written by a build whose
         * class differs only in compatible ways.
         */
        private static final long serialVersionUID = 1L;

        /** 平台类型 */
        public String type;
        /** 平台名称 */
        public String typeName;
        public String openid;
        public String nickname;
        /** 头像地址 */
        public String icon;
    }

    /**
     * 第三方授权失败
     */
    public static class LoginFailed {
    }
}
