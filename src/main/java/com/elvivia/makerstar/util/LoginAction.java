/*
 * Keeps the signed-in user's state in three places: a private preferences file, the user and token
 * fields of the App singleton, and the sessions of the Hyphenate chat client, XG push and Umeng
 * analytics. saveUserInfo(Context, String) replaces the stored JSON, rebuilds the in-memory User,
 * starts the chat login and posts update events. handleLoginResult reads the user and token from
 * App, so it relies on a save having set them first; it then broadcasts the login and registers
 * push. logout clears both the stored and the in-memory session, and tokenError wraps logout with
 * a return to the login screen. An activity can hold an instance and call onCreate and onDestroy
 * as a pair so that it finishes when a login broadcast arrives.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.entity.Enterprise;
import com.elvivia.makerstar.entity.EventNotify;
import com.elvivia.makerstar.entity.Member;
import com.elvivia.makerstar.entity.User;
import com.elvivia.makerstar.entity.UserCatNum;
import com.elvivia.makerstar.ui.user.LoginAct;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 登录逻辑
 */
public class LoginAction {

    /**
     * Name of the preferences file returned by getPreferences; it equals PRE_USER_INFO_KEY, the
     * key inside that file that holds the whole user JSON.
     */
    public static final String PRE_USER_FILE = "user_info";

    public static final String PRE_DEVICE_INFO_KEY = "device_info";
    public static final String PRE_USER_INFO_KEY = "user_info";

    /**
     * Prefixes that the deprecated saveUserInfo(Context, JSONObject) joins to a field name, so a
     * Member field named abc is stored under the key member_abc.
     */
    public static final String PRE_USER_KEY = "user_";
    public static final String PRE_MEMBER_KEY = "member_";
    public static final String PRE_ENTERPRISE_KEY = "enterprise_";
    /**
     * Stored in the default preferences rather than in the user_info file, so clearing that file
     * on logout does not reset it; setXgPushStatus writes true on login and false on unregister.
     */
    public static final String PRE_XG_KEY = "xg_login_flag";

    /**
     * handleLoginResult sends the login action and mReceiver listens for it; logout sends the
     * logout action, which no receiver in this class handles.
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.elvivia.makerstar.login";
    public static final String ACTION_LOGOUT_SUCCESS = "com.elvivia.makerstar.logout";

    /**
     * Appended to Config.REQ_URL_REQ by getUserInfo.
     */
    public static final String REQ_USER_INFO = "/member/memberAccount/memberInfo";

    private Activity mActivity;

    /**
     * Finishes the activity that owns this instance once a login-success broadcast arrives, so a
     * screen that registered through onCreate closes after a login made anywhere in the app.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check keeps finish from running again on an activity that is already
            // closing.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    };

    public LoginAction(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must be paired with onDestroy: unregisterReceiver throws IllegalArgumentException for a
     * receiver that was never registered, and a registered receiver left behind leaks the
     * activity.
     */
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter(ACTION_LOGIN_SUCCESS);
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    public void onDestroy() {
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * Stores each non-null declared field of User, Member and Enterprise as a separate string key.
     * Unlike the String variant it does not clear the file first, so keys for fields that are now
     * null keep their old values.
     */
    @Deprecated
    public static void saveUserInfo(Context context, JSONObject resp) {
        JSONObject jo = resp.optJSONObject("memberModel");

        // resp must contain a memberModel object: if it is missing, String.valueOf gives the text
        // null, Gson parses that to a null User, and user.getMember() throws NullPointerException.
        User user = new Gson().fromJson(String.valueOf(jo), User.class);
        App.getInstance().user = user;
        Member member = user.getMember();
        Enterprise enterprise = user.getEnterprise();

        App.getInstance().token = user.getToken();

        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // 用户信息
        Field[] userFields = User.class.getDeclaredFields();
        // getDeclaredFields returns private and static fields but no inherited ones, and
        // setAccessible is needed to read the private ones. An exception is caught per field, so
        // one unreadable field is logged and skipped without stopping the rest.
        for (Field f : userFields) {
            try {
                f.setAccessible(true);
                Object object = f.get(user);
                if (object != null) {
                    editor.putString(PRE_USER_KEY + f.getName(), String.valueOf(object));
                }
            } catch (Exception e) {
                LogUtil.w("LoginAction->User", "set field:" + f.getName() + " fail");
            }
        }

        // 成员信息
        Field[] memberFields = Member.class.getDeclaredFields();
        // If the user has no member, f.get(null) throws for every instance field, so each of them
        // is only logged and no member_ keys are written; the same holds for enterprise below.
        for (Field f : memberFields) {
            try {
                f.setAccessible(true);
                Object object = f.get(member);
                if (object != null) {
                    editor.putString(PRE_MEMBER_KEY + f.getName(), String.valueOf(object));
                }
            } catch (Exception e) {
                LogUtil.w("LoginAction->Member", "set field:" + f.getName() + " fail");
            }
        }

        // 企业信息
        Field[] enterpriseFields = Enterprise.class.getDeclaredFields();
        for (Field f : enterpriseFields) {
            try {
                f.setAccessible(true);
                Object object = f.get(enterprise);
                if (object != null) {
                    editor.putString(PRE_ENTERPRISE_KEY + f.getName(), String.valueOf(object));
                }
            } catch (Exception e) {
                LogUtil.w("LoginAction->Enterprise", "set field:" + f.getName() + " fail");
            }
        }

        // commit writes synchronously before the update event is posted, so subscribers that read
        // these preferences see the new values.
        editor.commit();

        App.EVENTBUS.post(new EventNotify.UserUpateEvent());
    }

    /**
     * Writes one key exactly as given; no prefix is added.
     */
    @Deprecated
    public static void saveUserInfo(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value).commit();
    }

