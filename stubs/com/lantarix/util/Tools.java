// Stand-in for the host app's utility library (not the real library): number formatting.
package com.lantarix.util;

import java.util.Locale;

public final class Tools {

    private Tools() {
    }

    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
