package com.vellalix.common.tools;

import java.net.URI;
import java.net.URISyntaxException;

public class Util_V2 {

    /**
     * Origin of a URL, "scheme://host[:port]", e.g. for a Referer header; "" when it has none.
     */
    public static String extractRreferUrl(String url) {
        if (url == null) {
            return "";
        }
        // Only scheme and authority matter; the query may hold characters URI rejects.
        String head = url.trim().split("[?#]", 2)[0];
        try {
            URI uri = new URI(head);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return "";
            }
            String origin = uri.getScheme() + "://" + uri.getHost();
            return uri.getPort() == -1 ? origin : origin + ":" + uri.getPort();
        } catch (URISyntaxException e) {
            return "";
        }
    }
}
