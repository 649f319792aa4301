// Stand-in for QuickSDK's Connect (the QuickSDK server), answered in process: login checks the
// channel token; /v2/order/ysdkCoins and /v2/order/ysdkPays read and spend the coin account of the
// open id (CoinLedger) for the orders Payment gave ids to. No network is used.
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.module.pay.CoinLedger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Connect {
    private static final String TAG = "quicksdk.net";
    /** The error id of a purchase the balance does not cover. */
    public static final int ERROR_BALANCE = 20216;
    /** The error id of a request the server turns down. */
    public static final int ERROR_REQUEST = 20001;
    /** The error id of a call that never reached the server. */
    public static final int ERROR_NET = -1;

    private static final Connect instance = new Connect();

    private final Map<String, Integer> unreachable = new HashMap<String, Integer>();
    private final Set<String> paidOrders = new HashSet<String>();

    public static Connect getInstance() {
        return instance;
    }

    /** Test hook: the next call to path fails as if the server could not be reached. */
    public synchronized void failNext(String path) {
        Integer count = unreachable.get(path);
        unreachable.put(path, count == null ? 1 : count + 1);
    }

    /**
     * Checks the channel token (Base64 of JSON with a non-empty access_token and the platform "qq"
     * or "wx") and answers the notifier.
     */
    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        String reason = null;
        try {
            JSONObject token = new JSONObject(new String(Base64.decode(userInfo.getToken(), Base64.NO_WRAP), "UTF-8"));
            String platform = token.optString("platform");
            if (TextUtils.isEmpty(token.optString("access_token"))) {
                reason = "access_token is empty";
            } else if (!"qq".equals(platform) && !"wx".equals(platform)) {
                reason = "unknown platform " + platform;
            }
        } catch (Exception e) {
            reason = "token is not readable";
        }
        if (reason == null) {
            Log.d(TAG, "login ok, uid = " + userInfo.getUID());
            notifier.onSuccess(userInfo);
        } else {
            Log.d(TAG, "login refused: " + reason);
            notifier.onFailed("login failed: " + reason, "");
        }
    }

    public ApiResult<JSONObject> extramsNetApi(Activity activity, String path, HashMap<String, Object> params) {
        try {
            synchronized (this) {
                Integer count = unreachable.get(path);
                if (count != null) {
                    if (count <= 1) {
                        unreachable.remove(path);
                    } else {
                        unreachable.put(path, count - 1);
                    }
                    Log.d(TAG, path + ": unreachable");
                    return new ApiResult<JSONObject>(false, null, new JSONObject().put("id", ERROR_NET));
                }
                if ("/v2/order/ysdkCoins".equals(path)) {
                    return coins(params);
                } else if ("/v2/order/ysdkPays".equals(path)) {
                    return pays(params);
                }
                return refuse("unknown api " + path);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ApiResult<JSONObject> coins(HashMap<String, Object> params) throws Exception {
        String openId = (String) params.get("openid");
        JSONObject data = new JSONObject();
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty((String) params.get("openkey"))) {
            data.put("ret", 1).put("msg", "openid or openkey is empty");
        } else {
            data.put("ret", 0).put("balance", CoinLedger.balance(openId));
        }
        return new ApiResult<JSONObject>(true, new JSONObject().put("result", true).put("data", data), null);
    }

    private ApiResult<JSONObject> pays(HashMap<String, Object> params) throws Exception {
        String orderId = (String) params.get("order_id");
        String openId = (String) params.get("openid");
        OrderInfo order = Payment.getInstance().getOrder(orderId);
        if (order == null) {
            return refuse("no such order " + orderId);
        }
        if (TextUtils.isEmpty(openId)) {
            return refuse("openid is empty");
        }
        if (!paidOrders.contains(orderId)) {
            int coins = (int) (order.getAmount() * rate());
            if (!CoinLedger.spend(openId, coins)) {
                return new ApiResult<JSONObject>(false, null, new JSONObject().put("id", ERROR_BALANCE)
                        .put("message", "balance " + CoinLedger.balance(openId) + " < " + coins));
            }
            paidOrders.add(orderId);
        }
        return new ApiResult<JSONObject>(true, new JSONObject().put("order_id", orderId)
                .put("balance", CoinLedger.balance(openId)), null);
    }

    private int rate() {
        return Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_rate"));
    }

    private ApiResult<JSONObject> refuse(String message) throws Exception {
        return new ApiResult<JSONObject>(false, null, new JSONObject().put("id", ERROR_REQUEST).put("message", message));
    }
}
