/*
 * Base class for pages. onCreate registers the page on the page event bus, then calls initView,
 * initData and initEvent in that order, and onDestroy unregisters it. A subclass's initView must
 * call setContentView, which binds the @ViewInject fields, so initData can use them. Helpers set
 * up the shared title bar, show a full-page loading or failure overlay, start pages and send
 * analytics events, while onResume and onPause report page time to the analytics SDK.
 */
package com.elvivia.makerstar.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.makerstar.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 页面基类：initView → initData → initEvent；setContentView 时绑定 @ViewInject 字段；
 * 标题栏、请求状态与统计。
 */
public abstract class BaseAct extends Activity {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Created on first use by getRequestStateView and reused for the rest of the page's life.
     */
    private TextView requestStateView;

    /**
     * 加载失败后点击重试
     */
    public interface RefreshListener {
        void onRefresh();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the init steps, so events posted during setup already reach the page;
        // it pairs with the unregister in onDestroy, without which the static bus would keep
        // holding a finished page.
        App.EVENTBUS_ACTIVITY.register(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        App.EVENTBUS_ACTIVITY.unregister(this);
        super.onDestroy();
    }

    /**
     * 页面事件总线上的字符串事件
     */
    public void onEvent(String s) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Walks from the runtime class up to, but not including, BaseAct, because
        // getDeclaredFields returns the fields of one class only; for EnterpriseInfoAct it checks
        // EnterpriseInfoAct first and then PersonInvoiceAct. Each annotated field receives
        // findViewById of its id, which is null when the layout has no view with that id.
        for (Class<?> c = getClass(); c != BaseAct.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject inject = f.getAnnotation(ViewInject.class);
                if (inject != null) {
                    try {
                        f.setAccessible(true);
                        f.set(this, findViewById(inject.id()));
                    } catch (IllegalAccessException e) {
                        // Rethrown unchecked, so a failed binding stops the page at once instead
                        // of leaving the field null.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public void initLeftIv() {
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs a view with id back in the current layout; an icon of 0 keeps the image set in the
     * layout, and any other resource id replaces it.
     */
    public void initLeftIv(int icon, View.OnClickListener listener) {
        ImageView back = findViewById(R.id.back);
        if (icon != 0) {
            back.setImageResource(icon);
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(listener);
    }

    public void initTextTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * Makes the single right icon visible and returns it, so the caller sets its image and click
     * action.
     */
    public ImageView getRightOneView() {
        ImageView right = findViewById(R.id.iv_right_s);
        right.setVisibility(View.VISIBLE);
        return right;
    }

    public void initRightTwo(int icon, String text, View.OnClickListener listener) {
        ImageView right = findViewById(R.id.iv_right_two);
        right.setImageResource(icon);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
        ((TextView) findViewById(R.id.tv_right_text)).setText(text);
    }

    /**
     * 显示加载中
     */
    public void setRequestInit() {
        TextView v = getRequestStateView();
        v.setText(R.string.loading);
        // Removes any retry action left by an earlier failure, so tapping the overlay while
        // loading does nothing.
        v.setOnClickListener(null);
        v.setVisibility(View.VISIBLE);
    }

    public void setRequestSuccess() {
        getRequestStateView().setVisibility(View.GONE);
    }

    /**
     * 显示加载失败，点击后回调 onRefresh
     */
    public void setRequestFailure(final RefreshListener listener) {
        TextView v = getRequestStateView();
        v.setText(R.string.load_failure);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRefresh();
            }
        });
    }

    /**
     * Builds the overlay once: a centered TextView with a white background, added to the window's
     * content FrameLayout after the page layout and sized MATCH_PARENT. It is therefore drawn on
     * top of the whole page and hides it until set to GONE.
     */
    private TextView getRequestStateView() {
        if (requestStateView == null) {
            requestStateView = new TextView(this);
            requestStateView.setId(R.id.request_state);
            requestStateView.setGravity(Gravity.CENTER);
            requestStateView.setBackgroundResource(R.color.white);
            requestStateView.setTextColor(getResources().getColor(R.color.text_666));
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(requestStateView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return requestStateView;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 浏览统计
     */
    public void statistics(String type, String id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        // String.valueOf turns a null id into the text "null", so the attribute is still sent
        // rather than left out.
        map.put("id", String.valueOf(id));
        MobclickAgent.onEvent(this, "statistics", map);
    }

    /**
     * 功能点击统计
     */
    public void statisticsItem(String module, String item, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("module", module);
        map.put("item", item);
        map.put("type", type);
        MobclickAgent.onEvent(this, "statistics_item", map);
    }
}
