/*
 * Keeps the user's credit authorization as one JSON string under a single shared-preferences key.
 * getCreditAuth reads it back into an object, and getAvailableAmount derives the remaining credit
 * from that object. saveCreditAuth writes the entry that both readers use.
 */
package com.mirito.shopmall.pay.orderpay.bailingpay;

import android.content.Context;
import android.util.Log;

import com.alvovo.tools.storage.SharedPreferencesTools;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.pay.orderpay.bailingpay.bean.RSUserCreditAuth;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BailingPayStorage {

    private static final String TAG = "BailingPayStorage";

    private static final String KEY_CREDIT_AUTH = "CreditAuth";

    public static RSUserCreditAuth getCreditAuth(Context context) {
        // A null context is only logged here; execution still continues into the preferences
        // lookup.
        if (context == null) {
            Log.d(TAG, "授信信息保存 context is null");
        }

        SharedPreferencesTools sp = SharedPreferencesTools.getInstance(context);
        Map<String, ?> spAll = sp.getAll2();

        // The whole preference map is read and this entry is cast to String; if nothing has been
        // saved yet, the value is null and the method returns null below.
        String creditAuthJson = (String) spAll.get(KEY_CREDIT_AUTH);
        if (StringUtil.isEmpty(creditAuthJson)) {
            return null;
        }

        return GsonTools.fromJson(creditAuthJson, RSUserCreditAuth.class);
    }

    /**
     * 可用额度
     */
    public static double getAvailableAmount(Context context) {
        RSUserCreditAuth creditAuth = getCreditAuth(context);
        // A total at or below the used amount reports zero rather than a negative figure.
        if (creditAuth == null || creditAuth.totalAmount <= creditAuth.usedAmount) {
            return 0;
        }
        // BigDecimal keeps the subtraction exact in decimal terms, for example 0.3 minus 0.1 gives
        // 0.2 here, whereas plain double subtraction gives 0.19999999999999998.
        return BigDecimal.valueOf(creditAuth.totalAmount).subtract(BigDecimal.valueOf(creditAuth.usedAmount)).doubleValue();
    }

    public static void saveCreditAuth(Context context, RSUserCreditAuth creditAuth) {
        if (context == null) {
            Log.d(TAG, "授信信息保存 context 或 creditAuth is null");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // saveAll receives a one-entry map, so only the credit entry is written.
        String json = GsonTools.toJson(creditAuth);
        map.put(KEY_CREDIT_AUTH, json);
        SharedPreferencesTools sp = SharedPreferencesTools.getInstance(context);
        sp.saveAll(map);
    }
}