    public static void saveUserInfo(Context context, String userInfoString) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // An editor applies clear() before its puts no matter what order they are called in, so
        // after this commit the file holds only user_info, and keys from the deprecated variants
        // are gone.
        editor.clear();
        editor.putString(PRE_USER_INFO_KEY, userInfoString);
        editor.commit();

        // 保存用户内存实例
        User user = new Gson().fromJson(userInfoString, User.class);

        // 设置定位信息
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The location comes from the default preferences under keys written elsewhere, falling
        // back to 0 and an empty string when nothing is stored there.
        user.setLatitude(mPreferences.getFloat("local_data_LAT", 0));
        user.setLongitude(mPreferences.getFloat("local_data_LNG", 0));
        user.setCityName(mPreferences.getString("key_local_city_name", ""));
        user.setCityCode(mPreferences.getString("key_local_city_id", ""));

        App.getInstance().user = user;

        App.getInstance().token = user.getToken();

        /**登陆环信**/
        if (!StringUtil.isEmpty(user.getHxUsername())) {
            LogUtil.e("HX", "===111===" + user.getHxUsername());
            // Chat login runs only when a Hyphenate username is present and is asynchronous, so
            // the save goes on without waiting. On success, groups and conversations are loaded
            // into the chat client; progress and errors are ignored.
            EMClient.getInstance().login(user.getHxUsername(), user.getHxPassword(), new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                }
            });

        }
        // 发送用户更新事件
        EventNotify.UserUpateEvent userUpateEvent = new EventNotify.UserUpateEvent();
        App.EVENTBUS.post(userUpateEvent);
        // The event is posted on both buses here, while the other update paths in this class post
        // only on App.EVENTBUS.
        App.EVENTBUS_ACTIVITY.post(userUpateEvent);
    }

    public static void loginToHx(Context context, String userInfoString) {
    }

    /**
     * 登录成功后回调
     */
    public static void handleLoginResult(Context context) {
        // 发广播
        Intent intent = new Intent(ACTION_LOGIN_SUCCESS);
        // The broadcast goes out first, so activities that registered through onCreate finish.
        context.sendBroadcast(intent);

        // App's user must be non-null here, or getId throws NullPointerException.
        String userId = App.getInstance().user.getId();
        String token = App.getInstance().token;
        LogUtil.i("XGPush", "注册推送账号：" + token);
        // The session token is used as the push account. Failures are ignored, and the flag below
        // is set to true at once, whatever the callback later reports.
        XGPushManager.registerPush(context.getApplicationContext(), token, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object push_token, int flag) {
                LogUtil.i("XGPush", "push_token is:" + push_token);
            }

            @Override
            public void onFail(final Object data, int errCode, final String msg) {
            }
        });
        setXgPushStatus(context, true);

        // 友盟统计登录账号
        MobclickAgent.onProfileSignIn(userId);
    }

    /**
     * 是否登录
     */
    public static boolean isLogin(Context context) {
        // Login state is only a non-empty token in memory; within this class the token is set by
        // the two saveUserInfo variants and cleared by logout.
        return StringUtil.isNotEmpty(App.getInstance().token);
    }

    public static boolean isStay(Context context) {
        // Needs a non-null user; only the exact string "1" counts, and a null value gives false
        // because TextUtils.equals accepts null.
        return TextUtils.equals("1",App.getInstance().user.getIsStay());
    }

    /**
     * 用户登出
     */
    public static void logout(Context context) {
        // 发广播
        Intent intent = new Intent(ACTION_LOGOUT_SUCCESS);
        context.sendBroadcast(intent);

        SharedPreferences preferences = getPreferences(context);
        // Clears the user_info file and the device_data file; the push flag in the default
        // preferences is reset separately by unregisterXGPush.
        preferences.edit().clear().commit();

        preferences = context.getSharedPreferences("device_data", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();

        App.getInstance().token = null;
        User user = App.getInstance().user;
        // The User object is kept, and only its token, id and mobile are cleared, so the other
        // profile fields stay readable while isLogin reports false.
        if (user != null) {
            user.setToken(null);
            user.setId(null);
            user.setMobile(null);
        }

        unregisterXGPush(context);

        // 友盟统计注销账号
        MobclickAgent.onProfileSignOff();

        // 发送用户更新事件
        App.EVENTBUS.post(new EventNotify.UserUpateEvent());
    }

    public static void unregisterXGPush(Context context) {
        LogUtil.i("XGPush", "注销推送");
        // Both callbacks only log the result; the flag is set to false at once, without waiting
        // for them.
        XGPushManager.unregisterPush(context.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.i("XGPush", "unregisterPush success:" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil.i("XGPush", "unregisterPush fail:" + data);
            }
        });
        setXgPushStatus(context, false);
    }

    /**
     * 获取用户登录信息的 SharedPreferences
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PRE_USER_FILE, Context.MODE_PRIVATE);
    }

    /**
     * token 失效
     */
    public static void tokenError(Context context) {
        // Once the first call has logged out, the token is null, so further token errors from
        // other requests return here and do not log out again.
        if (!isLogin(context)) {
            LogUtil.w("LoginAction", "用户未登录");
            return;
        }

        logout(context);

        // A context that is not an Activity is logged out without a toast or navigation.
        if (context instanceof Activity) {
            ToastUtil.show(context, R.string.token_error);

            Activity act = (Activity) context;
            Intent intent = new Intent(act, LoginAct.class);
            intent.putExtra("token_error", true);
            TaskHelper.finishAffinity(act, intent);
        } else {
            LogUtil.i("LoginAction", "context not instanceof Activity");
        }
    }

    public static void getUserInfo(final Context context) {
        String url = Config.REQ_URL_REQ + REQ_USER_INFO;
        // A GET carrying the token, with no dialog and no toast. On success the memberModel text
        // goes to saveUserInfo(Context, String), which clears and rewrites the whole file.
        new CommonHttp(context, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                LoginAction.saveUserInfo(context, resp.optString("memberModel"));
            }
        }).configMethod(CommonHttp.Method.GET)
                .showDialog(false)
                .showToast(false)
                .sendRequest(url, HttpParamsBuilder.begin().addToken().end());
    }

    private static void setXgPushStatus(Context context, boolean flag) {
        // commit writes synchronously, so the flag is on disk when the method returns.
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        spf.edit().putBoolean(PRE_XG_KEY, flag).commit();
    }

    public static void setPasswordVisible(EditText editText, boolean visible) {
        // 切换明文/密文输入，并将光标移到末尾
        if (visible) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The cursor moves to the end of the current text after the input type changes.
        editText.setSelection(ViewHelper.getTextViewContent(editText).length());
    }

    /**
     * 纪录收藏个数
     */
    public static void setCollectCount(int count) {
        // count is a change added to the stored number, so a collectNum of "5" with a count of -1
        // becomes "4". App's user must be non-null. A null or non-numeric stored value makes
        // parseInt throw NumberFormatException, which leaves the number unchanged and posts no
        // event.
        UserCatNum catNum = App.getInstance().user.getCatNum();
        if (catNum != null) {
            try {
                int i = Integer.parseInt(catNum.getCollectNum());
                catNum.setCollectNum(String.valueOf(i + count));
                App.EVENTBUS.post(new EventNotify.UserUpateEvent());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 纪录关注个数
     */
    public static void setFocusCount(int count) {
        // Same rule as setCollectCount: a focusNum of "3" with a count of 1 becomes "4".
        UserCatNum catNum = App.getInstance().user.getCatNum();
        if (catNum != null) {
            try {
                int i = Integer.parseInt(catNum.getFocusNum());
                catNum.setFocusNum(String.valueOf(i + count));
                App.EVENTBUS.post(new EventNotify.UserUpateEvent());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 纪录粉丝个数
     */
    public static void setFansCount(int count) {
        // Unlike the two methods above, this replaces the value rather than adding to it, so a
        // count of 12 stores "12".
        UserCatNum catNum = App.getInstance().user.getCatNum();
        if (catNum != null) {
            try {
                catNum.setFansNum(String.valueOf(count));
                App.EVENTBUS.post(new EventNotify.UserUpateEvent());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
