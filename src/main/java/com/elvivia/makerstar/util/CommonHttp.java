/*
 * Sends one form-encoded HTTP request per sendRequest call on a new thread and delivers the
 * outcome on the main thread through an HttpResultHandlerImpl. The fluent setters fix the method,
 * dialog, toast, cancelability and timeout, and belong before sendRequest, since the worker reads
 * the method and timeout while it runs. handleResult closes the dialog, parses the body as JSON
 * and routes by "errorCode" to success, token handling, business failure or connection error. The
 * constructor links the handler back to this instance so the default callbacks can read showToast
 * and the context.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.widget.CommonProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：在后台线程发送表单参数，在主线程按 errorCode 回调结果。
 */
public class CommonHttp {

    public enum Method {
        GET, POST
    }

    /** 业务成功 */
    public static final String CODE_SUCCESS = "0000";
    /** token 失效 */
    public static final String CODE_TOKEN_INVALID = "9001";

    /**
     * A single static handler on the main looper brings every worker result back to the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final HttpResultHandlerImpl mHandler;
    private Method method = Method.POST;
    private boolean showDialog = true;
    private boolean showToast = true;
    private boolean canCancel = true;
    private int timeout = 15 * 1000;
    private CommonProgressDialog dialog;

    public CommonHttp(Context context, HttpResultHandlerImpl handler) {
        mContext = context;
        mHandler = handler;
        handler.http = this;
    }

    public CommonHttp configMethod(Method method) {
        this.method = method;
        return this;
    }

    public CommonHttp showDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public CommonHttp showToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public CommonHttp canCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public CommonHttp configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void sendRequest(String url) {
        sendRequest(url, new AjaxParams(), null);
    }

    public void sendRequest(String url, AjaxParams params) {
        sendRequest(url, params, null);
    }

    public void sendRequest(final String url, final AjaxParams params, final Bundle extras) {
        // The dialog needs a live Activity window, so it is skipped for other contexts or a
        // finishing activity; the request still runs.
        if (showDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            dialog = new CommonProgressDialog(mContext);
            dialog.setCancelable(canCancel);
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread. Its body, or null on any failure, is
                // posted back so that handleResult and every callback run on the main thread.
                final String body = request(url, params.getParamString());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(body, extras);
                    }
                });
            }
        }).start();
    }

    /**
     * 返回响应文本，连接失败时返回 null
     */
    private String request(String url, String query) {
        HttpURLConnection conn = null;
        try {
            boolean get = method == Method.GET;
            // For GET, the query is appended only when it is non-empty. URL "u" with query "a=1"
            // becomes "u?a=1", while an empty query leaves "u" without a stray "?".
            conn = (HttpURLConnection) new URL(get && query.length() > 0 ? url + "?" + query : url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            // HttpURLConnection throws here for a status of 400 or above, so error responses are
            // not read and end as null through the catch.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            is.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            // Every failure (bad URL, timeout, I/O error or HTTP error status) is logged with the
            // URL and returned as null, which handleResult treats as a connection error.
            LogUtil.w("CommonHttp", url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void handleResult(String body, Bundle extras) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        JSONObject resp = null;
        if (body != null) {
            try {
                resp = new JSONObject(body);
            } catch (JSONException e) {
                LogUtil.w("CommonHttp", "not json: " + body);
            }
        }
        // Both a missing body and a reply that is not JSON land here, so onConnectError covers
        // network failures and unparseable replies alike.
        if (resp == null) {
            mHandler.onConnectError(extras);
        } else if (CODE_SUCCESS.equals(resp.optString("errorCode"))) {
            mHandler.onBusinessSuccess(resp, extras);
        } else if (CODE_TOKEN_INVALID.equals(resp.optString("errorCode"))) {
            // For "9001" only LoginAction.tokenError runs; none of the handler's callbacks are
            // invoked, including onBusinessFail.
            LoginAction.tokenError(mContext);
        } else {
            mHandler.onBusinessFail(resp, extras);
        }
    }

    /**
     * 请求结果回调，失败时默认按 showToast 提示
     */
    public static class HttpResultHandlerImpl {

        /**
         * Set by the CommonHttp constructor and read by the default callbacks, so a handler must
         * be given to a CommonHttp before use. Passing it to a second CommonHttp repoints it
         * there.
         */
        CommonHttp http;

        public void onBusinessSuccess(JSONObject resp, Bundle extras) {
        }

        public void onBusinessFail(JSONObject resp, Bundle extras) {
            if (http.showToast) {
                ToastUtil.show(http.mContext, resp.optString("errorMsg"));
            }
        }

        public void onConnectError(Bundle extras) {
            if (http.showToast) {
                ToastUtil.show(http.mContext, R.string.net_error);
            }
        }
    }
}
