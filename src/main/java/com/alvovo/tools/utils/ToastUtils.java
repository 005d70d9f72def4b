/*
 * Shows short or long toasts through one helper that silently skips a null context or a null or
 * empty text; show is the short form.
 */
package com.alvovo.tools.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        showShort(context, text);
    }

    public static void showShort(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        makeText(context, text, Toast.LENGTH_LONG);
    }

    // Nothing is shown without a context or text.
    private static void makeText(Context context, String text, int duration) {
        // Only an empty string is skipped; a text of blanks is still shown.
        if (context == null || StringUtil.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
