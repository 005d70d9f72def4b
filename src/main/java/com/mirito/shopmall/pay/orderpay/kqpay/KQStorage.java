/*
 * Opens one of two bank card list pages, depending on the openQMPay flag in the app settings read
 * from SPStorage.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import android.content.Context;

import com.zenderix.router.ZenderixRouter;
import com.vellalix.RouterRules;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;

public class KQStorage {

    public static void startBankCardList(Context context) {
        ZenderixRouter.getClient(context)
                .build(isQMPayOpen(context) ? RouterRules.CI_START_KQ_BANK_CARD_LIST_ACTIVITY
                        : RouterRules.CI_START_BANK_CARD_LIST_ACTIVITY).navigate();
    }

    public static boolean isQMPayOpen(Context context) {
        BatchSettingVO settingVO = SPStorage.getAppSetting(context);
        // A missing setting counts as closed, so the plain bank card list page is opened.
        return settingVO != null && settingVO.openQMPay;
    }
}
