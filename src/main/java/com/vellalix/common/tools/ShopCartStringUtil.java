package com.vellalix.common.tools;

import com.alvovo.tools.utils.GsonTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShopCartStringUtil {

    /**
     * The object as JSON, URL-encoded in UTF-8 so it fits in a route URL.
     */
    public static String getUTF8Json(Object object) {
        try {
            return URLEncoder.encode(GsonTools.toJson(object), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
