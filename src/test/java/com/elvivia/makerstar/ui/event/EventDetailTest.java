/*
 * Robolectric tests drive the event detail screen against seed data. Each test starts the screen
 * for an event id or a push payload, waits for the load to settle, then reads views, taps controls
 * and checks the intents the screen launched. `fill` pushes a hand-built entity straight into
 * `fillData` on the already loaded screen, so one test can step through states the seed lacks.
 * `next` and `nextForResult` take launches off the shadow's queue in order, so each check uses up
 * one launch and a later null means nothing else was started.
 */
package com.elvivia.makerstar.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.entity.CompainEntity;
import com.elvivia.makerstar.entity.MemberListEntity;
import com.elvivia.makerstar.ui.circle.MemberCenterActV2;
import com.elvivia.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.elvivia.makerstar.ui.home.QrCaptureActivity;
import com.elvivia.makerstar.ui.message.ChatActivity;
import com.elvivia.makerstar.ui.user.LoginAct;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class EventDetailTest extends AppTestBase {

    private EventDetailAct open(Intent in) throws Exception {
        EventDetailAct a = start(EventDetailAct.class, in);
        // `&&` binds tighter than `||`, so the failure branch reads request_state only once that
        // view exists. The wait also ends when the screen finishes, which lets the deleted-event
        // and missing-event tests return from `open` as well.
        waitFor(() -> text(a, R.id.tv_event_name).length() > 0 || a.isFinishing()
                || a.findViewById(R.id.request_state) != null && text(a, R.id.request_state).startsWith("加载失败"));
        return a;
    }

    private EventDetailAct open(String id) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), EventDetailAct.class).putExtra("id", id));
    }

    /**
     * Casts to TextView, so the id must name a text view present in the current layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Compares the drawable by the resource id the shadow recorded at creation, so asserts can
     * name R.drawable constants instead of comparing bitmaps.
     */
    private static int img(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Refills the loaded screen with an event the seed lacks. */
    private static void fill(EventDetailAct a, String json) {
        // The base event is registered (isReg "1"), not endorsed, needs check-in and uses chat
        // group g101. The caller's fragment comes after the base keys, so a repeated key such as
        // isReg is read last and its value is the one left in the entity.
        a.fillData(new Gson().fromJson("{\"title\":\"T\",\"type\":\"1\",\"isReg\":\"1\",\"isEndorsed\":0,"
                + "\"isNeedSign\":1,\"chatGroupsId\":\"g101\"," + json + "}", CompainEntity.class));
    }

    private static Intent next(Activity a, Class<?> cls) {
        // Taking the intent removes it from the shadow's queue, so a second call sees the launch
        // after this one.
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return in;
    }

    private static IntentForResult nextForResult(Activity a, Class<?> cls, int code) {
        // Also checks the request code, which the screen uses to tell results apart, for example
        // 100 for the check-in code and 101 for chat.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        assertEquals(code, r.requestCode);
        return r;
    }

    private static void item(Activity a, int id, int pos) {
        // Moves the shadow clock forward two seconds before each click, so consecutive item clicks
        // in one test are spaced in time. The null view and the position doubling as the row id
        // are all that `performItemClick` gets.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((AdapterView<?>) a.findViewById(id)).performItemClick(null, pos, pos);
    }

    @Test
    public void loadShowsFreeEventForRegisteredUser() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("101");
        assertEquals("【沙龙】创业分享会", text(a, R.id.tv_event_name));
        assertEquals("免费", text(a, R.id.tv_event_money));
        assertEquals(View.GONE, vis(a, R.id.pay_container));
        // Enrollment reads as count/limit in both views, with the people suffix only in the header
        // line.
        assertEquals("2/50人", text(a, R.id.tv_event_people));
        assertEquals("2/50", text(a, R.id.member_count));
        assertEquals("06-20 14:00-17:00", text(a, R.id.tv_event_time));
        assertEquals("06月19日 18:00", text(a, R.id.tv_event_end_time));
        assertEquals("创客星空间A座201", text(a, R.id.tv_event_addr));
        assertEquals("创客星", text(a, R.id.tv_event_owner));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_event_content))
                .getLastLoadDataWithBaseURL().data.contains("三位创业者"));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_sign_content))
                .getLastLoadDataWithBaseURL().data.contains("十分钟"));
        // The seed event has two enrolled members and one recommended event.
        assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.tv_event_gr)).getAdapter().getCount());
        assertEquals(1, ((AdapterView<?>) a.findViewById(R.id.listview_event)).getAdapter().getCount());
        assertEquals(View.VISIBLE, vis(a, R.id.sign));
        // The book02 icon marks a registered user whose seed check-in state allows a check-in tap.
        assertEquals(R.drawable.activity_details_ico_book02, img(a, R.id.sign));
        assertEquals(View.GONE, vis(a, R.id.sponsor));
        assertEquals("取消报名", text(a, R.id.tv_to_sign));
        assertEquals(R.drawable.topbar_ico_collect, img(a, R.id.iv_right_s));
        assertEquals(View.VISIBLE, vis(a, R.id.iv_right_s));
        assertEquals(View.VISIBLE, vis(a, R.id.iv_right_two));
        assertEquals(View.GONE, vis(a, R.id.tv_event_requirements));
    }

    @Test
    public void loadShowsPaidEndorsedEvent() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("102");
        assertEquals("20元/人", text(a, R.id.tv_event_money));
        assertEquals("报名费：20元", text(a, R.id.pay_money));
        assertEquals(View.VISIBLE, vis(a, R.id.pay_container));
        // On an endorsed event the sign-up text gives way to the pay container, and the sponsor
        // tools replace the check-in icon.
        assertEquals(View.GONE, vis(a, R.id.tv_to_sign));
        assertEquals(View.VISIBLE, vis(a, R.id.sponsor));
        assertEquals(View.GONE, vis(a, R.id.sign));
        assertEquals("10积分", text(a, R.id.tv_event_requirements));
        assertEquals(R.drawable.activity_details_03fav_sel, img(a, R.id.iv_right_s));
    }

    @Test
    public void pushPayloadLoadsEvent() throws Exception {
        // No id extra is given; the event id comes from the activityId key inside the
        // custom_content JSON string, and no user is logged in.
        EventDetailAct a = open(new Intent(RuntimeEnvironment.getApplication(), EventDetailAct.class)
                .putExtra("custom_content", "{\"activityId\":\"101\"}"));
        assertEquals("【沙龙】创业分享会", text(a, R.id.tv_event_name));
    }

    @Test
    public void favouriteAddAndRemoveFollowCollectCount() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("101");
        tap(a.findViewById(R.id.iv_right_s));
        // Each tap waits for its own toast, so the second tap is made only after the first request
        // has answered. The user's collect count goes from 2 to 3 and back to 2.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.activity_details_03fav_sel, img(a, R.id.iv_right_s));
        assertEquals("3", App.getInstance().user.getCatNum().getCollectNum());
        tap(a.findViewById(R.id.iv_right_s));
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.topbar_ico_collect, img(a, R.id.iv_right_s));
        assertEquals("2", App.getInstance().user.getCatNum().getCollectNum());
    }

    @Test
    public void signUpOpensRegistrationWithEventData() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("102");
        tap(a.findViewById(R.id.btn_to_sign));
        Intent in = next(a, EventRegistrationAct.class);
        assertEquals("102", in.getStringExtra("id"));
        assertEquals("【路演】投资人面对面", in.getStringExtra("title"));
        assertEquals("07-05 09:30-12:00", in.getStringExtra("time"));
        assertEquals("创客星空间B座会议厅", in.getStringExtra("address"));
        // The fee is passed as the bare number, without the unit shown on screen.
        assertEquals("20", in.getStringExtra("money"));
    }

    @Test
    public void checkInByState() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("101");
        tap(a.findViewById(R.id.sign));
        // With the seed check-in state, the tap opens the code screen for result 100.
        assertEquals("101", nextForResult(a, EventCodeAct.class, 100).intent.getStringExtra("id"));
        fill(a, "\"isSign\":2");
        assertEquals(R.drawable.activity_details_ico_book01, img(a, R.id.sign));
        // With isSign 2 the icon switches to book01, and a tap only toasts that check-in is not
        // open.
        tap(a.findViewById(R.id.sign));
        assertEquals("当前不在签到时间内", ShadowToast.getTextOfLatestToast());
        fill(a, "\"isSign\":1");
        assertEquals(R.drawable.activity_details_ico_book03, img(a, R.id.sign));
        fill(a, "\"isSign\":null");
        tap(a.findViewById(R.id.sign));
        // The queue was emptied by the earlier `nextForResult`, so null here means the tap with
        // isSign null started nothing.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void sponsorToolsOpenQrScanAndReview() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("102");
        tap(a.findViewById(R.id.code));
        // The QR scan is tagged with type "event" and uses request code 100, the same code as the
        // check-in screen.
        assertEquals("event", nextForResult(a, QrCaptureActivity.class, 100).intent.getStringExtra("type"));
        tap(a.findViewById(R.id.btn_sign));
        assertEquals("102", next(a, EnrolledMemberAct.class).getStringExtra("id"));
    }

    @Test
    public void membersOpenListAndMemberCenter() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("101");
        tap(a.findViewById(R.id.all_btn));
        assertEquals("101", next(a, ApplyMemberAct.class).getStringExtra("id"));
        // Grid position 1 holds the seed member 3002, whose id is passed to the member center.
        item(a, R.id.tv_event_gr, 1);
        assertEquals("3002", next(a, MemberCenterActV2.class).getStringExtra("id"));
    }

    @Test
    public void recommendedEventOpensScreenByType() throws Exception {
        EventDetailAct a = open("101");
        item(a, R.id.listview_event, 0);
        // No user is logged in here. The seed's only recommended entry, 102, opens another detail
        // screen.
        assertEquals("102", next(a, EventDetailAct.class).getStringExtra("id"));
        fill(a, "\"recommend_activitys\":[{\"id\":\"7\",\"type\":\"1\",\"campaignType\":\"2\"}]");
        item(a, R.id.listview_event, 0);
        Intent in = next(a, EntrepreneurshipMainAct.class);
        assertEquals("7", in.getStringExtra("id"));
        // An entry with a campaignType opens the entrepreneurship screen, and its type extra is
        // the campaignType value, not the entry's own type.
        assertEquals("2", in.getStringExtra("type"));
    }

    @Test
    public void addressOpensMapAndShareOpensChooser() throws Exception {
        EventDetailAct a = open("101");
        tap(a.findViewById(R.id.tv_event_addr));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is a geo URI that starts with the seed latitude and longitude.
        assertTrue(map.getDataString().startsWith("geo:31.230416,121.473701"));
        tap(a.findViewById(R.id.iv_right_two));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share subject is the title without its bracketed prefix, and the text ends with the
        // share path for this event id.
        assertEquals("创业分享会", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/activity?id=101"));
    }

    /** The load's own rejoin has answered, so only the tap's rejoin can open the chat. */
    private static boolean joined(EventDetailAct a) throws Exception {
        // Reads the screen's mCompainEntity field reflectively, with access checks lifted, because
        // the test needs the entity's chat-room flag.
        java.lang.reflect.Field f = EventDetailAct.class.getDeclaredField("mCompainEntity");
        f.setAccessible(true);
        return ((CompainEntity) f.get(a)).isInChatRoom();
    }

    private void chatOpens(EventDetailAct a, String group) throws Exception {
        tap(a.findViewById(R.id.chat));
        // Peeking leaves the launch queued, so `nextForResult` can still take it and check chat
        // request 101 and the group id.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(group, nextForResult(a, ChatActivity.class, 101).intent.getStringExtra("userId"));
    }

    @Test
    public void chatRejoinsGroupThenOpensForRegisteredOrEndorsed() throws Exception {
        loginSeedUser();
        EventDetailAct a = open("101");
        waitFor(() -> joined(a));
        chatOpens(a, "g101");
        // Returning RESULT_OK from chat and tapping again opens the same group, so the result does
        // not block a second entry.
        shadowOf(a).receiveResult(new Intent(a, ChatActivity.class), Activity.RESULT_OK, null);
        chatOpens(a, "g101");
        EventDetailAct endorsed = open("102");
        waitFor(() -> joined(endorsed));
        // Event 102 is endorsed in the seed and opens its own group g102.
        chatOpens(endorsed, "g102");
        // `fill` sets isEndorsed 0, so with isReg "0" the user is neither registered nor endorsed
        // and the tap only toasts.
        fill(a, "\"isReg\":\"0\"");
        tap(a.findViewById(R.id.chat));
        assertEquals("报名活动后才能参与讨论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTapGoesToLoginAndLoginReloads() throws Exception {
        EventDetailAct a = open("101");
        assertEquals("立即报名", text(a, R.id.tv_to_sign));
        // While logged out, the sign-up tap opens login for result 100 instead of registering.
        tap(a.findViewById(R.id.tv_to_sign));
        IntentForResult r = nextForResult(a, LoginAct.class, 100);
        loginSeedUser();
        // The screen reloads as soon as the user logs in, before any login result arrives.
        waitFor(() -> "取消报名".equals(text(a, R.id.tv_to_sign)));
        // The placeholder title X proves that the login result triggers a second reload that
        // restores the seed title.
        fill(a, "\"title\":\"X\"");
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(a, R.id.tv_event_name).contains("创业分享会"));
    }

    @Test
    public void signButtonByTypeAndRegistration() throws Exception {
        EventDetailAct a = open("101");
        String[][] cases = {{"\"isReg\":\"0\"", "立即报名"}, {"\"type\":\"2\"", "报名已截止"},
                {"\"type\":\"4\"", "名额已满"}, {"\"type\":\"3\"", "活动已结束"}};
        for (String[] c : cases) {
            fill(a, c[0]);
            assertEquals(c[1], text(a, R.id.tv_to_sign));
            // Only the unregistered case leaves the button enabled. The type values 2, 3 and 4
            // each disable it with their own text, even though the base entity is registered.
            assertEquals(c[0].contains("isReg"), a.findViewById(R.id.tv_to_sign).isEnabled());
        }
        // After an ended event (type 3) the check-in icon is hidden even though isNeedSign is 1.
        assertEquals(View.GONE, vis(a, R.id.sign));
    }

    @Test
    public void memberGridDropsTenthAndHidesViewAllForNone() throws Exception {
        EventDetailAct a = open("101");
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            m.append(i > 0 ? "," : "").append("{\"member_id\":\"").append(i).append("\"}");
        }
        // The key name enrollment_numbe is what CompainEntity reads.
        fill(a, "\"enrollment_numbe\":\"12\",\"memberList\":[" + m + "]");
        AdapterView<?> grid = a.findViewById(R.id.tv_event_gr);
        assertEquals(11, grid.getAdapter().getCount());
        // Twelve members give eleven grid cells. Cell 9 holds member "10", so member "9", the
        // tenth, is the one dropped.
        assertEquals("10", ((MemberListEntity) grid.getAdapter().getItem(9)).getMember_id());
        assertEquals(View.VISIBLE, vis(a, R.id.all_btn));
        fill(a, "\"enrollment_numbe\":\"0\",\"memberList\":[]");
        assertEquals(View.GONE, vis(a, R.id.all_btn));
        // With a count of 0 and an empty list, both the view-all button and the member layer are
        // hidden.
        assertEquals(View.GONE, vis(a, R.id.member_layer));
    }

    @Test
    public void deletedEventClosesScreen() throws Exception {
        // Seed event 100 makes the screen close itself rather than show an error.
        assertTrue(open("100").isFinishing());
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // For an unknown event the screen stays open, toasts the server message and offers a retry
        // through request_state.
        EventDetailAct a = open("999");
        assertFalse(a.isFinishing());
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.request_state));
        assertEquals("加载中...", text(a, R.id.request_state));
        // Tapping retry shows the loading text right away. The second toast marks the retry's own
        // failure, after which the failure text returns.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("加载失败，点击重试", text(a, R.id.request_state));
    }
}
