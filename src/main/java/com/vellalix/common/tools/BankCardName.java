package com.vellalix.common.tools;

public class BankCardName {

    /**
     * Last four characters of a card number ("" for null, the whole number when shorter).
     */
    public static String getLastNumbers(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        return cardNo.length() <= 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
    }
}
