/*
 * Shows the detail page for one event loaded by id, and runs registration, favorites, check-in, QR
 * scanning, the event's chat group and sharing from that page. The id comes from the launching
 * intent, or from a push payload read in onStart. requestData GETs the detail, Gson parses the
 * whole response into a CompainEntity, and fillData stores it in mCompainEntity and sets every
 * view's text and visibility from it. Returning from screens started with request code 100, a
 * login broadcast, or the event-bus handlers all call requestData again to refresh the page.
 * Returning from chat (101) re-checks group membership on a background thread.
 */
package com.elvivia.makerstar.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.adapter.EventAdapter2;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.entity.Compaign;
import com.elvivia.makerstar.entity.CompainEntity;
import com.elvivia.makerstar.entity.EventNotify;
import com.elvivia.makerstar.entity.MemberListEntity;
import com.elvivia.makerstar.ui.circle.MemberCenterActV2;
import com.elvivia.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.elvivia.makerstar.ui.home.QrCaptureActivity;
import com.elvivia.makerstar.ui.message.ChatActivity;
import com.elvivia.makerstar.ui.user.LoginAct;
import com.elvivia.makerstar.util.AppUtil;
import com.elvivia.makerstar.util.CMSUtils;
import com.elvivia.makerstar.util.CommonAdapter;
import com.elvivia.makerstar.util.CommonHttp;
import com.elvivia.makerstar.util.HttpParamsBuilder;
import com.elvivia.makerstar.util.JSONUtil;
import com.elvivia.makerstar.util.LogUtil;
import com.elvivia.makerstar.util.LoginAction;
import com.elvivia.makerstar.util.RequestParamsUtil;
import com.elvivia.makerstar.util.ShareUtils;
import com.elvivia.makerstar.util.StringUtil;
import com.elvivia.makerstar.util.TimeUtils;
import com.elvivia.makerstar.util.ToastUtil;
import com.elvivia.makerstar.util.ViewHelper;
import com.elvivia.makerstar.util.ViewHolder;
import com.elvivia.makerstar.util.XGViewHelper;
import com.elvivia.makerstar.widget.ConfirmDialog;
import com.elvivia.makerstar.widget.LimitedDialog;
import com.elvivia.makerstar.widget.MyWebView;
import com.elvivia.makerstar.widget.ObservableScrollView;
import com.elvivia.makerstar.widget.TiledImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most buttons on the page, which onClick tells apart by view id.
 * The chat entry works through the isClick flag: toChatRoom opens chat only while isClick is true,
 * and only a tap on the chat view sets it.
 */
public class EventDetailAct extends BaseAct implements View.OnClickListener {

    @ViewInject(id = R.id.listview_event)
    ListView listview_event;
    /**
     * Built again on every fillData call from the recommended-events list, so it always wraps the
     * current activity_list.
     */
    private EventAdapter2 mAdapter;
    @ViewInject(id = R.id.btn_to_sign)
    Button btn_to_sign;//立即报名
    /**
     * Not injected. initData assigns it from getRightOneView(), and initEvent registers the click
     * listener on it, so initData must run before initEvent. It stays hidden until fillData shows
     * it after the first successful load.
     */
    ImageView tv_collect;
    @ViewInject(id = R.id.sign)
    private ImageView sign;
    @ViewInject(id = R.id.code)
    private ImageView code;
    @ViewInject(id = R.id.btn_sign)
    private TextView btn_sign;
    @ViewInject(id = R.id.sponsor)
    private View sponsor;
    @ViewInject(id = R.id.chat)
    View chat;//参与讨论

    @ViewInject(id = R.id.all_btn)
    ImageView all_btn;
    /**
     * 活动主题名称
     */
    @ViewInject(id = R.id.tv_event_name)
    private TextView tv_event_name;
    /**
     * 活动费用
     */
    @ViewInject(id = R.id.tv_event_money)
    TextView tv_event_money;
    /**
     * 审核人数
     */
    @ViewInject(id = R.id.member_count)
    TextView member_count;
    /**
     * 活动图片
     */
    @ViewInject(id = R.id.iv_event_pic)
    TiledImageView iv_event_pic;
    @ViewInject(id = R.id.tv_event_gr)
    private GridView tv_event_gr;
    /**
     * 立即报名
     */
    @ViewInject(id = R.id.tv_to_sign)
    Button tv_to_sign;
    /**
     * 活动报名人数
     */
    @ViewInject(id = R.id.tv_event_people)
    private TextView tv_event_people;
    /**
     * 活动地址
     */
    @ViewInject(id = R.id.tv_event_addr)
    private TextView tv_event_addr;
    /**
     * 活动时间
     */
    @ViewInject(id = R.id.tv_event_time)
    private TextView tv_event_time;
    /**
     * 报名截止
     */
    @ViewInject(id = R.id.tv_event_end_time)
    private TextView tv_event_end_time;
    /**
     * 主办方
     */
    @ViewInject(id = R.id.tv_event_owner)
    private TextView tv_event_owner;
    /**
     * 活动内容
     */
    @ViewInject(id = R.id.wv_event_content)
    private MyWebView wv_event_content;
    @ViewInject(id = R.id.wv_sign_content)
    private MyWebView wv_sign_content;
    @ViewInject(id = R.id.titleBar)
    private ViewGroup titleBar;

