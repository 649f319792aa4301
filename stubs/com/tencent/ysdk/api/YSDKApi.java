// Stand-in for Tencent YSDK's YSDKApi, run in process: a login record per platform (login answers
// the UserListener on the main looper), the listeners the game registers (kept, so a test can make
// YSDK's own callbacks), a wakeup from QQ/WeChat read from the intent, and a recharge that answers
// unpaid unless the test has called payNextRecharge() (a paid one credits the CoinLedger).
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.CoinLedger;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "ysdk";
    /** Intent extra naming the platform ("QQ" or "WX") whose app brought the game up. */
    public static final String EXTRA_WAKEUP_PLATFORM = "ysdk_wakeup_platform";

    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static AntiRegisterWindowCloseListener windowCloseListener;
    private static final Map<ePlatform, UserLoginRet> records = new EnumMap<ePlatform, UserLoginRet>(ePlatform.class);
    private static ePlatform current = ePlatform.None;
    private static ePlatform wakeupPlatform = ePlatform.None;
    private static boolean payNextRecharge;

    /** Lifecycle calls received, e.g. "onResume MainActivity", oldest first. */
    public static final List<String> calls = new ArrayList<String>();
    /** Intents given to handleIntent, oldest first. */
    public static final List<Intent> intents = new ArrayList<Intent>();
    /** Anti-addiction instructions the game reported as carried out. */
    public static final List<AntiAddictRet> executed = new ArrayList<AntiAddictRet>();
    /** Role reports, as "zoneId/roleId/roleName/level". */
    public static final List<String> roleReports = new ArrayList<String>();
    public static boolean antiAddictGameStarted;

    public static void init() {
        Log.d(TAG, "init");
    }

    public static void onCreate(Activity activity) {
        calls.add("onCreate " + activity.getClass().getSimpleName());
    }

    public static void onStart(Activity activity) {
        calls.add("onStart " + activity.getClass().getSimpleName());
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        calls.add("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        calls.add("onPause " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        calls.add("onStop " + activity.getClass().getSimpleName());
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy " + activity.getClass().getSimpleName());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Keeps the intent. One sent by QQ or WeChat (EXTRA_WAKEUP_PLATFORM) is a wakeup: 3301 when no
     * one is logged in, 3302 for the logged-in platform, 3303 for another one (switchUser decides).
     */
    public static void handleIntent(Intent intent) {
        intents.add(intent);
        String name = intent == null ? null : intent.getStringExtra(EXTRA_WAKEUP_PLATFORM);
        if (name == null || userListener == null) {
            return;
        }
        ePlatform from = ePlatform.valueOf(name);
        WakeupRet ret = new WakeupRet();
        ret.platform = from.val();
        ret.open_id = openId(from);
        if (current == ePlatform.None) {
            ret.flag = 3301;
            ret.msg = "need login";
        } else if (current == from) {
            ret.flag = 3302;
            ret.msg = "same account";
        } else {
            ret.flag = 3303;
            ret.msg = "different account";
            wakeupPlatform = from;
        }
        userListener.OnWakeupNotify(ret);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static UserListener getUserListener() {
        return userListener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return antiAddictListener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    public static AntiRegisterWindowCloseListener getAntiRegisterWindowCloseListener() {
        return windowCloseListener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        executed.add(ret);
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCTime, long roleLevel, long roleLevelMTime,
                                          HashMap<String, String> extraData) {
        roleReports.add(zoneId + "/" + roleId + "/" + roleName + "/" + roleLevel);
    }

    /**
     * The user logs in on the platform (QQ or WeChat) with fresh tokens; the UserListener hears of
     * it on the main looper.
     */
    public static void login(final ePlatform platform) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = openId(platform);
                String accessToken = uuid(openId + System.nanoTime());
                UserLoginRet record = UserLoginRet.newLogin(platform.val(), openId,
                        "ysdk_" + platform.name().toLowerCase(), uuid(openId + accessToken), accessToken,
                        platform == ePlatform.QQ ? uuid(accessToken) : null);
                records.put(platform, record);
                current = platform;
                if (userListener != null) {
                    UserLoginRet ret = new UserLoginRet();
                    ret.copyFrom(record);
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    /** Fills ret with the current login, or with flag 3100 when no one is logged in. */
    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet record = records.get(current);
        if (record != null) {
            ret.copyFrom(record);
        } else {
            ret.copyFrom(new UserLoginRet());
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not logged in";
        }
    }

    public static void logout() {
        records.remove(current);
        current = ePlatform.None;
    }

    /** true: log in with the account that brought the game up; false: keep the local one. */
    public static boolean switchUser(boolean switchToLaunchUser) {
        ePlatform launch = wakeupPlatform;
        wakeupPlatform = ePlatform.None;
        if (switchToLaunchUser) {
            if (launch == ePlatform.None) {
                return false;
            }
            logout();
            login(launch);
            return true;
        }
        return current != ePlatform.None;
    }

    public static String getPf() {
        UserLoginRet record = records.get(current);
        return record == null ? "" : record.pf;
    }

    public static String getPfKey() {
        UserLoginRet record = records.get(current);
        return record == null ? "" : record.pf_key;
    }

    /** Test hook: the user pays the next recharge. */
    public static void payNextRecharge() {
        payNextRecharge = true;
    }

    /** Buys saveValue coins for the logged-in user; unpaid unless payNextRecharge() was called. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, PayListener listener) {
        PayRet ret = new PayRet();
        UserLoginRet record = records.get(current);
        ret.extendInfo = ysdkExt;
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "not logged in";
        } else if (payNextRecharge) {
            payNextRecharge = false;
            CoinLedger.credit(record.open_id, Integer.parseInt(saveValue));
            ret.payState = 0;
            ret.msg = "paid " + saveValue;
        } else {
            ret.payState = 2;
            ret.msg = "unpaid";
            ret.extendInfo = "充值未完成";
        }
        Log.d(TAG, "recharge " + saveValue + ": " + ret);
        listener.OnPayNotify(ret);
    }

    private static String openId(ePlatform platform) {
        return uuid("ysdk user " + platform.name()).toUpperCase();
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
