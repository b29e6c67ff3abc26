/*
 * Hosts a web page in a WebView and connects it to the native app in both directions. Page script
 * calls the methods registered under the name "android". The activity answers by loading
 * "javascript:" URLs that call named page functions. The page URL comes from the launching intent
 * or, in apartment mode, from a server config lookup; setWebViewProp installs the settings,
 * bridge, download listener and both clients before loading it. Shared fields carry state between
 * steps: appPay stores payId, callback and queryOrderUrl, which onResume reads to report or check
 * the payment, and the is_* flags set while intercepting navigation decide what the back key does.
 */
package com.elvivia.makerstar.ui.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.base.CommonWebViewAct;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.entity.EventNotify;
import com.elvivia.makerstar.ui.circle.GroupDetailAct;
import com.elvivia.makerstar.ui.cms.CMSDetailAct;
import com.elvivia.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.elvivia.makerstar.ui.event.EventDetailAct;
import com.elvivia.makerstar.ui.find.MarkersDetailV4Act;
import com.elvivia.makerstar.ui.home.QrCaptureActivity;
import com.elvivia.makerstar.ui.mainv3.ApartmentAct;
import com.elvivia.makerstar.ui.mainv4.AgentListAct;
import com.elvivia.makerstar.ui.pay.PayHelper;
import com.elvivia.makerstar.ui.space.SpaceDetailV3Act;
import com.elvivia.makerstar.ui.user.LoginAct;
import com.elvivia.makerstar.ui.v2.CouponListAct;
import com.elvivia.makerstar.ui.v2.OpenMemberAct;
import com.elvivia.makerstar.ui.v2.ProductAllottAct;
import com.elvivia.makerstar.ui.v4.ResourceDetailV4Act;
import com.elvivia.makerstar.util.AppUtil;
import com.elvivia.makerstar.util.CommonHttp;
import com.elvivia.makerstar.util.JSONUtil;
import com.elvivia.makerstar.util.LockHelper;
import com.elvivia.makerstar.util.LogUtil;
import com.elvivia.makerstar.util.LoginAction;
import com.elvivia.makerstar.util.QrHelper;
import com.elvivia.makerstar.util.RequestParamsUtil;
import com.elvivia.makerstar.util.ShareUtils;
import com.elvivia.makerstar.util.StringUtil;
import com.elvivia.makerstar.util.ToastUtil;
import com.elvivia.makerstar.util.UpdateManager;
import com.elvivia.makerstar.util.ViewHelper;
import com.elvivia.makerstar.util.WidgetHelper;
import com.elvivia.makerstar.widget.ConfirmDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAct extends BaseAct {

    /**
     * Static, so it is shared by every instance. Jump type "8" and the logout confirmation set it.
     * onResume reloads the page once when it is set and url is non-empty, then clears it.
     * onDestroy also clears it, so a value left over is not carried into the next instance.
     */
    public static boolean need_refresh;

    @ViewInject(id = R.id.my_progress)
    ProgressBar my_progress;
    @ViewInject(id = R.id.back)
    ImageView back;

    @ViewInject(id = R.id.webview)
    WebView webview;

    /**
     * Set in onPause when isApplicationBroughtToBackground returns true. It is reset in onResume
     * only when to_pay is also set.
     */
    public boolean wasBackground = false;
    /**
     * Set when a payment-app URL is handed to an installed app in shouldOverrideUrlLoading. It is
     * cleared together with wasBackground in onResume.
     */
    private boolean to_pay = false;

    @ViewInject(id = R.id.apartment_title)
    private ViewGroup apartment_title;

    @ViewInject(id = R.id.apartment_title_pos)
    private TextView apartment_title_pos;

    @ViewInject(id = R.id.apartment_tv_back)
    private TextView apartment_tv_back;

    @ViewInject(id = R.id.apartment_iv_back)
    private ImageView apartment_iv_back;

    @ViewInject(id = R.id.back_layer)
    View back_layer;

    /**
     * Read once from the "is_apartment" intent extra. When true, the host checks in
     * shouldOverrideUrlLoading run, back presses go to the page's appBackKeyCallback, and a
     * missing intent URL is replaced by a config lookup.
     */
    private boolean is_apartment;
    /**
     * Navigation flags. initTitleBar clears them before each intercepted URL, and the host checks
     * then set them. apartmentBack and onKeyDown pick the back behaviour from them, testing
     * is_fadada_back first, then is_zfb or is_UnionPay, then is_zhima, then is_fadada.
     */
    private boolean is_fadada;
    private boolean is_fadada_back;
    private boolean is_zfb;
    private boolean is_zhima;
    private boolean is_UnionPay;

    /**
     * The URL from the launching intent. onResume uses it to reload or re-show the page, and so
     * does the logout confirmation. A URL that arrives through the config lookup or requestData is
     * not stored here, so those steps skip when the intent had no URL.
     */
    String url;
    /**
     * The "id" intent extra; requestData sends it to the server as channel_id.
     */
    String id;

    /**
     * group_id and link are filled from the SHOW_DETAIL response in requestData, and link is then
     * loaded into the WebView.
     */
    String group_id;
    String link;
    /**
     * Preferences file "ad_open"; bombScreen writes the popup response into it under "bomb_data".
     */
    private SharedPreferences mAdPreferences;
    /**
     * Created on the thread that builds the activity, so posted runnables run on the UI thread.
     * JsInterface methods run on a WebView background thread and post through this handler before
     * they touch views or call into the page.
     */
    private Handler mHandler = new Handler();

    private LockHelper lockHelper;

    /**
     * On each login broadcast it pushes the current token, or an empty string, into the page
     * through loginCallback.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            androidTokenRefresh();
        }
    };

    @Override
    protected void initView() {
        // Sets the layout before any injected view is used; the LockHelper and the ad preferences
        // are created here so initData and onResume can rely on them.
        setContentView(R.layout.activity_common_webview);
        lockHelper = new LockHelper(this);
        mAdPreferences = getSharedPreferences("ad_open", MODE_PRIVATE);
    }

    @Override
    protected void initData() {
        // Listens for the app's login broadcast; onDestroy unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter("com.elvivia.makerstar.login");
        registerReceiver(mReceiver, intentFilter);// 添加过滤器


        // Must be created before setWebViewProp runs, because that method installs this client on
        // the WebView.
        mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

        // WebChromeClient reports progress from 0 to 100, so the bar's maximum is set to match.
        my_progress.setMax(100);

        is_apartment = getIntent().getBooleanExtra("is_apartment",false);

        String title = getIntent().getStringExtra("title");
        if (StringUtil.isNotEmpty(title)) {
            initTextTitle(title);
        }

        // The extra back layer is visible only when the intent's "type" is exactly "maker"; any
        // other value, or none, hides it.
        String type = getIntent().getStringExtra("type");
        if (StringUtil.isNotEmpty(type) && TextUtils.equals("maker", type)) {
            back_layer.setVisibility(View.VISIBLE);
        } else {
            back_layer.setVisibility(View.GONE);
        }

        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");


        // Hides the apartment title bar and clears the navigation flags before the first page
        // loads.
        initTitleBar();

        // With an intent URL, the WebView is configured and loads it at once. Without one, only
        // apartment mode fetches a URL from the server, and otherwise nothing is loaded.
        if (StringUtil.isNotEmpty(url)) {
            setWebViewProp(webview, url);
        } else {
            if (is_apartment) {
                getConfigByKey();
            }
        }

        checkAppUpdate();
    }

    /**
     * Posts the fixed config key to GET_CONFIG_BY_KEY with no toast or dialog. If the "data" field
     * holds a non-empty string, it runs the full setWebViewProp with it. The one-argument overload
     * below only calls loadUrl on a WebView that is already configured.
     */
    private void getConfigByKey() {
        final AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "ovuLive_owner_web_url");

        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // This local url hides the field, so the fetched address is loaded but never
                // stored in url.
                String url = resp.optString("data");
                if (StringUtil.isNotEmpty(url)) {
                    setWebViewProp(webview, url);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GET_CONFIG_BY_KEY, params);
    }

    @Override
    protected void onPause() {
        // Going by its code, isApplicationBroughtToBackground returns true when this package is
        // found among the foreground processes, or owns the top task's top activity, so this block
        // runs in that case.
        if (isApplicationBroughtToBackground()) {
            wasBackground = true;
            System.out.println("程序进入后台------------");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's appWillHideCallback with '0'. It is posted so the call runs
                    // on the UI thread after the current pause work.
                    webview.loadUrl("javascript:appWillHideCallback('" + 0 + "')");
                }
            });

        }
        if (lockHelper != null) {
            lockHelper.onPause();
        }
        super.onPause();
    }

    /**
     * Posts id as channel_id to SHOW_DETAIL, keeps group_id and link from "data", then configures
     * the WebView and loads link. A missing "data" object leaves the page untouched.
     */
    private void requestData() {
        final AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("channel_id", id);

        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject js = resp.optJSONObject("data");
                if (js != null) {
                    group_id = js.optString("group_id");
                    link = js.optString("link");
                    setWebViewProp(webview, link);
                }
            }
        }).configMethod(CommonHttp.Method.POST)
                .sendRequest(Constant.SHOW_DETAIL, params);
    }


    @Override
    protected void initEvent() {
        // The top back button goes through onBackPressed, so in apartment mode the page decides
        // what a back press means.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both controls of the apartment title bar share backClick, which runs apartmentBack.
        apartment_tv_back.setOnClickListener(backClick);
        apartment_iv_back.setOnClickListener(backClick);
    }

    @Override
    public void onStop() {
        System.out.println("------------ stop-");
        super.onStop();
    }


    @Override
    protected void onResume() {
        // Refreshes the stored popup data on every resume, before anything else.
        bombScreen();

        // Both flags are cleared only when both are set; if only one is set, neither changes here.
        if (wasBackground && to_pay) {
            System.out.println("WebView从后台回到前台");
            wasBackground = false;
            to_pay = false;
        }

        // Appends the current URL and time, joined by '|', to the app-wide buffer on every resume;
        // a null url shows up as "null".
        App.stringBuffer.append(url + "|" + ViewHelper.getCurrentTime());

        if (lockHelper != null) {
            lockHelper.onResume();
        }
        super.onResume();


        LogUtil.e(TAG, callback + "======111====" + PayHelper.payStatus);

        // The reload happens once per need_refresh. With no intent URL the flag stays set, because
        // the clearing line is never reached.
        if (StringUtil.isNotEmpty(url)) {
            if (webview != null) {
                if (need_refresh) {
                    webview.reload();
                    need_refresh = false;
                }
            }
        }

        // Only the callback name "payCallback" takes this branch. PayHelper.payStatus maps to a
        // code: SUCCESS gives "1", FAIL gives "0", CANCEL gives "2", and null sends nothing. For
        // example, SUCCESS loads javascript:payCallback('1'). The status is then cleared so a
        // later resume does not report it again.
        if (StringUtil.isNotEmpty(callback) && TextUtils.equals(callback, "payCallback")) {
            if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.SUCCESS) {
                androidToJs("1");
            } else if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.FAIL) {
                androidToJs("0");
            } else if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.CANCEL) {
                androidToJs("2");
            }
            PayHelper.payStatus = null;
        } else {
            // Any other callback name falls through to a server check if the page gave a
            // queryOrderUrl. It posts pay_id there: errorCode "0000" reloads url and clears payId,
            // and any other code reloads url and shows errorMsg as a toast.
            if (!StringUtil.isEmpty(queryOrderUrl)) {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pay_id", payId);

                AjaxParams params = new AjaxParams();
                params.put("params", RequestParamsUtil.getHttpParamsV2(map));
                new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp, final Bundle extras) {

                        if (resp.optString("errorCode").equals("0000")) {
                            LogUtil.e(TAG, "支付成功");
                            webview.loadUrl(url);
                            payId = "";
                        } else {
                            LogUtil.e(TAG, "支付成功失败");
                            webview.loadUrl(url);
                            ToastUtil.show(WebViewAct.this, resp.optString("errorMsg"));
                        }
                    }

                }).configMethod(CommonHttp.Method.POST)
                        .showToast(false)
                        .showDialog(false)
                        .sendRequest(queryOrderUrl, params);
                // Cleared as soon as the request is sent rather than in the response, so later
                // resumes never repeat the query for the same appPay call.
                queryOrderUrl = null;
            }
        }
    }


    /**
     * These three are written by appPay on the bridge thread and read in onResume after the
     * payment flow returns to this activity.
     */
    String payId;
    String callback;
    String queryOrderUrl;

    private View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            apartmentBack();
        }
    };

    /**
     * Builds the call from the stored callback name. For example, callback "payCallback" and code
     * "2" load javascript:payCallback('2'). It must run on the UI thread, as it does from
     * onResume.
     */
    public void androidToJs(String code) {
        webview.loadUrl("javascript:" + callback + "('" + code + "')");
    }


    /**
     * Posted because callers include the login receiver, onPageFinished and jumpTo, which can run
     * off the UI thread. Logged-in users send App's token to loginCallback; otherwise
     * loginCallback gets an empty string.
     */
    public void androidTokenRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "token ======");
                if (LoginAction.isLogin(WebViewAct.this)) {
                    Log.e(TAG, "传递token");
                    webview.loadUrl("javascript:loginCallback('" + App.getInstance().token + "')");
                } else {
                    webview.loadUrl("javascript:loginCallback('')");
                }

            }
        });
    }


    /**
     * Each call re-applies every setting, registers the bridge again and installs a new
     * WebViewClient, so the clients from the latest call are the ones in effect. The configuration
     * must come before the loadUrl at the end so the first page already has JavaScript, DOM
     * storage and the bridge.
     */
    void setWebViewProp(WebView webView, String httpUrl) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);

        String userAgent = webSettings.getUserAgentString();

        // Adds to the default user agent. For example, a version name of 3.1 gives "<default>
        // Client/makerstar3.1 fanjianhome", with no space before the version.
        webSettings.setUserAgentString(userAgent + " Client/makerstar" + AppUtil.getVersionName(this) + " fanjianhome");
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);

        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);

        // Single-column layout together with a wide viewport and overview mode fits pages to the
        // screen width while zoom stays available.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21; compatibility mode lets some non-secure
        // subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);

        // Exposes JsInterface to page script as window.android; only its @JavascriptInterface
        // methods can be called from the page.
        webView.addJavascriptInterface(new JsInterface(), "android");
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        webView.setWebChromeClient(mOpenFileWebChromeClient);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "onReceivedError-----description: " + description + "`````failingUrl: " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "onReceivedSslError-----error: " + error.toString());
                // Cancelling stops the load of a page whose certificate check failed instead of
                // continuing.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: " + url);

                // 只把token交给本应用服务器的页面
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Config.SERVER).getHost())) {
                    androidTokenRefresh();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e(TAG, "ooooooo=======" + url);

                // Becomes the return value. True means the WebView does not load the URL itself,
                // because an intent took it over.
                boolean flag = false;

                // Each intercepted URL starts with the bar hidden and all flags false, so
                // afterwards the flags describe only this URL. The five assignments that follow
                // repeat what initTitleBar already did.
                initTitleBar();
                is_fadada = false;
                is_fadada_back = false;
                is_zfb = false;
                is_zhima = false;
                is_UnionPay = false;

                // The host checks run only in apartment mode. Each match shows the title bar with
                // a fixed label and sets its flag but leaves flag false, so the WebView still
                // loads the page.
                if (is_apartment) {
                    if (url != null && (url.contains("test.api.fabigbig.com") || url.contains("extapi.fadada.com"))) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了法大大" + url);
                        is_fadada = true;
                        showTitleBar("法大大");

                        // On the signing action page the state moves from is_fadada to
                        // is_fadada_back, which makes back open a confirmation dialog instead of
                        // navigating.
                        if (url.contains("gotoSign.action")) {
                            is_fadada_back = true;
                            is_fadada = false;
                        }
                    }

                    if (url != null && (url.contains("qr.chinaums.com/netpay-portal") || url.contains("qr.alipay.com")
                            || url.contains("mobilecodec.alipay.com") || url.contains("render.alipay.com")
                            || url.contains("gw.alipayobjects.com")
                            || url.contains("alipays://platformapi/startapp"))
                            ) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了支付宝" + url);
                        is_zfb = true;
                        showTitleBar("支付宝");
                    }

                    // This group must also start with "http", so a non-web scheme that contains
                    // these hosts is not flagged.
                    if (url != null && (url.contains("zmopenapi.zmxy.com.cn") || url.contains("zmcustprod.zmxy.com.cn"))
                            && url.startsWith("http")) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了芝麻信用" + url);
                        is_zhima = true;
                        showTitleBar("芝麻信用");
                    }

                    if (url != null && (url.contains("zcashier.95516.com")||url.contains("mcashier.95516.com"))) {
                        LogUtil.e(TAG, "ooooooo=======即将跳到了银联" + url);
                        is_UnionPay = true;
                        showTitleBar("银联");
                    }


                }

                // Matched with contains, so "tel:" or "sms:" anywhere in the URL hands it to the
                // dialer or messaging app, and the WebView does not load it.
                if (url != null && url.contains("tel:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    flag = true;
                } else if (url != null && url.contains("sms:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    flag = true;
                } else {
                    // A token error opens LoginAct with request code 100 but leaves flag false, so
                    // the page still loads. onActivityResult here handles only the file-picker
                    // request code.
                    if (url != null && url.contains("ticketPay&token_error")) {
                        Intent in = new Intent(WebViewAct.this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }

                    // App-scheme URLs are started only when the matching app is installed. Either
                    // way flag is true, so the WebView never tries to load a custom scheme itself.
                    if (url.contains("alipays://")) {
                        boolean visit = ViewHelper.checkAliPayInstalled(WebViewAct.this);
                        if (visit) {
                            to_pay = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                    (url));
                            startActivity(intent);
                        }
                        flag = true;
                    } else if (url.contains("weixin://")) {
                        boolean visit = ViewHelper.isWeixinAvilible(WebViewAct.this);
                        if (visit) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                    (url));
                            startActivity(intent);
                        }
                        flag = true;

                    }else if(TextUtils.equals(Uri.parse(url).getScheme(), "fjhmakerstar")){
                         Intent intent = new Intent(Intent.ACTION_VIEW);
                         intent.setData(Uri.parse(url));
                        startActivity(intent);
                        flag = true;
                    }
                }

                return flag;
            }
        });

        // The initial load is done here, after the clients are installed. Later navigations pass
        // through shouldOverrideUrlLoading.
        LogUtil.e(TAG, "ooooooo=======" + httpUrl);
        webView.loadUrl(httpUrl);

    }


    /**
     * Hands every argument to PayHelper; appPay passes the page's noticeUrl as url, and the result
     * comes back through PayHelper.payStatus, which onResume reads.
     */
    void pay(String payId, String payType, String url, String payMoney, String productName, String productDesc) {
        PayHelper.webViewPay(this, payId, payType, url, payMoney, productName, productDesc);
    }

    /**
     * Reads the share fields from the page's JSON; optString turns missing keys into empty
     * strings. "url" becomes the share link, while "link" goes only into the JSON share data,
     * where title is stored as both "id" and "title".
     */
    void share(JSONObject js) {
        String title = js.optString("title");
        String desc = js.optString("desc");
        String img = js.optString("image");
        String url = js.optString("url");

        String link = js.optString("link");
        String type = js.optString("type");


        ShareUtils shareUtils = new ShareUtils(this, null);
        shareUtils.setShareTitle(title);

        // Long descriptions are cut. A 75-character desc keeps its first 60 characters plus
        // "......", giving 66; 60 characters or fewer pass unchanged.
        if (desc != null && desc.length() > 60) {
            desc = desc.substring(0, 60) + "......";
        }
        shareUtils.setShareText(desc);
        shareUtils.setShareUrl(url);
        shareUtils.setShareImage(img);

        JSONObject jo = new JSONObject();
        JSONUtil.putJsonString(jo, "type", type);
        JSONUtil.putJsonString(jo, "id", title);
        JSONUtil.putJsonString(jo, "title", title);
        JSONUtil.putJsonString(jo, "desc", desc);

        JSONUtil.putJsonString(jo, "imgUrl", img);
        JSONUtil.putJsonString(jo, "link", link);
        String shareData = jo.toString();

        shareUtils.setShareData(shareData);
        shareUtils.showDialog(true);
    }

    /**
     * Maps a numeric business type from the page to a native screen, with id always put as the
     * "id" extra. Codes 0 to 6, 130, 131, 140 and 141 open screens directly, 7 runs toResource, 8
     * handles login, 9 opens the scanner, and 10 opens the door list. Any other code does nothing.
     */
    void jumpTo(String type, String id) {
        Intent in = new Intent();
        in.putExtra("id", id);
        if (type.equals("0")) {
            in.setClass(WebViewAct.this, EntrepreneurshipMainAct.class);
            startActivity(in);
        } else if (type.equals("1")) {
            in.setClass(WebViewAct.this, EventDetailAct.class);
            startActivity(in);
        } else if (type.equals("2")) {
            // The detail screen gets a relative address: id 42 becomes "view_V101?contentId=42".
            in.putExtra("url", "view_V101?contentId=" + id);
            in.setClass(WebViewAct.this, CMSDetailAct.class);
            startActivity(in);
        } else if (type.equals("3")) {
            in.setClass(WebViewAct.this, SpaceDetailV3Act.class);
            startActivity(in);

        } else if (type.equals("4")) {
            in.setClass(WebViewAct.this, ApartmentAct.class);
            startActivity(in);
        } else if (type.equals("5")) {
            in.setClass(WebViewAct.this, MarkersDetailV4Act.class);
            startActivity(in);
        } else if (type.equals("6")) {
            in.setClass(WebViewAct.this, ResourceDetailV4Act.class);
            startActivity(in);
        } else if (type.equals("7")) {
            toResource();

        } else if (type.equals("8")) {
            // Sets need_refresh so the page reloads on return. In apartment mode a logged-in user
            // only has the token pushed and no activity starts, so need_refresh stays set and the
            // next resume reloads anyway.
            need_refresh = true;
            if (is_apartment) {
                if (LoginAction.isLogin(WebViewAct.this)) {
                    androidTokenRefresh();
                    return;
                }
                in.setClass(WebViewAct.this, LoginAct.class);
            } else {
                in.setClass(WebViewAct.this, LoginAct.class);
            }
            startActivity(in);
        }
        else if (TextUtils.equals(type, "130")) {

            in.putExtra("id", id);
            in.setClass(WebViewAct.this, AgentListAct.class);
            startActivity(in);

        } else if (TextUtils.equals(type, "131")) {

            if (LoginAction.isLogin(WebViewAct.this)) {
                in.putExtra("id", id);
                in.setClass(WebViewAct.this, GroupDetailAct.class);
                startActivity(in);
            } else {
                // Logged-out users go to login instead of the group screen.
                startActivity(LoginAct.class);
            }

        } else if (TextUtils.equals(type, "140")) {
            // The id carries two values separated by a comma: "12,34" sends id 12 and product_id
            // 34. Any other number of parts leaves the intent without a target class.
            String[] parts = id.split(",");
            if (parts != null && parts.length == 2) {
                String resourceId = parts[0];
                String productId = parts[1];
                in.putExtra("id", resourceId);
                in.putExtra("product_id", productId);

                in.setClass(WebViewAct.this, ResourceDetailV4Act.class);
            }

            startActivity(in);
        } else if (TextUtils.equals(type, "141")) {
            in.setClass(WebViewAct.this, CouponListAct.class);
            startActivity(in);
        } else if (type.equals("9")) {

            // isFastClick filters repeated taps. A logged-in user is counted with statisticsItem,
            // then gets the scanner if the camera is usable, or a dialog offering the system
            // settings.
            if (!AppUtil.isFastClick()) {

                if (LoginAction.isLogin(WebViewAct.this)) {
                    statisticsItem("1", "2", "0");
                    if (ViewHelper.isCameraUseable()) {
                        startActivity(QrCaptureActivity.class);
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(
                                this, new ConfirmDialog.OnConfirmEvent() {
                            @Override
                            public void onCancel() {


                            }

                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                        dialog.setContentText("摄像头权限已被禁止，请在设置中开启。去设置?");
                        dialog.setOkText("设置");
                    }
                } else {
                    startActivity(LoginAct.class);
                }
            }


        } else if (type.equals("10")) {
            // Posted to the UI thread because appJump runs on the bridge thread and getDevice can
            // show dialogs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!AppUtil.isFastClick()) {
                        if (LoginAction.isLogin(WebViewAct.this)) {
                            statisticsItem("1", "66", "0");
                            App.stringBuffer.append("OpenDoor|" + ViewHelper.getCurrentTime() + ",");
                            getDevice();
                        } else {
                            startActivity(LoginAct.class);
                        }
                    }
                }
            });
        }

    }


    void toResource() {
    }

    /**
     * Dispatches on type. "1" checks the deposit for logged-in users, "2" opens the scanner, "3"
     * opens a resource detail with data as the id, and "4" opens a web page at data. An empty type
     * or any other value does nothing.
     */
    void fillData(String type, String data) {
        if (StringUtil.isNotEmpty(type)) {
            if (TextUtils.equals("1", type)) {
                if (LoginAction.isLogin(WebViewAct.this)) {
                    checkHasDeposit(data);
                } else {
                    startActivity(LoginAct.class);
                }
            } else if (TextUtils.equals("2", type)) {
                startActivity(QrCaptureActivity.class);
            } else if (TextUtils.equals("3", type)) {
                Intent in = new Intent(this, ResourceDetailV4Act.class);
                in.putExtra("id", data);
                startActivity(in);
            } else if (TextUtils.equals("4", type)) {

                Intent in = new Intent(this, CommonWebViewAct.class);
                in.putExtra("url", data);
                in.putExtra("name", getResources().getString(R.string.move_introduce));
                startActivity(in);

            }
        }
    }

    /**
     * Posts an empty parameter map to CHECK_HAS_DEPOSIT with a progress dialog. info must hold at
     * least four '&'-separated parts: enterprise id, name, service id, then a URL. For example,
     * "e1&Room A&s9&u" gives enterprise_id e1, reserve_name Room A and reserve_id s9.
     */
    private void checkHasDeposit(final String info) {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");

                if (obj != null) {

                    // A status of "1" means the deposit is paid and ProductAllottAct opens. Any
                    // other non-empty status opens OpenMemberAct with member_card_deposit as
                    // "money" and parts[3] as "url". An empty status or fewer than four parts does
                    // nothing.
                    String is_has_deposit = obj.optString("is_has_deposit");//是否需要缴纳押金：“1”支付过押金，可以从事机构功能，“0”无押金不可从事机构功能
                    obj.optString("card_desc");//会员卡押金
                    String member_card_deposit = obj.optString("member_card_deposit");


                    LogUtil.e(TAG, info + "=======is_has_deposit=======" + is_has_deposit);

                    if (StringUtil.isNotEmpty(is_has_deposit)) {
                        if (TextUtils.equals("1", is_has_deposit)) {
                            if (StringUtil.isNotEmpty(info)) {
                                String[] parts = info.split("&");
                                if (parts != null && parts.length >= 4) {
                                    String name = parts[1];
                                    String en_id = parts[0];
                                    String service_id = parts[2];

                                    Intent intent = new Intent(WebViewAct.this, ProductAllottAct.class);
                                    intent.putExtra("reserve_id", service_id);
                                    intent.putExtra("reserve_name", name);
                                    intent.putExtra("enterprise_id", en_id);
                                    intent.putExtra("type", "type");
                                    startActivity(intent);
                                }

                            }
                        } else {
                            if (StringUtil.isNotEmpty(info)) {
                                String[] parts = info.split("&");
                                if (parts != null && parts.length >= 4) {
                                    String name = parts[1];
                                    String en_id = parts[0];
                                    String service_id = parts[2];
                                    Intent in = new Intent(WebViewAct.this, OpenMemberAct.class);
                                    in.putExtra("money", member_card_deposit);
                                    in.putExtra("reserve_id", service_id);
                                    in.putExtra("reserve_name", name);
                                    in.putExtra("enterprise_id", en_id);
                                    in.putExtra("url", parts[3]);
                                    startActivity(in);
                                }
                            }
                        }

                    }
                }

            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(true)
                .sendRequest(Constant.CHECK_HAS_DEPOSIT, params);
    }

    /**
     * Back for the apartment title bar. During signing a dialog asks first: its cancel button
     * loads the contract list URL from config, and its confirm button stays on the page. Flagged
     * pages clear the flags and step back in history, or fall back to onBackPressed when there is
     * none. With no flag set, nothing happens.
     */
    private void apartmentBack() {
        if (is_fadada_back) {
            ConfirmDialog dialog = new ConfirmDialog(
                    this, new ConfirmDialog.OnConfirmEvent() {
                @Override
                public void onCancel() {
                    initTitleBar();
                    getConfigByKey("ovuLive_owner_contractList_url");
                }

                @Override
                public void onConfirm() {

                }
            });
            dialog.show();
            dialog.setTitleText("退出合同签署");
            dialog.setContentText("您稍后可以继续在个人中心-我的合同中签署当前合同");
            dialog.setCancelText("稍后签署");
            dialog.setOkText("继续签署");


        } else if (is_zfb || is_UnionPay) {
            initTitleBar();
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBackPressed();
            }
        } else if (is_zhima || is_zfb) {
            initTitleBar();
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBackPressed();
            }
        } else if (is_fadada) {
            initTitleBar();
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBackPressed();
            }
        }

    }


    /**
     * Fetches the URL for the given key and only calls loadUrl. It relies on setWebViewProp having
     * configured the WebView earlier, and an empty "data" leaves the current page in place.
     */
    private void getConfigByKey(String key) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", key);

        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                String url = resp.optString("data");
                if (StringUtil.isNotEmpty(url)) {
                    webview.loadUrl(url);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GET_CONFIG_BY_KEY, params);
    }

    @Override
    public void onBackPressed() {
        // In apartment mode back is never handled natively: the page's appBackKeyCallback decides,
        // and it can close the screen through appCloseWeb. Other modes step back in WebView
        // history and finish only when none is left.
        if (is_apartment) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:appBackKeyCallback()");
                    LogUtil.e(TAG, "status======call=appBackKeyCallback");
                }
            });
        } else {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {

            // CookieManager is shared by all WebViews in the process, so this removes every cookie
            // the app holds, not only this page's. The sync call flushes the removal.
            CookieSyncManager
                    .createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager
                    .getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();

            // Detaches both clients and disables JavaScript before destroy, so no callback or
            // bridge call reaches the activity while it is torn down.
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearCache(true);

            webview.destroy();
            need_refresh = false;

            unregisterReceiver(mReceiver);
        }

        lockHelper.onDestroy();
        super.onDestroy();
    }

    public class OpenFileWebChromeClient extends WebChromeClient {
        public ValueCallback<Uri> mFilePathCallback;
        public ValueCallback<Uri[]> mFilePathCallbacks;

        public static final int REQUEST_FILE_PICKER = 1;

        Activity mContext;

        public OpenFileWebChromeClient(Activity context) {
            this.mContext = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value re-shows a hidden bar and sets the value, so a
            // new load after a finished one shows the bar again.
            if (newProgress == 100) {
                my_progress.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (my_progress.getVisibility() == View.GONE) {
                    my_progress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                my_progress.setProgress(newProgress);//设置进度条
            }
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
        }

        /**
         * Returning true takes ownership of the callback. onActivityResult must then call it
         * exactly once, with null on cancel, or the page's file input stays pending.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mFilePathCallbacks = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
            return true;
        }
    }

    public OpenFileWebChromeClient mOpenFileWebChromeClient;

    /**
     * Handles only the file-picker request code. Each pending callback gets either a file URI or
     * null, and both are cleared afterwards so the next chooser starts clean.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                // No intent or a result other than RESULT_OK counts as a cancel and sends null.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String path = getPhotoPathByLocalUri(WebViewAct.this, result);
                    // When a file path is found it is passed as a file URI; otherwise the content
                    // URI from the picker is passed unchanged.
                    Uri uri = path != null ? Uri.fromFile(new File(path)) : result;
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    // The multi-URI callback gets its path from WidgetHelper instead and is
                    // answered with a one-element array.
                    String path = WidgetHelper.getChooseImage(WebViewAct.this, result);
                    Uri uri = path != null ? Uri.fromFile(new File(path)) : result;
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }

            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    /**
     * Looks up the MediaStore DATA column for the URI. It returns null when the query gives no
     * cursor, the column is missing or there are no rows, and it closes the cursor before
     * returning.
     */
    public static String getPhotoPathByLocalUri(Context context, Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // 查询我们需要的数据
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (columnIndex >= 0 && cursor.moveToFirst()) {
            picturePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return picturePath;
    }


    class JsInterface {

        /**
         * Sharing requires login; logged-out users are sent to LoginAct. Malformed JSON is only
         * printed, and nothing is shared.
         */
        @JavascriptInterface
        public void appShare(String data) {
            Log.i(TAG, "js传入的分享数据: " + data);

            try {
                if (LoginAction.isLogin(WebViewAct.this)) {
                    JSONObject js = new JSONObject(data);
                    share(js);
                } else {
                    startActivity(LoginAct.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



        /**
         * Expects JSON such as {"businessType":"1","projectId":"7"}, which opens EventDetailAct
         * with id 7. Missing keys become empty strings, which match no jumpTo branch.
         */
        @JavascriptInterface
        public void appJump(String param) {

            try {
                LogUtil.e(TAG,"param============"+param);
                JSONObject js = new JSONObject(param);
                String type = js.optString("businessType");
                String projectId = js.optString("projectId");
                jumpTo(type, projectId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void appDownload(String param) {
            LogUtil.e(TAG,"param==111=="+param);
        }

        /**
         * Stores payId, queryOrderUrl and the callback name for onResume before starting the
         * payment, so the page learns the result when this activity resumes. On malformed JSON
         * nothing is stored or started.
         */
        @JavascriptInterface
        public void appPay(String param) {
            try {
                JSONObject js = new JSONObject(param);

                payId = js.optString("payId");
                String payType = js.optString("payType");
                String noticeUrl = js.optString("noticeUrl");
                queryOrderUrl = js.optString("queryOrderUrl");
                callback = js.optString("callBack");

                String payMoney = js.optString("payMoney");
                String productName = js.optString("productName");
                String productDesc = js.optString("productDesc");

                pay(payId, payType, noticeUrl, payMoney, productName, productDesc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void appChoicePhotos(String param) {
            System.out.println("------------------------param- " + param);
            try {
                JSONObject js = new JSONObject(param);
                String model = js.optString("model");

                if (TextUtils.equals(model, "1")) {

                } else if (TextUtils.equals(model, "2")) {

                } else if (TextUtils.equals(model, "3")) {

                } else {
                }
            } catch (JSONException e) {
                startActivity(QrCaptureActivity.class);
            }
        }

        /**
         * With isAutoJump "1" the scanner opens and this activity finishes. Any other value, or
         * malformed JSON, opens the scanner and keeps this page.
         */
        @JavascriptInterface
        public void appScan(String param) {
            try {
                JSONObject js = new JSONObject(param);

                String isAutoJump = js.optString("isAutoJump");
                if (TextUtils.equals(isAutoJump, "1")) {
                    startActivity(QrCaptureActivity.class);
                    finish();
                } else {
                    startActivity(QrCaptureActivity.class);
                    QrHelper qrHelper = new QrHelper();
                    qrHelper.setCompleteListener(new QrHelper.OnCompleteListener() {
                        @Override
                        public void onComplete(String path, String name) {
                            webview.loadUrl("javascript:scanCallback('" + path + "')");
                        }
                    });
                }
            } catch (JSONException e) {
                startActivity(QrCaptureActivity.class);
                QrHelper qrHelper = new QrHelper();
                qrHelper.setCompleteListener(new QrHelper.OnCompleteListener() {
                    @Override
                    public void onComplete(String path, String name) {
                        webview.loadUrl("javascript:scanCallback('" + path + "')");
                    }
                });
            }
        }


        @JavascriptInterface
        public void appTitle(String appTitle) {
            // Strips every double quote before use, so "\"Home\"" becomes Home. A null argument
            // would throw here.
            final String title = appTitle.replaceAll("\"", "");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initTextTitle(title);
                }
            });
        }


        @JavascriptInterface
        public void appHideNavigationbar() {

            // Hides the apartment title bar. A later host match in shouldOverrideUrlLoading can
            // show it again.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    apartment_title.setVisibility(View.GONE);
                    LogUtil.e(TAG, "隐藏标题栏");
                }
            });
        }


        @JavascriptInterface
        public void submit() {

        }

        @JavascriptInterface
        public void appPayCallBack(String status) {
            LogUtil.e(TAG, "status=======" + status);
        }

        /**
         * Works like androidTokenRefresh but answers memberCallback, with an empty string when
         * logged out.
         */
        @JavascriptInterface
        public void appMember() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(TAG, "获取app token: -----" + " token ======");
                    if (LoginAction.isLogin(WebViewAct.this)) {
                        webview.loadUrl("javascript:memberCallback('" + App.getInstance().token + "')");
                    } else {
                        webview.loadUrl("javascript:memberCallback('')");
                    }

                }
            });
        }

        /**
         * This no-argument form posts a Reserve event on the activity event bus before finishing;
         * the one-argument form below only finishes and ignores its argument.
         */
        @JavascriptInterface
        public void appCloseWeb() {
            App.EVENTBUS_ACTIVITY.post(new EventNotify.Reserve());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void appCloseWeb(String param) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * isFastClick filters repeats. On confirm the user is logged out and need_refresh is set,
         * then the intent URL is reloaded on the UI thread and the flag is cleared. With no intent
         * URL the flag stays set for a later onResume.
         */
        @JavascriptInterface
        public void appLogOut() {
            if (!AppUtil.isFastClick()) {
                ConfirmDialog dialog = new ConfirmDialog(
                        WebViewAct.this, new ConfirmDialog.OnConfirmEvent() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        LoginAction.logout(WebViewAct.this);
                        need_refresh = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtil.isNotEmpty(url)) {
                                    if (webview != null) {
                                        if (need_refresh) {
                                            webview.loadUrl(url);
                                            need_refresh = false;
                                        }
                                    }
                                }
                            }
                        });

                    }
                });
                dialog.show();
                dialog.setContentText(getResources().getString(R.string.makerstar_setting_logout));
            }
        }

    }

    /**
     * Hands each download URL to another app through a VIEW intent instead of downloading inside
     * the WebView.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtil.e(TAG,"======1111====");

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        }

        private void startDownload(String url) {

            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalFilesDir(WebViewAct.this, Environment.DIRECTORY_DOWNLOADS, "fileName");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            dm.enqueue(request);
        }
    }


    /**
     * Returns true when, on API 21 and above, any process at foreground importance lists this
     * package, or, below 21, when the top task's top activity belongs to this package; otherwise
     * it returns false.
     */
    private boolean isApplicationBroughtToBackground() {
        boolean isForground = false;

        ActivityManager am = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(getPackageName())) {
                            isForground = true;
                        }
                    }
                }
            }

        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(getPackageName())) {
                isForground = true;
            }
        }
        return isForground;
    }


    /**
     * Shows the apartment title bar with the given label; callers set the matching flag
     * themselves.
     */
    private void showTitleBar(String title) {
        apartment_title.setVisibility(View.VISIBLE);
        apartment_title_pos.setText(title);

        LogUtil.e(TAG, "ooooooo=======显示标题");
    }

    /**
     * Hides the bar and clears all five flags. It runs before the first load, at each intercepted
     * URL and before each back step taken on a flagged page.
     */
    private void initTitleBar() {
        apartment_title.setVisibility(View.GONE);
        is_fadada = false;
        is_fadada_back = false;
        is_zfb = false;
        is_zhima = false;
        is_UnionPay = false;
    }


    /**
     * Consumes every back key (flag stays true) and uses the same order of checks as
     * apartmentBack. Unlike apartmentBack, a press with no flag set still reaches onBackPressed.
     * All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (is_fadada_back) {
                ConfirmDialog dialog = new ConfirmDialog(
                        this, new ConfirmDialog.OnConfirmEvent() {
                    @Override
                    public void onCancel() {
                        initTitleBar();
                        getConfigByKey("ovuLive_owner_contractList_url");
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
                dialog.show();
                dialog.setTitleText("退出合同签署");
                dialog.setContentText("您稍后可以继续在个人中心-我的合同中签署当前合同");
                dialog.setCancelText("稍后签署");
                dialog.setOkText("继续签署");


            } else if (is_zfb || is_UnionPay) {
                initTitleBar();
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            } else if (is_zhima) {
                initTitleBar();
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            } else if (is_fadada) {
                initTitleBar();
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }


        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }





    void toPage() {

        Intent i_getvalue = getIntent();
        Uri uri = i_getvalue.getData();
        if (uri != null) {
            LogUtil.e(TAG, "ooooooo=======" + uri);
        }
    }


    /**
     * Reads the cached lock list from "device_data" under the key from LoginAct.getPreDeviceKey. A
     * non-empty cached list is shown at once, then the list is always refreshed from the server;
     * has_door tells the refresh whether anything was shown.
     */
    private void getDevice(){
        SharedPreferences mPreferences = getSharedPreferences("device_data", MODE_PRIVATE);
        String deviceList = mPreferences.getString(LoginAct.getPreDeviceKey(), null);

        boolean has_door = false;
        if (StringUtil.isNotEmpty(deviceList)) {
            Type listType = new TypeToken<List<LockHelper.Lock>>(){}.getType();

            List<LockHelper.Lock> list = new Gson().fromJson(deviceList,listType);
            if (list != null && !list.isEmpty()) {
                showLockListDialog(list);
                has_door = true;
            }
        }
        getAllDevice(has_door);
    }

    /**
     * Shows the lock list only for a logged-in user; otherwise opens login. The list may be null
     * when the fetch failed and no cache existed.
     */
    public void showLockListDialog(List<LockHelper.Lock> list) {
        if (LoginAction.isLogin(WebViewAct.this)){
            lockHelper.showLockListDialog(list);
        }else{
            startActivity(LoginAct.class);
        }
    }

    /**
     * Posts an empty map to GET_ALL_DEVICE with a 30000 ms timeout. On success the raw "data"
     * string replaces the cache and the parsed list is shown. On a business failure or connection
     * error, an empty (null) list dialog appears only when no cached list was shown before.
     */
    private void getAllDevice(final boolean hasDoor) {

        final AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();

        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, final Bundle extras) {
                if (WebViewAct.this != null) {
                    SharedPreferences mPreferences = getSharedPreferences("device_data", MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString(LoginAct.getPreDeviceKey(), resp.optString("data"));
                    editor.commit();

                    Type listType = new TypeToken<List<LockHelper.Lock>>(){}.getType();

                    List<LockHelper.Lock> list = new Gson().fromJson(resp.optString("data"),listType);

                    showLockListDialog(list);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                if (!hasDoor) {
                    showLockListDialog(null);
                }
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                if (!hasDoor) {
                    showLockListDialog(null);
                }
            }

        }).configMethod(CommonHttp.Method.POST)
                .configTimeout(30000)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GET_ALL_DEVICE, params);
    }

    /**
     * Fetches the popup advertisement config with no toast or dialog. The whole response is stored
     * under "bomb_data" in the "ad_open" preferences, overwriting the previous value.
     */
    public void bombScreen(){
        final AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();

        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, final Bundle extras) {

                if ( resp != null) {
                    mAdPreferences.edit().putString("bomb_data", resp.toString()).commit();
                }
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }

        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.POPUP_ADVERTISEMENT, params);
    }

    /**
     * Skips the update check only when the version name equals the one fixed string compared here.
     * Every other version runs UpdateManager.checkUpdate with listeners that do nothing in either
     * case.
     */
    public void checkAppUpdate() {
        String versionName = AppUtil.getVersionName(this);
        if (StringUtil.isNotEmpty(versionName) && versionName.equals("2.2.161220")){
        }else{
            UpdateManager updateManager = new UpdateManager(this);
            updateManager.checkUpdate(new UpdateManager.CheckVersionListener() {
                @Override
                public void noNewVersion() {
                }
                @Override
                public void hasNewVersion() {
                }
            }, true);
        }
    }

}
