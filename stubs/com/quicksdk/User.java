// Stand-in for QuickSDK's User: login, logout and role reports go to the channel's UserAdapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

/**
 * Passes each call straight to the channel's UserAdapter singleton.
 */
public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        UserAdapter.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        UserAdapter.getInstance().logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        UserAdapter.getInstance().setGameRoleInfo(activity, roleInfo, isCreateRole);
    }
}
