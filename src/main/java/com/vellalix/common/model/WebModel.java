/*
 * Serializable bundle of a URL, title, source tag and extra HTTP headers handed to
 * SinglePageWebViewActivity; the headers are held as a HashMap so the whole model can be
 * serialized.
 */
package com.vellalix.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What SinglePageWebViewActivity shows (intent extra "web_data").
 */
public class WebModel implements Serializable {

    private String url;
    private String title;
    private String source;
    private HashMap<String, String> extraHeaders;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns null when no headers were set; the stored map itself is returned, so changes to it
     * alter the model.
     */
    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    // Copied so the model stays serializable whatever map is given.
    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders == null ? null : new HashMap<>(extraHeaders);
    }
}
