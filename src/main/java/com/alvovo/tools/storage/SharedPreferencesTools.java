/*
 * Wraps the private SharedPreferences file named by PREFS_NAME for reading one string, reading
 * every entry, and writing a batch of typed values in one edit. Each getInstance call builds a new
 * wrapper, but every wrapper reads and writes the same file, so values saved through one are seen
 * by the others.
 */
package com.alvovo.tools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one preferences file, shared with the host that stores the session.
 */
public class SharedPreferencesTools {

    public static final String PREFS_NAME = "vellalix_app";

    private final SharedPreferences prefs;

    private SharedPreferencesTools(Context context) {
        // The application context is preferred so the wrapper does not hold on to a short-lived
        // activity; the given context is used only when that returns null.
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesTools getInstance(Context context) {
        return new SharedPreferencesTools(context);
    }

    public Map<String, ?> getAll2() {
        return prefs.getAll();
    }

    /**
     * The stored string, or null when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Stores each entry by its type; a null value removes the key.
     */
    public void saveAll(HashMap<String, Object> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                // Any other type, such as a Double, throws before apply, so no entry of this map
                // is written at all.
                throw new IllegalArgumentException("unsupported value type for " + key + ": " + value.getClass().getName());
            }
        }
        // apply commits the whole batch to memory at once and writes it to disk in the background.
        editor.apply();
    }
}