    private ShareUtils shareUtils;
    /**
     * Pixel scroll offset at which the title bar changes from transparent to a solid color;
     * initData sets it from R.dimen.top_title_height.
     */
    private int scroll_y;
    /**
     * Created in initData and read in every onStart to get a push payload that may carry another
     * event id.
     */
    private XGViewHelper xgViewHelper;
    @ViewInject(id = R.id.pay_container)
    View pay_container;//支付相关的容器
    @ViewInject(id = R.id.pay_money)
    TextView pay_money;
    @ViewInject(id = R.id.moeny_layer)
    View moeny_layer;//活动费用相关容器
    @ViewInject(id = R.id.tv_event_requirements)
    TextView tv_event_requirements;//活动需求积分
    @ViewInject(id = R.id.requres_txt)
    TextView requres_txt;//活动需求积分文字
    @ViewInject(id = R.id.sv_event_detail)
    ObservableScrollView sv_event_detail;
    @ViewInject(id = R.id.activity_line)
    View activity_line;
    @ViewInject(id = R.id.activity_layer)
    View activity_layer;
    @ViewInject(id = R.id.member_layer)
    View member_layer;
    /**
     * Relative path from the detail response; the share action puts Config.REQ_URL_REQ in front of
     * it.
     */
    private String shareUrl;
    /**
     * JSON string built in fillData with type "4", the event id, the title as desc and the picture
     * as imgUrl, then passed to ShareUtils.
     */
    private String shareData;//分享所需数据
    /**
     * Event id sent with every detail, favorite and sign request. It can be replaced by the
     * activityId of a push payload in onStart.
     */
    private String id;
    /**
     * Any non-empty value makes showSignText hide the sign-up, sponsor and check-in controls,
     * whatever the event's state.
     */
    private String flag;
    /**
     * When this is "1", onBackPressed calls finish() instead of the default back behaviour.
     */
    private String isMain;
    /**
     * Favorite state: "0" means not saved and "1" means saved. fillData sets it from the response
     * and the two favorite requests change it. While it is null or empty, a tap on the favorite
     * icon does nothing.
     */
    String hasStrore;//收藏活动
    private String eventTitle;//活动标题
    /**
     * Replaced by the recommended list in fillData. Its indexes match the list view positions used
     * by the item click handler.
     */
    List<Compaign> activity_list = new ArrayList<Compaign>();
    /**
     * Null until the first successful load. The sign, check-in and chat handlers call methods on
     * it without a null check.
     */
    private CompainEntity mCompainEntity;
    private LayoutInflater mInflater;
    private int page = 1;

    @Override
    protected void onResume() {
        // Clearing the flag here means a rejoinGroup success that arrives after the user comes
        // back to this screen does not open the chat by itself; the user must tap chat again.
        isClick = false;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any broadcast on the login action calls requestData(true), which reloads the page with a
        // progress dialog. The receiver is unregistered in onDestroy, so the two calls stay
        // paired.
        IntentFilter intentFilter = new IntentFilter("com.elvivia.makerstar.login");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // shareUtils is created only when share is tapped, so it can still be null here.
        if (shareUtils != null) {
            shareUtils.onDestroy();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_event_detail);
    }
    /**
     * Set to true only by a tap on the chat view. It is cleared in onResume, in initData and on
     * every successful detail load.
     */
    boolean isClick = false;

