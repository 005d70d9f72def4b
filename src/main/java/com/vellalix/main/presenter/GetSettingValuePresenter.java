/*
 * Looks up single server settings in a JSON object the host app keeps in shared preferences,
 * parsing the stored string again on every call. SettingValues names the keys, for example
 * getValueByKey(SettingValues.微信网页支付.value).
 */
package com.vellalix.main.presenter;

import android.content.Context;

import com.alvovo.tools.storage.SharedPreferencesTools;
import com.alvovo.tools.utils.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Server setting values, stored by the host as one JSON object under "SettingValues".
 */
public class GetSettingValuePresenter {

    private static final String KEY_SETTING_VALUES = "SettingValues";

    private final Context context;

    public GetSettingValuePresenter(Context context) {
        this.context = context;
    }

    /**
     * The value stored for key, "" when absent.
     */
    public String getValueByKey(String key) {
        String json = SharedPreferencesTools.getInstance(context).getString(KEY_SETTING_VALUES);
        if (StringUtil.isNullOrEmpty(json) || key == null) {
            return "";
        }
        try {
            // Malformed JSON is caught below and gives "", as does a top-level array or primitive.
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return "";
            }
            JsonElement value = ((JsonObject) root).get(key);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            // A primitive comes back as its text, so 5 gives "5" and "abc" gives abc without
            // quotes. An array or object comes back as its JSON, for example "[1,2]".
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (JsonParseException e) {
            return "";
        }
    }

    public enum SettingValues {
        微信网页支付("WeChatWebPayUrl");

        public final String value;

        SettingValues(String value) {
            this.value = value;
        }
    }
}
