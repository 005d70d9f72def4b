// Stand-in for the host app's analytics library (not the real library): one reported event.
package com.teldalia.analytics;

import java.util.Map;

public class EvenBaseArg {

    private final String eventId;
    private final String name;
    private final Map<String, ?> args;
    private String pageID;

    public EvenBaseArg(String eventId, String name, Map<String, ?> args) {
        this.eventId = eventId;
        this.name = name;
        this.args = args;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public Map<String, ?> getArgs() {
        return args;
    }

    public String getPageID() {
        return pageID;
    }
}
