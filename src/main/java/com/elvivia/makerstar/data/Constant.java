/*
 * Lists the full request URLs, each being the request prefix from Config followed by a fixed path;
 * for example, the login URL is the server root plus "/member/memberAccount/login".
 */
package com.elvivia.makerstar.data;

/**
 * 接口地址
 */
public class Constant {

    /**
     * Because the prefix comes from a system property at run time, none of these fields are
     * compile-time constants. They are not inlined into callers, and they are computed when
     * Constant is first loaded, after Config.
     */
    private static final String URL = Config.REQ_URL_REQ;

    /** 登录 */
    public static final String REQ_LOGIN = URL + "/member/memberAccount/login";
    /** 注册 */
    public static final String REQ_REGIST = URL + "/member/memberAccount/regist";
    /** 获取验证码 */
    public static final String REQ_CAPTCHA = URL + "/member/memberAccount/sendCaptcha";
    /** 第三方注册绑定 */
    public static final String OPEN_REGIST = URL + "/member/memberAccount/openRegist";
    /** 查询第三方账号 */
    public static final String QUERY_OPEN_USER = URL + "/member/memberAccount/queryOpenUser";
    /** 门禁设备列表 */
    public static final String GET_ALL_DEVICE = URL + "/device/deviceInfo/getAllDevice";
    /** 活动详情 */
    public static final String COMPAIGN_DETAIL = URL + "/activity/activityInfo/detail";
    /** 收藏 */
    public static final String FAVORITE = URL + "/member/favorite/add";
    /** 取消收藏 */
    public static final String FAVORITEPOST = URL + "/member/favorite/remove";
    /** 重新加入群聊 */
    public static final String REJOIN_GROUP_CHAT = URL + "/chat/chatGroups/rejoin";
    /** 系统通知 */
    public static final String APPMESSAGEDETAIL = URL + "/message/appMessage/list";
    /** 空间订单详情 */
    public static final String ORDER_DETAIL = URL + "/order/spaceOrder/detail";
    /** 补贴政策 */
    public static final String SUBSIDY_POLICY = URL + "/order/subsidyPolicy/detail";
    /** 根据key获取配置 */
    public static final String GET_CONFIG_BY_KEY = URL + "/system/config/getByKey";
    /** 是否缴纳押金 */
    public static final String CHECK_HAS_DEPOSIT = URL + "/member/deposit/check";
    /** 弹屏广告 */
    public static final String POPUP_ADVERTISEMENT = URL + "/system/advertisement/popup";
    /** 频道详情 */
    public static final String SHOW_DETAIL = URL + "/channel/show/detail";
}
