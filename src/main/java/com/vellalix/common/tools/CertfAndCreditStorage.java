/*
 * Stores the user's authentication detail as one JSON string in shared preferences under a single
 * key. The getter parses whatever the setter last wrote.
 */
package com.vellalix.common.tools;

import android.content.Context;

import com.alvovo.tools.storage.SharedPreferencesTools;
import com.alvovo.tools.utils.GsonTools;
import com.vellalix.common.rsbean.RSGetUserAuthenDetail;

import java.util.HashMap;

/**
 * Caches the user's real-name authentication detail as JSON.
 */
public class CertfAndCreditStorage {

    private static final String KEY_USER_AUTHEN_DETAIL = "UserAuthenDetail";

    /**
     * A null detail removes the cached one.
     */
    public static void setRSGetUserAuthenDetail(Context context, RSGetUserAuthenDetail detail) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_USER_AUTHEN_DETAIL, detail == null ? null : GsonTools.toJson(detail));
        SharedPreferencesTools.getInstance(context).saveAll(map);
    }

    /**
     * Null when nothing is cached.
     */
    public static RSGetUserAuthenDetail getRSGetUserAuthenDetail(Context context) {
        String json = SharedPreferencesTools.getInstance(context).getString(KEY_USER_AUTHEN_DETAIL);
        // Uses the same GsonTools as the setter, so the stored JSON maps back onto
        // RSGetUserAuthenDetail.
        return GsonTools.fromJson(json, RSGetUserAuthenDetail.class);
    }
}
