package com.vellalix.commonbusiness.common.tools;

import android.content.Context;

import com.alvovo.tools.storage.SharedPreferencesTools;
import com.alvovo.tools.utils.GsonTools;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Base URLs of the pay server, as the host stored them; the first one is used.
 */
public class AppPayUrlInfo {

    private static final String KEY_APP_PAY_URL_INFO = "AppPayUrlInfo";

    /**
     * Empty when nothing is stored.
     */
    public static List<String> getAppPayUrlInfo(Context context) {
        String json = SharedPreferencesTools.getInstance(context).getString(KEY_APP_PAY_URL_INFO);
        return GsonTools.fromJsonList(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
