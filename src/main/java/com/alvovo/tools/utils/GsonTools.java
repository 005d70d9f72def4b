package com.alvovo.tools.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonTools {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for null, blank or invalid JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtil.isNullOrEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * type is the list type, e.g. new TypeToken<List<X>>(){}.getType(). An empty list for null,
     * blank or invalid JSON.
     */
    public static <T> List<T> fromJsonList(String json, Type type) {
        if (StringUtil.isNullOrEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = GSON.fromJson(json, type);
            return list != null ? list : new ArrayList<T>();
        } catch (JsonSyntaxException e) {
            return new ArrayList<>();
        }
    }
}
