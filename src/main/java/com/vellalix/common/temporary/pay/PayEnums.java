/*
 * Numeric codes of payment states and client types, plus a shortcut to the app version name.
 */
package com.vellalix.common.temporary.pay;

import android.content.Context;

import com.vellalix.commonbusiness.common.tools.Util_V1_V2;

public class PayEnums {

    public enum PayState {
        /**
         * Codes run from 0 to 4; 支付成功 is 3 and 支付失败 is 4, the values the polling answers carry.
         */
        未支付(0), 支付中(1), 支付等待(2), 支付成功(3), 支付失败(4);

        public final int state;

        PayState(int state) {
            this.state = state;
        }
    }

    public enum ClientType {
        安卓客户端(2);

        public final int type;

        ClientType(int type) {
            this.type = type;
        }
    }

    /**
     * The app's versionName.
     */
    public static String getVersionName(Context context) {
        return Util_V1_V2.getAppVersion(context);
    }
}
