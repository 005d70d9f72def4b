// Stand-in for the host app's analytics library (not the real library): logs each event instead of reporting it.
package com.teldalia.analytics;

import android.util.Log;

public final class YJPAgent {

    private YJPAgent() {
    }

    public static void onEvent(EvenBaseArg arg) {
        Log.i("YJPAgent", "eventId=" + arg.getEventId() + " pageId=" + arg.getPageID()
                + " name=" + arg.getName() + " args=" + arg.getArgs());
    }
}
