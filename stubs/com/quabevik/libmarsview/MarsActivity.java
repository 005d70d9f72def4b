// Stand-in for the host app's web container (not the real library): views the URL through an ACTION_VIEW intent.
package com.quabevik.libmarsview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class MarsActivity {

    private MarsActivity() {
    }

    public static void openMarsView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("MarsActivity", "no activity to view " + url, e);
        }
    }
}
