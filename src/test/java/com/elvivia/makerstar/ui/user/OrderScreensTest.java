/*
 * Checks order and invoice screens against the test server. It covers InvoiceApplicationAct's
 * choice between a personal, company or no invoice and its name editors, and SpaceOrderDetailAct's
 * fields whether it is opened by order extras or by a push payload. It also covers
 * SubsidyPolicyAct's HTML, SystemMsgAct's notice list and the retry text shown when a request
 * fails. Small helpers build explicit Intents, read TextView text and join the text of several
 * views so that one assertion covers a whole screen.
 */
package com.elvivia.makerstar.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.entity.BillInvoice;
import com.elvivia.makerstar.entity.WrapNoticeDetailList;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class OrderScreensTest extends AppTestBase {

    private static Intent to(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills both a person and a company name, so whichever invoice type is chosen has data to
     * return.
     */
    private static BillInvoice bill() {
        BillInvoice b = new BillInvoice();
        b.setPerson_name("张三");
        b.setCompany_name("星星公司");
        return b;
    }

    /**
     * Appends '|' after each view's text, so empty fields still show up: views reading "A" and ""
     * give "A||".
     */
    private static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(((TextView) v.findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void editedNameIsShownAndReturnedAtOnce() throws Exception {
        // Each pair is the view tapped to open the name editor and the view that must then show
        // the new name: enprisename edits the company name in place, and personal edits the person
        // name shown in personName.
        int[][] cases = {{R.id.enprisename, R.id.enprisename}, {R.id.personal, R.id.personName}};
        for (int[] c : cases) {
            InvoiceApplicationAct act = start(InvoiceApplicationAct.class, to(InvoiceApplicationAct.class).putExtra("data", bill()));
            assertEquals("张三|星星公司|", texts(act.getWindow().getDecorView(), R.id.personName, R.id.enprisename));
            tap(act.findViewById(c[0]));
            ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
            // Both name editors are expected to be started with request code 100.
            assertEquals(100, req.requestCode);
            Activity editor = startFrom(req.intent);
            ((EditText) editor.findViewById(R.id.et_invoice_name)).setText("月亮");
            tap(editor.findViewById(R.id.btn_invoice_ok));
            assertTrue(editor.isFinishing());
            // Robolectric does not pass results between activities by itself, so the editor's
            // result intent is handed back to act here.
            shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            assertEquals("月亮", text(act, c[1]));
            // Receiving the edit both updates the text and finishes act, which returns the edited
            // bill under person_data in the personal case and under en_data in the company case.
            assertTrue(act.isFinishing());
            BillInvoice b = (BillInvoice) shadowOf(act).getResultIntent().getSerializableExtra(c[0] == R.id.personal ? "person_data" : "en_data");
            assertEquals("月亮", c[0] == R.id.personal ? b.getPerson_name() : b.getCompany_name());
        }
    }

    @Test
    public void spaceOrderShowsDetail() throws Exception {
        SpaceOrderDetailAct act = start(SpaceOrderDetailAct.class, to(SpaceOrderDetailAct.class).putExtra("order_id", "201").putExtra("order_type", "1"));
        // The detail arrives asynchronously, so a non-empty project name marks the response as
        // shown; the eight fields are then compared in screen order: name, phone, total, time,
        // project name, area, description and step.
        waitFor(() -> text(act, R.id.project_name).length() > 0);
        assertEquals("张小明|13800138000|5|2030-07-01|智能花盆|智能硬件|自动浇水的花盆。|原型阶段|", texts(act.getWindow().getDecorView(), R.id.userInfo,
                R.id.userPhone, R.id.total, R.id.time, R.id.project_name, R.id.project_area, R.id.project_des, R.id.project_step));
        // An order opened by id only finishes on back and starts nothing, unlike the push case
        // below.
        act.onBackPressed();
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void subsidyPolicyLoadsHtml() throws Exception {
        SubsidyPolicyAct act = start(SubsidyPolicyAct.class, to(SubsidyPolicyAct.class).putExtra("order_type", "1").putExtra("locationId", "1"));
        WebView web = act.findViewById(R.id.subsidy_web);
        // The shadow records the last loadDataWithBaseURL call, and finding "减免20%" in it shows
        // that the HTML is passed on without URL decoding, so a literal "%" survives.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue("loaded as is, not URL-decoded", shadowOf(web).getLastLoadDataWithBaseURL().data.contains("减免20%"));
    }

    @Test
    public void systemMsgListsNotices() throws Exception {
        SystemMsgAct act = start(SystemMsgAct.class, to(SystemMsgAct.class).putExtra("id", "1"));
        ListView list = act.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2030-05-01 10:00|系统维护通知|5月2日凌晨系统维护两小时。|", texts(row, R.id.date, R.id.title, R.id.content));
        // A WrapNoticeDetailList posted on the activity event bus replaces the adapter's rows
        // rather than adding to them, so the count falls from 2 to 1.
        App.EVENTBUS_ACTIVITY.post(new Gson().fromJson("{list:[{msgTitle:'新'}]}", WrapNoticeDetailList.class));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void okReturnsSelectedBeanOrToasts() throws Exception {
        // Type 1 preselects the personal box, type 2 the company box and no type the no-invoice
        // box; ok then returns the matching bill, or for no invoice only RESULT_OK.
        InvoiceApplicationAct act = start(InvoiceApplicationAct.class, to(InvoiceApplicationAct.class).putExtra("type", 1).putExtra("data", bill()));
        assertTrue(act.findViewById(R.id.checkBox).isSelected());
        tap(act.findViewById(R.id.ok));
        assertEquals("张三", ((BillInvoice) shadowOf(act).getResultIntent().getSerializableExtra("person_data")).getPerson_name());
        act = start(InvoiceApplicationAct.class, to(InvoiceApplicationAct.class).putExtra("type", 2).putExtra("data", bill()));
        assertTrue(act.findViewById(R.id.checkBox_en).isSelected());
        tap(act.findViewById(R.id.ok));
        assertTrue(shadowOf(act).getResultIntent().hasExtra("en_data"));
        act = start(InvoiceApplicationAct.class, to(InvoiceApplicationAct.class).putExtra("data", bill()));
        assertTrue(act.findViewById(R.id.checkBox_no).isSelected());
        tap(act.findViewById(R.id.ok));
        assertNoInvoice(act);
        // Without a bill, choosing an invoice type and pressing ok only toasts and keeps the
        // screen open, while tapping the no-invoice box finishes at once without ok.
        act = start(InvoiceApplicationAct.class, to(InvoiceApplicationAct.class));
        tap(act.findViewById(R.id.checkBox_en));
        tap(act.findViewById(R.id.ok));
        assertEquals("请先填写企业发票信息", ShadowToast.getTextOfLatestToast());
        tap(act.findViewById(R.id.checkBox));
        tap(act.findViewById(R.id.ok));
        assertEquals("请先填写个人发票信息", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        tap(act.findViewById(R.id.checkBox_no));
        assertNoInvoice(act);
    }

    /**
     * No invoice is signalled by RESULT_OK with no result intent at all, so the caller receives
     * null data.
     */
    private static void assertNoInvoice(Activity act) {
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertNull(shadowOf(act).getResultIntent());
    }

    @Test
    public void pushPayloadPicksOrderTypeAndBackOpensLauncher() throws Exception {
        // With no order_id, the order comes from the push's custom_content JSON: projectId names
        // the order and biz_type decides which order type is asked for; "8" yields an order whose
        // project step is empty.
        SpaceOrderDetailAct act = start(SpaceOrderDetailAct.class, to(SpaceOrderDetailAct.class).putExtra("custom_content", "{\"projectId\":\"202\",\"biz_type\":\"8\"}"));
        waitFor(() -> text(act, R.id.project_name).length() > 0);
        assertEquals("社区团购|12||", texts(act.getWindow().getDecorView(), R.id.project_name, R.id.total, R.id.project_step));
        // Opened from a push, back starts SplashAct as well as finishing.
        act.onBackPressed();
        assertTrue(act.isFinishing());
        assertEquals("com.elvivia.makerstar.ui.app.SplashAct", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // biz_type "3" with projectId 201 must reach the same order that order_type "1" reaches
        // above, recognised by its user name.
        SpaceOrderDetailAct other = start(SpaceOrderDetailAct.class, to(SpaceOrderDetailAct.class).putExtra("custom_content", "{\"projectId\":\"201\",\"biz_type\":\"3\"}"));
        waitFor(() -> "张小明".equals(text(other, R.id.userInfo)));
    }

    /**
     * The first wait also allows for request_state not being in the layout yet; after the tap the
     * loading text must show at once, before the repeated request fails again.
     */
    private static void failsAndRetries(Activity act) throws Exception {
        waitFor(() -> act.findViewById(R.id.request_state) != null && "加载失败，点击重试".equals(text(act, R.id.request_state)));
        tap(act.findViewById(R.id.request_state));
        assertEquals("加载中...", text(act, R.id.request_state));
        waitFor(() -> "加载失败，点击重试".equals(text(act, R.id.request_state)));
    }

    @Test
    public void failedRequestsOfferRetry() throws Exception {
        // Order 202 is not found under order type 1, and order type 9 has no subsidy policy, whose
        // message is also toasted.
        failsAndRetries(start(SpaceOrderDetailAct.class, to(SpaceOrderDetailAct.class).putExtra("order_id", "202").putExtra("order_type", "1")));
        failsAndRetries(start(SubsidyPolicyAct.class, to(SubsidyPolicyAct.class).putExtra("order_type", "9")));
        assertEquals("暂无补贴政策", ShadowToast.getTextOfLatestToast());
    }
}
