/*
 * URI templates that open payment and bank-card pages or load data through the app's router.
 * Callers fill the %s slots in order with String.format, and each template needs exactly as many
 * arguments as it has slots.
 */
package com.vellalix;

/**
 * Route templates for String.format; each takes exactly the arguments its callers pass.
 */
public class RouterRules {

    public static final String CI_START_KQ_ADD_BANK_CARD_ACTIVITY = "zenderix://page/kqpay/addBankCard?isPay=%s";
    public static final String CI_START_KQ_ADD_BANK_CARD_ACTIVITY_FOR_RESULT = "zenderix://page/kqpay/addBankCard?isPay=%s&%s=%s";
    public static final String CI_START_BANK_CARD_BIND_ACTIVITY_FOR_RESULT = "zenderix://page/person/bankCardBind?isPay=%s&isOrder=%s&forResult=%s";
    public static final String CI_START_BANK_CARD_BIND_ACTIVITY_FOR_ORDER_AND_RESULT = "zenderix://page/person/bankCardBind?isOrder=%s&%s=%s";
    public static final String CI_START_CERTIFICATION_FIRST_ACTIVITY_FOR_RESULT = "zenderix://page/person/certificationFirst?isPay=%s&%s=%s";
    public static final String CI_START_KQ_DEBIT_CARD_PAY_ACTIVITY = "zenderix://page/kqpay/cardPay?prePay=%s&prePayResult=%s&%s=%s";
    /**
     * Takes seven arguments in this order: prePay, prePayResult, isAfterPay, isPay, recharge, then
     * a parameter name and its value.
     */
    public static final String CI_START_KQ_BANK_CARD_BIND_AND_PAY_ACTIVITY = "zenderix://page/kqpay/bindAndPay?prePay=%s&prePayResult=%s&isAfterPay=%s&isPay=%s&recharge=%s&%s=%s";
    /** Answered by the host's handler with code 0 and a JSON list of bank cards. */
    public static final String CI_LOAD_BANK_LIST = "zenderix://bankcard/loadBankList";
    /**
     * These two have no slots and can be used as they are, without String.format.
     */
    public static final String CI_START_KQ_BANK_CARD_LIST_ACTIVITY = "zenderix://page/kqpay/bankCardList";
    public static final String CI_START_BANK_CARD_LIST_ACTIVITY = "zenderix://page/person/bankCardList";
}
