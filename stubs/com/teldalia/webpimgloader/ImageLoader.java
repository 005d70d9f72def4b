// Stand-in for the host app's image loader (not the real library): shows a plain placeholder, fetches nothing.
package com.teldalia.webpimgloader;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView view) {
        view.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
    }
}