    @Override
    protected void initData() {
        isClick = false;
        /**
         * 是否是main
         */
        isMain = getIntent().getStringExtra("isMain");

        setRequestInit();
        initLeftIv();
        getResources().getDimensionPixelSize(
                R.dimen.title_tab_height);
        // scroll_y is compared against the scroll view's y offset in the listener that initEvent
        // registers.
        scroll_y = getResources().getDimensionPixelSize(R.dimen.top_title_height);
        titleBar.setBackgroundResource(R.color.transparent);
        tv_collect = getRightOneView();
        tv_collect.setVisibility(View.GONE);
        tv_event_gr.setFocusable(false);
        // Share does nothing until mCompainEntity has loaded. The share text is "address/date".
        // The image is set only when the picture path is non-empty.
        initRightTwo(R.drawable.ico_share, "", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps for which AppUtil.isFastClick returns true are ignored; every handler in
                // this page uses the same check.
                if (!AppUtil.isFastClick()) {
                    if (mCompainEntity != null) {
                        MobclickAgent.onEvent(EventDetailAct.this, "umeng_share");
                        // A new ShareUtils is made on each tap and kept in the field, so
                        // onActivityResult, onNewIntent and onDestroy pass their calls to the
                        // latest one.
                        shareUtils = new ShareUtils(EventDetailAct.this, null);
                        shareUtils.setShareTitle(eventTitle);
                        shareUtils.setShareText(mCompainEntity.getAddress() + "/"
                                + mCompainEntity.getDate());
                        shareUtils.setShareUrl(Config.REQ_URL_REQ + shareUrl);
                        if (StringUtil.isNotEmpty(mCompainEntity.getPic())) {
                            shareUtils.setShareImage(Config.IMG_URL_PRE
                                    + mCompainEntity.getPic());
                        }
                        shareUtils.setShareData(shareData);
                        shareUtils.showDialog(true);
                    }
                }
            }
        });
        View right_TV = findViewById(R.id.tv_right_text);
        // Hidden until a detail request succeeds; the success handler in requestData shows it
        // again.
        right_TV.setVisibility(View.GONE);
        //默认不可以点击
        tv_to_sign.setEnabled(false);
        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        statistics("9", id);
        mInflater = LayoutInflater.from(this);
        xgViewHelper = new XGViewHelper(this);
        LogUtil.e(TAG, "id ===" + id);
        // With no id in the intent no request is sent here; onStart may still load one from a push
        // payload.
        if (StringUtil.isNotEmpty(id)) {
            requestData();
        }
        MobclickAgent.onEvent(this, "umeng_event_detail");
        // Both web views get the same scroll listener; see setSetting.
        setSetting(wv_event_content);
        setSetting(wv_sign_content);
    }

    /**
     * Registers a scroll listener that works out the rendered content height as contentHeight
     * times scale. For example, 1000 × 1.5 gives 1500, which counts as the bottom when the view
     * height of 600 plus scrollY of 900 equals it. The bottom branch has no code, so the listener
     * only logs the height.
     */
    void setSetting(final MyWebView webView) {
        webView.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // webcontent高度
                float webviewHight = webView.getContentHeight()
                        * webView.getScale();
                LogUtil.e(TAG, "webviewHight=======" + webviewHight);
                // 判断滚动条是否滚动到底端
                if ((int) webviewHight == (webView.getHeight() + webView
                        .getScrollY())) {
                    // 已经处于底端
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        /**
         * xg推送信息解析
         */
        JSONObject jo = xgViewHelper.onStart();
        // Runs on every start. When a push payload is present, its activityId replaces id and the
        // page reloads, which can be a second request after the one from initData.
        if (jo != null) {
            id = jo.optString("activityId");
            requestData();
        }
    }

    @Override
    protected void initEvent() {
        tv_to_sign.setOnClickListener(this);
        btn_to_sign.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        // The sign (review) button is always visible. Its label is filled with the sign count in
        // fillData.
        btn_sign.setVisibility(View.VISIBLE);
        sign.setOnClickListener(this);
        chat.setOnClickListener(this);
        all_btn.setOnClickListener(this);
        code.setOnClickListener(this);
        tv_event_addr.setOnClickListener(this);
        // position indexes mCompainEntity.getMemberList(), the same list object the grid adapter
        // shows after fillData may remove an entry, so grid positions and list indexes stay in
        // line. Guests are sent to the login screen instead.
        tv_event_gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(EventDetailAct.this)) {
                        MemberListEntity bean = mCompainEntity.getMemberList().get(
                                position);
                        Intent in = new Intent(EventDetailAct.this,
                                MemberCenterActV2.class);
                        in.putExtra("id", bean.getMember_id());
                        startActivity(in);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
            }
        });
        // Recommended items of type "1" open EntrepreneurshipMainAct. Every other type opens a new
        // instance of this detail screen. Both get the item's id, title and campaign type. The id
        // parameter here hides the id field.
        listview_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                if (!AppUtil.isFastClick()) {
                    Compaign compaign = activity_list.get(position);
                    if (compaign.getType().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", compaign.getId());
                        bundle.putString("title", compaign.getTitle());
                        bundle.putString("type", compaign.getCampaignType());
                        startActivity(EntrepreneurshipMainAct.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", compaign.getId());
                        bundle.putString("title", compaign.getTitle());
                        bundle.putString("type", compaign.getCampaignType());
                        startActivity(EventDetailAct.class, bundle);
                    }
                }
            }
        });
        sv_event_detail.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x,
                                        int y, int oldx, int oldy) {
                // For example, with scroll_y = 150 px, a scroll to y = 151 switches the bar to
                // top_bg2 and a scroll back to 150 makes it transparent again.
                if (y > scroll_y) {
                    titleBar.setBackgroundResource(R.color.top_bg2);
                } else {
                    titleBar.setBackgroundResource(R.color.transparent);
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // Sends the same fType/fId pair as requestCollect, but to the FAVORITEPOST endpoint. Only
        // errorCode "0000" counts as success; any other code leaves the icon and hasStrore as they
        // were.
        AjaxParams params = HttpParamsBuilder.begin().addToken()
                .add("fType", "activities_data").add("fId", id).end();
        new CommonHttp(EventDetailAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                if (resp.optString("errorCode").equals("0000")) {
                    ToastUtil.show(
                            EventDetailAct.this,
                            getResources().getString(
                                    R.string.cancle_collect));
                    hasStrore = "0";
                    tv_collect
                            .setImageResource(R.drawable.topbar_ico_collect);
                    // On removal the collect counter is passed -1; on adding it is passed 1.
                    LoginAction.setCollectCount(-1);
                }
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.FAVORITEPOST, params);
    }

    /**
     * 收藏
     */
    private void requestCollect() {
        // Sends a POST with the token, fType "activities_data" and the event id. When the reply
        // has errorCode "0000", hasStrore becomes "1" so the next tap removes the favorite.
        AjaxParams params = HttpParamsBuilder.begin().addToken()
                .add("fType", "activities_data").add("fId", id).end();
        new CommonHttp(EventDetailAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                if (resp.optString("errorCode").equals("0000")) {
                    hasStrore = "1";
                    ToastUtil.show(
                            EventDetailAct.this,
                            getResources().getString(
                                    R.string.collect_success));
                    tv_collect
                            .setImageResource(R.drawable.activity_details_03fav_sel);
                    LoginAction.setCollectCount(1);
                }
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.FAVORITE, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Favorite icon. When hasStrore is "0" the event is added, when it has any other
            // non-empty value (for example "1") it is removed, and when it is empty nothing
            // happens. Guests go to login with request code 100, and the result reloads the page.
            case R.id.iv_right_s: {// 收藏
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(this)) {
                        if (!TextUtils.isEmpty(hasStrore)) {
                            if (TextUtils.equals("0", hasStrore)) {
                                requestCollect();
                            } else {
                                cancelCollect();
                            }
                        }
                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }
                }
                break;
            }
            case R.id.comment: {// 评论
                if (!AppUtil.isFastClick()) {

                }
                break;
            }
            // Check-in. isSign 0 opens EventCodeAct with the id and sponsor under request code
            // 100. isSign 2 shows the not-check-in-time toast. isSign 1 or null does nothing. It
            // needs mCompainEntity to be loaded.
            case R.id.sign://签到
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(this)) {
                        if (mCompainEntity.getIsSign() != null && mCompainEntity.getIsSign() == 0) {
                            Intent in = new Intent(this, EventCodeAct.class);
                            in.putExtra("id", id);
                            in.putExtra("sponsor", mCompainEntity.getSponsor());
                            startActivityForResult(in, 100);
                        } else if (mCompainEntity.getIsSign() != null && mCompainEntity.getIsSign() == 2) {
                            ToastUtil.show(EventDetailAct.this, getResources().getString(R.string.no_check_in_time));
                        }
                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }
                }
                break;
            // Opens the QR scanner with type "event". Request code 100 makes onActivityResult
            // reload the detail when the scanner returns.
            case R.id.code:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(this)) {
                        Intent in = new Intent(this, QrCaptureActivity.class);
                        in.putExtra("type", "event");
                        startActivityForResult(in, 100);
                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }
                }
                break;
            case R.id.btn_sign://审核
                if (!AppUtil.isFastClick()) {
                    Intent enrolledIntent = new Intent(EventDetailAct.this, EnrolledMemberAct.class);
                    enrolledIntent.putExtra("id", id);
                    startActivity(enrolledIntent);
                }
                break;
            // isClick is set before any path is taken, so toChatRoom goes ahead whether it is
            // called directly or after rejoinGroup succeeds. Endorsed events (isEndorsed == 1)
            // skip the registration check. Other events need isReg "1", or else the sign-up-first
            // toast is shown.
            case R.id.chat:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(EventDetailAct.this)) {
                        isClick = true;
                        if (mCompainEntity.getIsEndorsed() != null && mCompainEntity.getIsEndorsed() == 1) {
                            if (mCompainEntity.isInChatRoom()) {
                                toChatRoom();
                            } else {
                                rejoinGroup();
                            }
                        } else {
                            if (TextUtils.equals("1", mCompainEntity.isReg)) {
                                if (mCompainEntity.isInChatRoom()) {
                                    toChatRoom();
                                } else {
                                    rejoinGroup();
                                }
                            } else {
                                ToastUtil.show(EventDetailAct.this, R.string.activity_sign_group);
                            }
                        }

                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }
                }
                break;
            // Opens the map only when the entity has both lat and lng. It passes the shown address
            // text and App.address along with the coordinates.
            case R.id.tv_event_addr://跳转地图
                if (!AppUtil.isFastClick() && mCompainEntity != null
                        && StringUtil.isNotEmpty(mCompainEntity.getLat()) && StringUtil.isNotEmpty(mCompainEntity.getLng())) {
                    StringUtil.openAimap(EventDetailAct.this, tv_event_addr.getText()
                            .toString(), mCompainEntity.getLat(), mCompainEntity.getLng(), App.address);
                }
                break;
            case R.id.all_btn: // 查看全部报名
                if (!AppUtil.isFastClick()) {
                    Intent applyIntent = new Intent(EventDetailAct.this, ApplyMemberAct.class);
                    applyIntent.putExtra("id", id);
                    startActivity(applyIntent);
                }
                break;
            case R.id.btn_to_sign: { //报名按钮
                // The tag holds the fee string, which fillData sets only in the paid branch, and
                // it is passed through to the registration screen.
                String money = (String) tv_event_money.getTag();

                if (!AppUtil.isFastClick()) {
                    LogUtil.e(TAG, "--------1111-------");
                    if (LoginAction.isLogin(this)) {
                        LogUtil.e(TAG, "--------222-------");
                        handleSignEvent(money);
                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }
                }
                break;
            }
            case R.id.tv_to_sign: { //报名按钮
                String money = (String) tv_event_money.getTag();

                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(this)) {
                        handleSignEvent(money);
                    } else {
                        Intent in = new Intent(this, LoginAct.class);
                        startActivityForResult(in, 100);
                    }
                }
                break;
            }
        }
    }

    /**
     * Does nothing unless isClick is true, so the automatic rejoinGroup call in every fillData
     * never opens the chat alone. The chat opens as a group (chatType 2) with the group id passed
     * as "userId". Request code 101 makes onActivityResult re-check membership when it returns.
     */
    private void toChatRoom() {
        LogUtil.e(TAG, "isClick======" + isClick);
        if (isClick) {
            EMClient.getInstance().groupManager().getAllGroups();
            if (LoginAction.isLogin(this)) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", mCompainEntity.getChatGroupsId());
                startActivityForResult(intent, 101);
            } else {
                Intent in = new Intent(this, LoginAct.class);
                startActivityForResult(in, 100);
            }
        }
    }

    /**
     * Reloads this page, then posts a Compaign notification. When that is delivered here too, the
     * handler below reloads once more.
     */
    public void onEvent(EventNotify.UpdateEvent e) {
        requestData(false);
        App.EVENTBUS.post(new EventNotify.Compaign());
    }

    public void onEvent(EventNotify.Compaign s) {
        LogUtil.e(TAG, "s=======" + s);
        requestData(false);
    }

    /**
     * Shows a confirm dialog with its cancel button hidden and the cancelled-registration text.
     * Both callbacks are empty. The text and button are set after show().
     */
    private void cancelBaomingSuccess() {
        ConfirmDialog dialog = new ConfirmDialog(EventDetailAct.this,
                new ConfirmDialog.OnConfirmEvent() {

                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.show();
        dialog.setCancelVisible(View.GONE);
        dialog.setContentText(getResources().getString(
                R.string.cancle_registered));
    }

    /**
     * Loads without a progress dialog; used by initData, onStart and request code 100 results.
     */
    void requestData() {
        requestData(false);
    }

    /**
     * GETs the event detail by id with the user token. On success the whole response goes to
     * fillData. On failure or connection error the page shows its failure state, whose retry calls
     * this method again without a dialog.
     */
    void requestData(boolean showDialog) {
        AjaxParams params = HttpParamsBuilder.begin().add("id", id)
                .addToken().end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Cleared before fillData because fillData calls rejoinGroup, and its success must
                // not jump into the chat unless the user has just tapped chat.
                isClick = false;
                setRequestSuccess();
                View right_TV = findViewById(R.id.tv_right_text);
                right_TV.setVisibility(View.VISIBLE);
                CompainEntity bean = new Gson().fromJson(resp.toString(),
                        CompainEntity.class);
                fillData(bean);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                try {
                    // A failure message that contains the deleted-event text closes the page
                    // through onBackPressed without showing the retry view. A reply with no
                    // errorMsg throws JSONException, which is caught, and then falls through to
                    // the normal failure handling.
                    if (resp.getString("errorMsg").contains("活动已删除")) {
                        onBackPressed();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setRequestFailure(new BaseAct.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(false);
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new BaseAct.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(false);
                    }
                });
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.GET).showToast(true).showDialog(showDialog)
                .sendRequest(Constant.COMPAIGN_DETAIL, params);
    }


    /**
     * Stores the entity and sets up the whole page from it. Later steps override earlier ones:
     * showSignText runs after the fee section, and the endorsed check after that hides tv_to_sign
     * again. It ends by calling rejoinGroup and scrolling back to the top.
     */
    public void fillData(CompainEntity bean) {
        this.mCompainEntity = bean;
        JSONObject jo = new JSONObject();
        JSONUtil.putJsonString(jo, "type", "4");
        JSONUtil.putJsonString(jo, "id", id);
        JSONUtil.putJsonString(jo, "desc", mCompainEntity.title);
        JSONUtil.putJsonString(jo, "imgUrl", mCompainEntity.pic);
        shareData = jo.toString();
        tv_collect.setVisibility(View.VISIBLE);

        //设置更多活动
        activity_list = mCompainEntity.getRecommend_activitys();
        // The recommended section (header, divider and list) is shown only when the list is
        // non-null and non-empty.
        if (activity_list != null && !activity_list.isEmpty()) {
            activity_layer.setVisibility(View.VISIBLE);
            activity_line.setVisibility(View.VISIBLE);
            listview_event.setVisibility(View.VISIBLE);
            mAdapter = new EventAdapter2(this, R.layout.event_item_detail,
                    activity_list);
            listview_event.setAdapter(mAdapter);
        } else {
            activity_layer.setVisibility(View.GONE);
            activity_line.setVisibility(View.GONE);
            listview_event.setVisibility(View.GONE);
        }
        // With typeName "Workshop" and title "Demo" the header reads "【Workshop】Demo". An empty
        // typeName shows only the title.
        if (StringUtil.isEmpty(bean.typeName)) {
            tv_event_name.setText(bean.title);
        } else {
            tv_event_name.setText("【" + bean.typeName + "】" + bean.title);
        }
        //报名费，"0.00"或为空时表示免费
        String money = mCompainEntity.getRegistration_fee();

        // Only an empty fee or the exact string "0.00" counts as free. For example, "20.00" shows
        // "20.00元/人", sets the tag to "20.00", shows the pay bar with "报名费：20.00元" and hides
        // tv_to_sign.
        if (StringUtil.isNotEmpty(money)) {
            if (TextUtils.equals(money, "0.00")) {
                //活动费用
                tv_event_money.setText("免费");
                moeny_layer.setVisibility(View.GONE);
                pay_container.setVisibility(View.GONE);
                tv_to_sign.setVisibility(View.VISIBLE);
            } else {

                //活动费用
                tv_event_money.setText(money + "元/人");
                tv_event_money.setTag(money);
                moeny_layer.setVisibility(View.VISIBLE);
                pay_container.setVisibility(View.VISIBLE);
                tv_to_sign.setVisibility(View.GONE);
                //报名费：20元
                pay_money.setText("报名费：" + money + "元");

            }
        } else {
            tv_event_money.setText("免费");
            moeny_layer.setVisibility(View.GONE);
            pay_container.setVisibility(View.GONE);
            tv_to_sign.setVisibility(View.VISIBLE);
        }

        // A registered user always gets tv_to_sign back and the pay bar hidden, even for a paid
        // event, so the same button can show the cancel-registration state.
        if (TextUtils.equals("1", mCompainEntity.isReg)) {
            pay_container.setVisibility(View.GONE);
            tv_to_sign.setVisibility(View.VISIBLE);
        }
        eventTitle = bean.title;
        shareUrl = bean.shareUrl;
        // The sign button label is the localized sign text, two spaces and the count, for example
        // "Sign  5".
        btn_sign.setText(getResources().getString(R.string.sign) + "  " + bean.getSignCount());
        // The chat entry is shown only when the event has a chat group id. rejoinGroup and
        // toChatRoom rely on the same id.
        if (StringUtil.isEmpty(bean.getChatGroupsId())) {
            chat.setVisibility(View.GONE);
        } else {
            chat.setVisibility(View.VISIBLE);
        }
        // The points requirement row is hidden when needPointNum is null or not above zero.
        if (bean.getNeedPointNum() != null && bean.getNeedPointNum() > 0) {
            tv_event_requirements.setText(bean.getNeedPointNum() + getResources().getString(R.string.integral));
        } else {
            requres_txt.setVisibility(View.GONE);
            tv_event_requirements.setVisibility(View.GONE);
        }
        // Glide fails to start a load for a destroyed activity, so the load is skipped when the
        // response arrives after the screen is closed.
        if (!isDestroyed()) {
            Glide.with(this)
                    .load(Config.IMG_URL_PRE + bean.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(1000)
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            iv_event_pic.setImageDrawable(resource);
                        }
                    });
        }
        int number = 0;
        if (StringUtil.isNotEmpty(bean.getEnrollment_numbe())) {
            // The enrollment count must be a decimal integer string. An empty value stays 0, which
            // hides the member section.
            number = Integer.valueOf(bean.getEnrollment_numbe());
        }
        if (number > 0) {
            member_layer.setVisibility(View.VISIBLE);
        } else {
            member_layer.setVisibility(View.GONE);
        }
        // Shows "enrolled/limit", for example "12/50".
        member_count.setText(bean.getEnrollment_numbe() + "/" + bean.getLimit_number());

        if (bean.getMemberList() != null) {
            if (bean.getMemberList().size() <= 0) {
                all_btn.setVisibility(View.GONE);
            }
            List<MemberListEntity> list = bean.getMemberList();
            // With ten or more members the entry at index 9 is removed from the entity's own list
            // before it is bound, so 10 members become 9 cells. The grid click handler indexes
            // this same shortened list.
            if (list.size() >= 10){
                list.remove(9);
            }
            tv_event_gr.setAdapter(new PeopleAdapter(this,
                    R.layout.item_event_member, list));
        } else {
            all_btn.setVisibility(View.GONE);
        }
        // Endorsed events hide the check-in icon and show the sponsor view only when isNeedSign is
        // 1. For other events the sponsor view is hidden, and check-in is shown only to registered
        // users when isNeedSign is 1. Its icon is chosen by isSign 0, 1 or 2, and null leaves it
        // unchanged.
        if (bean.getIsEndorsed() != null) {
            if (bean.getIsEndorsed() == 1) {

                sponsor.setVisibility(View.VISIBLE);
                if (bean.getIsNeedSign() != null && bean.getIsNeedSign() == 1) {
                    sponsor.setVisibility(View.VISIBLE);
                } else {
                    sponsor.setVisibility(View.GONE);
                }
                sign.setVisibility(View.GONE);
            } else {
                sponsor.setVisibility(View.GONE);
                sign.setVisibility(View.GONE);
                if (TextUtils.equals("1", bean.isReg)) {
                    sign.setVisibility(View.VISIBLE);
                    if (bean.getIsNeedSign() != null && bean.getIsNeedSign() == 1) {
                        sign.setVisibility(View.VISIBLE);
                    } else {
                        sign.setVisibility(View.GONE);
                    }
                    if (bean.getIsSign() != null) {
                        if (bean.getIsSign() == 0) {
                            sign.setImageResource(R.drawable.activity_details_ico_book02);
                        } else if (bean.getIsSign() == 1) {
                            sign.setImageResource(R.drawable.activity_details_ico_book03);
                        } else if (bean.getIsSign() == 2) {
                            sign.setImageResource(R.drawable.activity_details_ico_book01);
                        }
                    }
                }

            }
        }
        tv_event_people.setText(bean.getEnrollment_numbe() + "/" + bean.getLimit_number()
                + getResources().getString(R.string.people_activity));
        tv_event_addr.setText(bean.getAddress());
        tv_event_time.setText(TimeUtils.activityTime(bean.getDate(), bean.getEndTime(), true));
        tv_event_end_time.setText(ViewHelper.getDisplayTime4(bean.getApplyendDate()));
        tv_event_owner.setText(bean.getSponsor());
        // content fills the event description and des fills the second web view.
        CMSUtils.setWebViewData(wv_event_content, bean.content);
        CMSUtils.setWebViewData(wv_sign_content, bean.des);
        // Run after the fee branch so that the event state decides the button's text and enabled
        // state. The endorsed check right after then hides the button for endorsed events.
        showSignText();
        if (bean.getIsEndorsed() != null && bean.getIsEndorsed() == 1) {
            tv_to_sign.setVisibility(View.GONE);
        }
        // Reset to the unsaved icon first, then switched to the saved icon only when hasStore is
        // "1"; null or other values keep the unsaved icon.
        hasStrore = bean.getHasStore();
        tv_collect.setImageResource(R.drawable.topbar_ico_collect);
        tv_collect.setOnClickListener(this);
        if (bean.getHasStore() != null) {
            if (TextUtils.equals("0", bean.getHasStore())) {
                tv_collect.setImageResource(R.drawable.topbar_ico_collect);
            } else if (TextUtils.equals("1", bean.getHasStore())) {
                tv_collect
                        .setImageResource(R.drawable.activity_details_03fav_sel);
            }
        }
        // Called on every load that has a group id. It sends the rejoin request without UI, and
        // its success path goes to toChatRoom, which isClick blocks.
        rejoinGroup();
        sv_event_detail.scrollTo(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results go to ShareUtils first. Then 100 (login, check-in, QR) reloads the detail and
        // 101 (chat) re-checks whether the user is still in the group.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != shareUtils) {
            shareUtils.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 100) {
            requestData();
        }
        if (requestCode == 101) {//环信回调
            getChatRoomMember();
        }
    }


    /**
     * Binds member avatars into the grid, cropped to circles, with the default avatar as
     * placeholder and error image. Like fillData, it skips the load once the activity is
     * destroyed.
     */
    class PeopleAdapter extends CommonAdapter<MemberListEntity> {
        public PeopleAdapter(Context context, int layoutId,
                             List<MemberListEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final MemberListEntity item) {
            final ImageView iv = holder.getView(R.id.logo);
            getResources().getDimensionPixelSize(
                    R.dimen.title_tab_height);

            if (!isDestroyed()) {
                Glide.with(EventDetailAct.this)
                        .load(Config.IMG_URL_PRE + item.getPhoto())
                        .bitmapTransform(new CropCircleTransformation(EventDetailAct.this))
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                iv.setImageDrawable(resource);
                            }
                        });
            }
        }
    }

    /**
     * Reloads with a progress dialog on the login broadcast, so login state, registration and
     * favorite state show the new user.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestData(true);
        }
    };

    /**
     * Sets the sign-up button from the event type and registration. A non-empty flag hides the
     * controls. Type "3" shows ended, "2" shows the deadline text and "4" shows full, all
     * disabled. Type "1" enables the button: registered users see the cancel text in the selected
     * state, others see sign up. Other types leave the button as it was.
     */
    private void showSignText() {
        if (mCompainEntity != null) {

            if (!StringUtil.isEmpty(flag)) {
                tv_to_sign.setVisibility(View.GONE);
                sponsor.setVisibility(View.GONE);
                sign.setVisibility(View.GONE);
            } else if (TextUtils.equals("3", mCompainEntity.getType())) {
                tv_to_sign.setEnabled(false);
                tv_to_sign.setText(getResources().getString(R.string.end));
                sponsor.setVisibility(View.GONE);
                sign.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("2", mCompainEntity.getType())) {
                    tv_to_sign.setEnabled(false);
                    tv_to_sign.setText(getResources().getString(R.string.deadline));
                } else if (TextUtils.equals("4", mCompainEntity.getType())) {
                    tv_to_sign.setEnabled(false);
                    tv_to_sign.setText("名额已满");
                }
                if (TextUtils.equals("1", mCompainEntity.getType())) {
                    tv_to_sign.setEnabled(true);
                    if (TextUtils.equals("1", mCompainEntity.isReg)) {
                        tv_to_sign.setText(getResources().getString(R.string.cancle_registration));
                        tv_to_sign.setSelected(true);
                    } else {
                        tv_to_sign.setText(getResources().getString(R.string.sign_up));
                        tv_to_sign.setSelected(false);
                    }
                } else if (TextUtils.equals("3", mCompainEntity.getType())) {
                    tv_to_sign.setEnabled(false);
                    tv_to_sign.setText(getResources().getString(R.string.end));
                    sponsor.setVisibility(View.GONE);
                    sign.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing until mCompainEntity is loaded. It appends an "EventSign|time," entry to
     * App.stringBuffer. It opens EventRegistrationAct only for users who are not registered; a
     * registered user's tap stops here.
     */
    private void handleSignEvent(String money) {
        if (mCompainEntity != null) {
            App.stringBuffer.append("EventSign|" + ViewHelper.getCurrentTime() + ",");
            if (!TextUtils.equals("1", mCompainEntity.isReg)) {
                LogUtil.e(TAG, "===no sign===");
                Intent in = new Intent(this, EventRegistrationAct.class);
                String title;
                if (StringUtil.isNotEmpty(mCompainEntity.getTypeName())) {
                    // Built the same way as the page header, so the registration screen shows the
                    // same bracketed type and title.
                    title = "【" + mCompainEntity.getTypeName() + "】" + mCompainEntity.getTitle();
                } else {
                    title = mCompainEntity.getTitle();
                }
                in.putExtra("id", id);
                in.putExtra("title", title);
                in.putExtra("time", TimeUtils.activityTime(mCompainEntity.getDate(), mCompainEntity.getEndTime(), true));
                in.putExtra("address", mCompainEntity.getAddress());
                in.putExtra("money", money);
                startActivity(in);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes new intents to the current ShareUtils, if share has been used.
        if (null != shareUtils) {
            shareUtils.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // With isMain "1" the screen only finishes; any other value, including null, uses the
        // default back handling.
        if(!TextUtils.isEmpty(isMain)&&isMain.equals("1")){
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a LimitedDialog with the enroll-activity text; its second button, labeled with the
     * got-it text, dismisses it.
     */
    private void showDialog() {
        final LimitedDialog dialog = new LimitedDialog(this);
        dialog.show();
        dialog.setText(getResources().getString(R.string.enroll_activity));
        dialog.setSecondText(getResources().getString(R.string.kown));
        dialog.setSecondClick(new LimitedDialog.SecondBtnClickListener() {

            @Override
            public void clickListener() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs only when the entity has a chat group id. It POSTs chat_groups_id wrapped by
     * RequestParamsUtil.getHttpParams as the "params" field, with no dialog or toast. Success
     * marks the user as in the chat room and calls toChatRoom, which opens chat only if isClick is
     * set.
     */
    void rejoinGroup() {
        if (mCompainEntity != null && !StringUtil.isEmpty(mCompainEntity.getChatGroupsId())) {
            AjaxParams params = new AjaxParams();
            Map<String, String> map = new HashMap<String, String>();
            map.put("chat_groups_id", mCompainEntity.getChatGroupsId());
            params.put("params", RequestParamsUtil.getHttpParams(map));
            new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                    if(mCompainEntity!=null){
                        mCompainEntity.setInChatRoom(true);
                    }
                    toChatRoom();
                }
            }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.REJOIN_GROUP_CHAT, params);
        }
    }

    /**
     * Marks the user as out of the group first. Then a background thread fetches the group from
     * the Hyphenate server and sets inChatRoom back to true when a member name matches the current
     * user's Hyphenate username. A guest, a HyphenateException or a null member list leaves it
     * false. Nothing is redrawn; the next chat tap reads the flag.
     */
    void getChatRoomMember() {
        mCompainEntity.setInChatRoom(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroup group = null;
                try {
                    if(!LoginAction.isLogin(EventDetailAct.this)){
                        return;
                    }
                    group = EMClient.getInstance().groupManager().getGroupFromServer(mCompainEntity.getChatGroupsId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                if (group != null) {
                    List<String> mList = group.getMembers();
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (App.getInstance().user != null) {
                                if (mList.get(i).equals(App.getInstance().user.getHxUsername())) {
                                    mCompainEntity.setInChatRoom(true);
                                }
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Closes the page when the event no longer exists.
     */
    public void onEvent(EventNotify.InfoNotExistEvent s) {
        finish();
    }


}
