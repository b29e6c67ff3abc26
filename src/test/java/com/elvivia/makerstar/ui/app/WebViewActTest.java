/*
 * Tests for WebViewAct, the app's web container. They start the screen through the base class and
 * reach its WebView, WebViewClient, WebChromeClient and the JavaScript interface registered as
 * "android". Each check drives the main looper and reads the last URL loaded, the next started
 * intent or the latest dialog. The backend answers login, version, advert, device and order
 * requests, and the seed data it serves is edited in place in one test.
 */
package com.elvivia.makerstar.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.ui.circle.GroupDetailAct;
import com.elvivia.makerstar.ui.home.QrCaptureActivity;
import com.elvivia.makerstar.ui.pay.PayHelper;
import com.elvivia.makerstar.ui.user.LoginAct;
import com.elvivia.makerstar.util.QrHelper;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class WebViewActTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A null url leaves out the "url" extra, so the screen has to pick its own page.
     */
    private WebViewAct web(String url, boolean apartment) {
        Intent i = new Intent(app, WebViewAct.class).putExtra("is_apartment", apartment);
        return start(WebViewAct.class, url == null ? i : i.putExtra("url", url));
    }

    private WebViewAct home() {
        App.IS_UPDATE = false; // 非本进程第一个页面，不再弹更新
        return web(Config.HOME_URL_PRE, true);
    }

    private static WebView view(Activity a) {
        return a.findViewById(R.id.webview);
    }

    /**
     * Runs the main looper first, so loads the screen has posted are done before the last URL is
     * read.
     */
    private static String last(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view(a)).getLastLoadedUrl();
    }

    /**
     * The page reaches the app through the object bound under the name "android"; calling it
     * directly acts like a page script call.
     */
    private static WebViewAct.JsInterface js(Activity a) {
        return (WebViewAct.JsInterface) shadowOf(view(a)).getJavascriptInterface("android");
    }

    /**
     * Consumes the next started intent and returns its class name, or its action when the intent
     * names no component; it returns null when nothing was started.
     */
    private static String next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /**
     * Moves the clock forward 2 seconds before each jump, just as tap() does, so the click guard
     * does not swallow jumps made one after another.
     */
    private static void jump(WebViewAct a, String type) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        js(a).appJump("{\"businessType\":\"" + type + "\",\"projectId\":\"101,9\"}");
    }

    /**
     * Looks only at the most recently created dialog.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Leaves App.IS_UPDATE as it is, so the first screen checks the version: the test waits for
     * the update dialog and for the popup advert with "ad01" to be saved under ad_open/bomb_data.
     * A second screen in the same process must not show another dialog; the sleep gives its
     * background work time to do so if it were going to.
     */
    @Test
    public void startChecksVersionOnceAndSavesPopupAd() throws Exception {
        WebViewAct a = web(Config.HOME_URL_PRE, true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && a.getSharedPreferences("ad_open", 0).getString("bomb_data", "").contains("ad01"));
        assertTrue(((TextView) dialogView(R.id.dialog_confirm_text)).getText().toString().contains("新增门禁开门"));
        Dialog first = ShadowDialog.getLatestDialog();
        web(Config.HOME_URL_PRE, true);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("once per process", first, ShadowDialog.getLatestDialog());
    }

    /**
     * An apartment screen with no url falls back to SERVER plus "/home/index.html?from=owner".
     */
    @Test
    public void apartmentWithoutUrlLoadsConfiguredOwnerPage() throws Exception {
        App.IS_UPDATE = false;
        WebViewAct a = web(null, true);
        waitFor(() -> (Config.SERVER + "/home/index.html?from=owner").equals(last(a)));
    }

    /**
     * When a home page finishes loading, the screen runs loginCallback with the current token,
     * which is empty before login. A later login pushes the new token to the open page. A page
     * from another host gets no such call, so its own URL stays the last one loaded.
     */
    @Test
    public void pageFinishedAndLoginHandTokenToPage() throws Exception {
        WebViewAct a = home();
        shadowOf(view(a)).getWebViewClient().onPageFinished(view(a), Config.HOME_URL_PRE);
        assertEquals("javascript:loginCallback('')", last(a));
        loginSeedUser();
        waitFor(() -> ("javascript:loginCallback('" + App.getInstance().token + "')").equals(last(a)));
        view(a).loadUrl("https://other.example.com/");
        shadowOf(view(a)).getWebViewClient().onPageFinished(view(a), "https://other.example.com/");
        assertEquals("no token for other sites", "https://other.example.com/", last(a));
    }

    /**
     * For the four payment and signing hosts, shouldOverrideUrlLoading returns false so the
     * WebView loads them itself, while the title bar shows that host's name. Its back button hides
     * the bar and calls appBackKeyCallback. The about:blank load clears the last URL before the
     * next host is tried.
     */
    @Test
    public void payHostsShowTitleBarAndOtherLinksGoToApps() throws Exception {
        WebViewAct a = home();
        WebView v = view(a);
        WebViewClient c = shadowOf(v).getWebViewClient();
        View bar = a.findViewById(R.id.apartment_title);
        String[][] hosts = {{"https://qr.alipay.com/x", "支付宝"}, {"https://mcashier.95516.com/x", "银联"},
                {"https://zmopenapi.zmxy.com.cn/x", "芝麻信用"}, {"https://extapi.fadada.com/x", "法大大"}};
        for (String[] h : hosts) {
            assertFalse(c.shouldOverrideUrlLoading(v, h[0]));
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(h[1], ((TextView) a.findViewById(R.id.apartment_title_pos)).getText().toString());
            tap(a.findViewById(R.id.apartment_tv_back));
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals("javascript:appBackKeyCallback()", last(a));
            v.loadUrl("about:blank");
        }
        // On the signing page, the back key brings up a confirm dialog; cancelling it loads a page
        // ending in "page=contractList".
        c.shouldOverrideUrlLoading(v, "https://extapi.fadada.com/gotoSign.action");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        tap(dialogView(R.id.btn_confirm_cancel));
        waitFor(() -> last(a).endsWith("page=contractList"));

        // These packages are installed so the wallet links below can be resolved to an app.
        shadowOf(app.getPackageManager()).installPackage(pkg("com.eg.android.AlipayGphone"));
        shadowOf(app.getPackageManager()).installPackage(pkg("com.tencent.mm"));
        String[][] links = {{"tel:10086", Intent.ACTION_DIAL}, {"sms:10086", Intent.ACTION_SENDTO},
                {"alipays://platformapi/startapp?x=1", Intent.ACTION_VIEW}, {"weixin://wap/pay", Intent.ACTION_VIEW},
                {"fjhmakerstar://event?id=1", Intent.ACTION_VIEW}};
        // Each link is consumed (returns true) and turned into an intent with the listed action
        // and the link itself as data.
        for (String[] l : links) {
            assertTrue(c.shouldOverrideUrlLoading(v, l[0]));
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(l[1], i.getAction());
            assertEquals(l[0], i.getDataString());
        }
        // A screen started without is_apartment uses the plain back button, and that button
        // finishes it.
        WebViewAct plain = web(Config.HOME_URL_PRE, false);
        tap(plain.findViewById(R.id.back));
        assertTrue(plain.isFinishing());
    }

    private static PackageInfo pkg(String name) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        return p;
    }

    /**
     * appShare before login opens LoginAct. After login the same data opens a chooser, and the
     * page's title becomes the subject of the wrapped share intent.
     */
    @Test
    public void shareAsksLoginThenOpensChooser() throws Exception {
        WebViewAct a = home();
        String data = "{\"title\":\"创业分享会\",\"desc\":\"好\",\"url\":\"http://x/s\"}";
        js(a).appShare(data);
        assertEquals(LoginAct.class.getName(), next(a));
        loginSeedUser();
        js(a).appShare(data);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals("创业分享会", ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Each businessType maps to one screen; both "6" and "140" open ResourceDetailV4Act.
     */
    @Test
    public void jumpOpensTheScreenOfEachType() {
        WebViewAct a = home();
        String[] types = {"0", "1", "2", "3", "4", "5", "6", "130", "140", "141"};
        String[] screens = {"entrepreneurship.EntrepreneurshipMainAct", "event.EventDetailAct", "cms.CMSDetailAct",
                "space.SpaceDetailV3Act", "mainv3.ApartmentAct", "find.MarkersDetailV4Act", "v4.ResourceDetailV4Act",
                "mainv4.AgentListAct", "v4.ResourceDetailV4Act", "v2.CouponListAct"};
        for (int k = 0; k < types.length; k++) {
            jump(a, types[k]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(types[k], "com.elvivia.makerstar.ui." + screens[k], i.getComponent().getClassName());
        }
    }

    /**
     * Before login, types 8, 9, 10 and 131 all open LoginAct. After login, 8 only passes the token
     * to the page, 131 opens the group screen and 9 opens the QR scanner.
     */
    @Test
    public void jumpTypesNeedingLogin() throws Exception {
        WebViewAct a = home();
        for (String t : new String[] {"8", "9", "10", "131"}) {
            jump(a, t);
            assertEquals(t, LoginAct.class.getName(), next(a));
        }
        loginSeedUser();
        jump(a, "8");
        assertEquals("javascript:loginCallback('" + App.getInstance().token + "')", last(a));
        jump(a, "131");
        assertEquals(GroupDetailAct.class.getName(), next(a));
        jump(a, "9");
        assertEquals(QrCaptureActivity.class.getName(), next(a));
    }

    /**
     * Seeds a cached device list for the logged-in user. A door jump is then expected to show two
     * list dialogs in turn: first one built from the cache ("旧门"), then one from the freshly
     * fetched devices ("一楼大门").
     */
    @Test
    public void doorJumpShowsCachedThenFetchedDevices() throws Exception {
        loginSeedUser();
        WebViewAct a = home();
        a.getSharedPreferences(LoginAct.PRE_DEVICE_NAME, 0).edit()
                .putString(LoginAct.getPreDeviceKey(), "[{\"id\":\"X\",\"name\":\"旧门\"}]").commit();
        // Counts the dialogs already shown, so the new ones can be found by position.
        int n = ShadowDialog.getShownDialogs().size();
        jump(a, "10");
        waitFor(() -> ShadowDialog.getShownDialogs().size() == n + 2);
        assertEquals("旧门", door(n));
        assertEquals("一楼大门", door(n + 1));
    }

    private static Object door(int k) {
        return ((AlertDialog) ShadowDialog.getShownDialogs().get(k)).getListView().getAdapter().getItem(0);
    }

    /**
     * Built here without start() and destroyed at the end of the test. appPay with payType 1
     * leaves PayHelper.payStatus at FAIL. Each return to the screen then calls payCallback with
     * '0' for fail, '1' for success and '2' for cancel, while the status is set from outside
     * between returns.
     */
    @Test
    public void payResultReachesPageOnResume() throws Exception {
        App.IS_UPDATE = false;
        ActivityController<WebViewAct> c = Robolectric.buildActivity(WebViewAct.class,
                new Intent(app, WebViewAct.class).putExtra("url", Config.HOME_URL_PRE)).setup();
        WebViewAct a = c.get();
        js(a).appPay("{\"payId\":\"p1\",\"payType\":\"1\",\"callBack\":\"payCallback\"}");
        assertEquals(PayHelper.PayStatus.FAIL, PayHelper.payStatus);
        assertEquals("javascript:payCallback('0')", back(c));
        PayHelper.payStatus = PayHelper.PayStatus.SUCCESS;
        assertEquals("javascript:payCallback('1')", back(c));
        PayHelper.payStatus = PayHelper.PayStatus.CANCEL;
        assertEquals("javascript:payCallback('2')", back(c));
        // Once the cancel result has been passed on, a further return brings no payCallback, only
        // the appWillHideCallback from the pause.
        assertTrue("result reported once", back(c).startsWith("javascript:appWillHideCallback"));
        // A payment with queryOrderUrl set makes the next return query the order, and the page
        // ends up back on the home URL; the about:blank load makes that reload visible. A second
        // return must not query again, and the sleep gives it time to do so if it were going to.
        js(a).appPay("{\"payId\":\"p2\",\"queryOrderUrl\":\"" + Constant.POPUP_ADVERTISEMENT + "\"}");
        view(a).loadUrl("about:blank");
        back(c);
        waitFor(() -> Config.HOME_URL_PRE.equals(last(a)));
        back(c);
        Thread.sleep(500);
        assertTrue("order queried once", last(a).startsWith("javascript:appWillHideCallback"));
        // payStatus is static, so it is cleared here to keep it from reaching other tests.
        PayHelper.payStatus = null;
        c.pause().stop().destroy();
    }

    /** 用户离开页面（去支付）再回来 */
    private static String back(ActivityController<WebViewAct> c) {
        // Idles after the pause, so that loads caused by the pause come before the resume; the URL
        // returned is then the last one loaded after the resume.
        c.pause();
        last(c.get());
        c.resume();
        return last(c.get());
    }

    @Test
    public void pageCallsTitleNavigationMemberScanAndClose() throws Exception {
        WebViewAct a = home();
        js(a).appTitle("\"我的订单\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的订单", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(view(a)).getWebViewClient().shouldOverrideUrlLoading(view(a), "https://qr.alipay.com/x");
        js(a).appHideNavigationbar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.apartment_title).getVisibility());
        js(a).appMember();
        assertEquals("javascript:memberCallback('')", last(a));
        js(a).appScan("{}");
        assertEquals(QrCaptureActivity.class.getName(), next(a));
        QrHelper.complete("http://x/qr", "qr");
        assertEquals("javascript:scanCallback('http://x/qr')", last(a));
        js(a).appScan("{\"isAutoJump\":\"1\"}");
        assertEquals(QrCaptureActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        WebViewAct b = home();
        js(b).appCloseWeb();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    /**
     * Confirming the logout clears the token and reloads the home URL; the earlier about:blank
     * makes that reload visible, and the clock advance keeps the click guard from blocking
     * appLogOut.
     */
    @Test
    public void logOutAfterConfirmReloadsPage() throws Exception {
        loginSeedUser();
        WebViewAct a = home();
        view(a).loadUrl("about:blank");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        js(a).appLogOut();
        tap(dialogView(R.id.btn_confirm_ok));
        assertNull(App.getInstance().token);
        assertEquals(Config.HOME_URL_PRE, last(a));
    }

    /**
     * The file chooser sends a chooser intent for a result. A picked file: Uri reaches the page's
     * callback unchanged, and a cancel gives it null. The older openFileChooser path, given a
     * document Uri that has no media path, passes the picked Uri itself.
     */
    @Test
    public void chosenFileReachesPage() {
        WebViewAct a = home();
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> cb = u -> got[0] = u;
        shadowOf(view(a)).getWebChromeClient().onShowFileChooser(view(a), cb, null);
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, req.getAction());
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("file:///sdcard/a.jpg", got[0][0].toString());
        shadowOf(view(a)).getWebChromeClient().onShowFileChooser(view(a), cb, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
        Uri[] old = new Uri[1];
        ((WebViewAct.OpenFileWebChromeClient) shadowOf(view(a)).getWebChromeClient()).openFileChooser(u -> old[0] = u);
        Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals("no media path: the picked uri itself", doc, old[0]);
    }

    private WebViewAct updateShown() throws Exception {
        // Counts dialogs before starting, so the wait ends only once a new dialog, the update
        // prompt, has appeared.
        int n = ShadowDialog.getShownDialogs().size();
        WebViewAct a = web(Config.HOME_URL_PRE, true);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > n);
        return a;
    }

    @Test
    public void okDownloadsPackageWithProgressThenInstalls() throws Exception {
        WebViewAct a = updateShown();
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.fr_upgrade_ok));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        assertEquals("100%", ((TextView) d.findViewById(R.id.tv_upgrade_ok)).getText().toString());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals(new File("stubs/server/makerstar.apk").length(), new File(i.getData().getPath()).length());
    }

    @Test
    public void downloadWithoutLengthInstalls() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress(0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[3000]);
            ex.close();
        });
        chunked.start();
        try {
            WebViewAct a = updateShown();
            Dialog d = ShadowDialog.getLatestDialog();
            // Follows the dialog's listener out through its enclosing instances to the object that
            // holds mDownloadUrl, then points that URL at the chunked server.
            Object manager = field(field(field(d, "mListener"), "this$1"), "this$0");
            Field url = manager.getClass().getDeclaredField("mDownloadUrl");
            url.setAccessible(true);
            url.set(manager, "http://localhost:" + chunked.getAddress().getPort() + "/a.apk");
            tap(d.findViewById(R.id.fr_upgrade_ok));
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(a).peekNextStartedActivity() != null;
            });
            assertEquals(3000, new File(shadowOf(a).getNextStartedActivity().getData().getPath()).length());
        } finally {
            chunked.stop(0);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only in the object's own class, so fields declared in a superclass are not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndClosingFinishes() throws Exception {
        JsonObject version = ((JsonObject) field(SERVER, "seed")).getAsJsonObject("version");
        WebViewAct a = updateShown();
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        tap(dialogView(R.id.iv_upgrade_close));
        assertFalse(a.isFinishing());
        // Lets the next screen in this process check the version again.
        App.IS_UPDATE = true;
        version.addProperty("forceUpdate", 1);
        try {
            WebViewAct b = updateShown();
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            tap(dialogView(R.id.iv_upgrade_close));
            assertTrue(b.isFinishing());
        } finally {
            // The seed belongs to the shared static SERVER, so the value is put back even when an
            // assertion fails.
            version.addProperty("forceUpdate", 0);
        }
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        WebViewAct a = updateShown();
        // 安装包写不进存储
        assertTrue(new File(a.getDir("apk", 0), "makerstar.temp/x").mkdirs());
        tap(dialogView(R.id.fr_upgrade_ok));
        waitFor(() -> app.getString(R.string.makerstar_update_download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
