/*
 * Launch screen with no layout of its own. It opens WebViewAct on the home URL with is_apartment
 * set to true, then finishes, so going back does not return to this screen.
 */
package com.elvivia.makerstar.ui.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvivia.makerstar.data.Config;

/**
 * 启动页：直接打开首页网页
 */
public class SplashAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, WebViewAct.class);
        intent.putExtra("url", Config.HOME_URL_PRE);
        intent.putExtra("is_apartment", true);
        startActivity(intent);
        finish();
    }
}
