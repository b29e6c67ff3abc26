/*
 * Event that carries the captcha key after a verification code has been sent.
 */
package com.elvivia.makerstar.entity;

/**
 * 验证码发送成功事件
 */
public class CaptchaEvent {

    public String captchaKey;

    public CaptchaEvent(String captchaKey) {
        this.captchaKey = captchaKey;
    }
}
