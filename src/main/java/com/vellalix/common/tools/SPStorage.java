/*
 * Reads values the host app wrote to shared preferences: the app setting as JSON, the user id and
 * the default address id. The first two take a Context from the caller. getDefaultAddressId takes
 * none and finds the running application through reflection, so it can be called from code that
 * has no Context.
 */
package com.vellalix.common.tools;

import android.content.Context;

import com.alvovo.tools.storage.SharedPreferencesTools;
import com.alvovo.tools.utils.GsonTools;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;

/**
 * Reads the session the host stored in the app's preferences.
 */
public class SPStorage {

    private static final String KEY_APP_SETTING = "AppSetting";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_DEFAULT_ADDRESS_ID = "defaultAddressId";

    /**
     * Null when no setting is stored.
     */
    public static BatchSettingVO getAppSetting(Context context) {
        String json = SharedPreferencesTools.getInstance(context).getString(KEY_APP_SETTING);
        return GsonTools.fromJson(json, BatchSettingVO.class);
    }

    public static UserDetail getUserDetail(Context context) {
        String userId = SharedPreferencesTools.getInstance(context).getString(KEY_USER_ID);
        // A missing id becomes "", so getUserId never returns null.
        return new UserDetail(userId == null ? "" : userId);
    }

    /**
     * Read through the running application, "" when absent or no application runs.
     */
    public static String getDefaultAddressId() {
        Context app = currentApplication();
        if (app == null) {
            return "";
        }
        String addressId = SharedPreferencesTools.getInstance(app).getString(KEY_DEFAULT_ADDRESS_ID);
        return addressId == null ? "" : addressId;
    }

    // ActivityThread is hidden API, hence reflection.
    private static Context currentApplication() {
        try {
            // invoke with a null receiver calls the method statically. Any lookup or call failure
            // makes this return null, and getDefaultAddressId then gives "".
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static class UserDetail {

        private final String userId;

        public UserDetail(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
