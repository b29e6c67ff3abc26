/*
 * Application subclass that runs once per process before any page. It stores itself as the
 * singleton, records the screen size, sets up the image loader with its defaults, and restores the
 * logged-in user saved as JSON through LoginAction. Pages reach the user, the token and the screen
 * size through getInstance(), which returns null until onCreate has run.
 */
package com.elvivia.makerstar.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.elvivia.makerstar.entity.User;
import com.elvivia.makerstar.util.LoginAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：保存登录用户、屏幕尺寸与全局事件总线。
 */
public class App extends Application {

    /** 全局事件总线 */
    public static final EventBus EVENTBUS = new EventBus();
    /** 页面事件总线，BaseAct 在此注册 */
    public static final EventBus EVENTBUS_ACTIVITY = new EventBus();

    /** 每个进程只弹一次更新对话框 */
    public static boolean IS_UPDATE = true;
    /** 用户行为记录 */
    public static StringBuffer stringBuffer = new StringBuffer();
    /** 当前定位地址 */
    public static String address;

    private static App instance;

    public User user;
    public String token;
    public AppData appData = new AppData();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        appData.width = dm.widthPixels;
        appData.height = dm.heightPixels;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // 恢复上次保存的登录信息
        String userInfo = LoginAction.getPreferences(this).getString(LoginAction.PRE_USER_INFO_KEY, null);
        // With no saved entry, the default null comes back, so user and token both stay null and
        // the app starts logged out.
        if (userInfo != null) {
            user = new Gson().fromJson(userInfo, User.class);
            token = user.getToken();
        }
    }

    /**
     * 屏幕尺寸
     */
    public static class AppData {
        /**
         * Set in App.onCreate from DisplayMetrics, in pixels; package-private, so only code in the
         * base package writes them.
         */
        int width;
        int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
