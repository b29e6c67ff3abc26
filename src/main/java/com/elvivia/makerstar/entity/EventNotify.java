/*
 * Groups the marker classes used as event types on EventBus. Subscribers pick events by class, and
 * only WechatAuth carries data, the authorization code.
 */
package com.elvivia.makerstar.entity;

/**
 * EventBus 事件
 */
public class EventNotify {

    /** 用户信息更新 */
    public static class UserUpateEvent {
    }

    /** 微信授权成功 */
    public static class WechatAuth {
        public String code;
    }

    /** 信息不存在 */
    public static class InfoNotExistEvent {
    }

    /** 刷新 */
    public static class UpdateEvent {
    }

    /** 活动变化 */
    public static class Compaign {
    }

    /** 预约 */
    public static class Reserve {
    }
}
