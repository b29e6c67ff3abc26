/*
 * Stand-in for the payment service (not here): the web page's pay request cannot be paid, so it
 * is answered as unpaid (FAIL). WebViewAct reads payStatus in onResume.
 */
package com.elvivia.makerstar.ui.pay;

import android.app.Activity;

public class PayHelper {

    public enum PayStatus {
        SUCCESS, FAIL, CANCEL
    }

    public static PayStatus payStatus;

    public static void webViewPay(Activity activity, String payId, String payType, String url,
                                  String payMoney, String productName, String productDesc) {
        // 没有支付服务，视为未支付
        payStatus = PayStatus.FAIL;
    }
}
