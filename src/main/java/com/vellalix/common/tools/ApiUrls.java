/*
 * Lists the pay server endpoints by path. getUrl joins a path to the first base URL that
 * AppPayUrlInfo reads from preferences, and it reads them again on every call.
 */
package com.vellalix.common.tools;

import android.content.Context;

import com.vellalix.commonbusiness.common.tools.AppPayUrlInfo;

import java.util.List;

/**
 * Pay server entries: the first stored pay server base plus the entry's path.
 */
public enum ApiUrls {
    百凌支付地址("/BaiLing/Pay"),
    百凌授信和我的白条地址("/BaiLing/CreditPageUrl"),
    获取用户百凌授信信息("/BaiLing/UserCreditAuth"),
    获取账户信息("/Account/Info"),
    余额支付("/Pay/AccountPay"),
    连连支付("/Pay/LianLianPay"),
    微信支付("/Pay/WeChatPay"),
    支付轮询("/Pay/Polling"),
    新支付轮询("/Pay/NewPolling"),
    订单轮询("/Order/Polling"),
    微信支付轮询("/Pay/WeChatPolling"),
    在线支付订单转到货到付款("/Order/ToCashOnDelivery"),
    快钱支付预支付("/QMPay/PrePay"),
    获取实名认证信息("/User/AuthenDetail");

    private final String path;

    ApiUrls(String path) {
        this.path = path;
    }

    public String getUrl(Context context) {
        List urls = AppPayUrlInfo.getAppPayUrlInfo(context);
        // With no base stored, the result is the bare path, for example "/Pay/Polling".
        // HttpUrl.parse rejects that, so ApiUtils reports it as a failure.
        String base = urls == null || urls.isEmpty() ? "" : String.valueOf(urls.get(0));
        return base + path;
    }
}
