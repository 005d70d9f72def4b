/*
 * Maps the integer codes the server uses for pay types, authentication states, credit states, card
 * types, ID types and payment states to enum constants, each holding its code in a final field.
 * PayType and the credit and card enums also turn a code back into an icon or display text, with a
 * fixed fallback for codes they do not know.
 */
package com.vellalix.common.tools;

import com.alvovo.vellalix.R;

/**
 * Values shared with the server.
 */
public class ApiConstants {

    public enum PayType {
        余额支付(1), 微信支付(2), 快钱支付(3), 百凌支付(4), 微信在线支付(5), 货到付款(6);

        public final int type;

        PayType(int type) {
            this.type = type;
        }

        /**
         * Drawable of the pay type, 0 for an unknown type.
         */
        public static int getPayTypeIcon(int type) {
            // Compares with each constant's code rather than its ordinal, because the codes start
            // at 1. For example, 5 gives ic_pay_wechat_web and 7 falls through to 0.
            if (type == 余额支付.type) {
                return R.drawable.ic_pay_balance;
            } else if (type == 微信支付.type) {
                return R.drawable.ic_pay_wechat;
            } else if (type == 快钱支付.type) {
                return R.drawable.ic_pay_kq;
            } else if (type == 百凌支付.type) {
                return R.drawable.ic_pay_bailing;
            } else if (type == 微信在线支付.type) {
                return R.drawable.ic_pay_wechat_web;
            } else if (type == 货到付款.type) {
                return R.drawable.ic_pay_cod;
            }
            return 0;
        }

        /**
         * Text shown for the pay type, "" for an unknown type.
         */
        public static String getPayTypeText(int type) {
            if (type == 余额支付.type) {
                return "余额支付";
            } else if (type == 微信支付.type) {
                return "微信支付";
            } else if (type == 快钱支付.type) {
                // The shown text need not match the constant's name: code 3 (快钱支付) shows 快捷支付 and
                // code 4 (百凌支付) shows 白条支付.
                return "快捷支付";
            } else if (type == 百凌支付.type) {
                return "白条支付";
            } else if (type == 微信在线支付.type) {
                return "微信网页支付";
            } else if (type == 货到付款.type) {
                return "货到付款";
            }
            return "";
        }
    }

    /**
     * Real-name authentication state.
     */
    public enum AuthState {
        未申请(0), 待审核(1), 审核通过(2), 审核拒绝(3), 已解绑(4);

        public final int type;

        AuthState(int type) {
            this.type = type;
        }
    }

    /**
     * Credit (白条) state.
     */
    public enum BaiLingPayState {
        审核中(1, "审核中"), 授信成功(2, "授信成功");

        public final int type;
        public final String name;

        BaiLingPayState(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public static String getStateName(int type) {
            // This is a linear search over the two constants, and any other code, including 0,
            // gives 未开通.
            for (BaiLingPayState state : values()) {
                if (state.type == type) {
                    return state.name;
                }
            }
            return "未开通";
        }
    }

    public enum BankCardType {
        信用卡(2, "信用卡");

        public final int type;
        public final String name;

        BankCardType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Any type but credit card is a debit card.
         */
        public static String getTypeName(int type) {
            // Only code 2 counts as a credit card, so 1, 0 and -1 all give 储蓄卡.
            return type == 信用卡.type ? 信用卡.name : "储蓄卡";
        }
    }

    public enum IDType {
        身份证(1);

        public final int type;

        IDType(int type) {
            this.type = type;
        }
    }

    public enum OrderPaymentState {
        支付成功(3);

        public final int state;

        OrderPaymentState(int state) {
            this.state = state;
        }
    }
}
