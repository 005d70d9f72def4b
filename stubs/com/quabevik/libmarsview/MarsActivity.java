// Stand-in for the host app's web container (not the real library): views the URL as the router opens a page.
package com.quabevik.libmarsview;

import android.content.Context;

import com.zenderix.router.ZenderixRouter;

public final class MarsActivity {

    private MarsActivity() {
    }

    public static void openMarsView(Context context, String url) {
        ZenderixRouter.getClient(context).build(url).navigate();
    }
}
