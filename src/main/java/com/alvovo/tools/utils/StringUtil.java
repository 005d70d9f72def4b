/*
 * Small string helpers: empty checks, the currency symbol, and fixed two-decimal formatting of
 * amounts, with or without that symbol.
 */
package com.alvovo.tools.utils;

import java.util.Locale;

public class StringUtil {

    private static final String CURRENCY_SYMBOL = "¥";

    public static boolean isEmpty(String str) {
        // Unlike isNullOrEmpty, a string of spaces counts as not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty, or blanks only.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String getCurrencySymbol() {
        return CURRENCY_SYMBOL;
    }

    /**
     * 12.5 -> "¥12.50"
     */
    public static String formatPrice(double price) {
        return CURRENCY_SYMBOL + twoDecimals(price);
    }

    /**
     * 12.5 -> "12.50"
     */
    public static String formatNumber(double number) {
        return twoDecimals(number);
    }

    public static String formatAmount(double amount) {
        return twoDecimals(amount);
    }

    private static String twoDecimals(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and %.2f
        // rounds, so 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", value);
    }
}
