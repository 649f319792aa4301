/*
 * Static helpers that query the QuickSDK server about YSDK payments, using the current YSDK login
 * record. tencentPay asks the server to settle one order and reduces the reply to a JSONObject.
 * That object has a boolean "result" and, on failure, an "error" of "buy", "net" or "default
 * error". tencentQuery asks /v2/order/ysdkCoins for a balance and returns the server data with a
 * "balance" field added.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickHttpHelper {
    private static final String TAG = ActivityAdapter.TAG;

    public static JSONObject tencentPay(Activity activity, String orderId) {
	Log.d(TAG, "=>tencentPay");
	JSONObject payResult = null;
	// Returns null without sending any request when orderId is null or empty.
	if (TextUtils.isEmpty(orderId)) {
	    Log.d(TAG, "=>tencentPay orderId is empty, return");
	} else {
	    UserLoginRet lr = new UserLoginRet();
	    YSDKApi.getLoginRecord(lr);
	    String openid = lr.open_id;
	    String openkey;
	    String usertype;
	    // 1 为 QQ 平台
	    if (lr.platform == 1) {
		// QQ logins send the pay token as openkey and other logins send the access token; usertype
		// tells the server which kind it received.
		openkey = lr.getPayToken();
		usertype = "1";
	    } else {
		openkey = lr.getAccessToken();
		usertype = "2";
	    }
	    String pf = lr.pf;
	    String pfkey = lr.pf_key;
	    String zoneid = "1";
	    payResult = new JSONObject();

	    try {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", orderId);
		params.put("openid", openid);
		params.put("openkey", openkey);
		params.put("pf", pf);
		params.put("pfkey", pfkey);
		params.put("zoneid", zoneid);
		params.put("usertype", usertype);
		ApiResult<JSONObject> result = Connect.getInstance().extramsNetApi(
			activity, "/v2/order/ysdkPays", params);
		// A successful call sets result true and only logs the response body; its content is not
		// checked.
		if (result.getResult()) {
		    JSONObject response = result.getData();
		    if (response != null) {
			Log.d(TAG,
				"=>tencentPay response = "
					+ response.toString());
		    }

		    payResult.put("result", true);
		} else {
		    JSONObject error = result.getError();
		    if (error == null) {
			Log.d(TAG, "=>tencentPay  error is null, return");
			// Returns null here rather than a JSON object, so callers must check for null;
			// DelayPaymentTask then ends with STATE_ERROR.
			return null;
		    } else {
			Log.d(TAG, "=>tencentPay  error = " + error.toString());
			int retCode = error.getInt("id");

			switch (retCode) {
			// Server error id 20216 is reported as "buy", which DelayPaymentTask maps to
			// STATE_BUY.
			case 20216:{
					payResult.put("result", false);
					payResult.put("error", "buy");
				}break;
			default:{
					// "default error" is set only when a pay notifier exists and the message is
					// non-empty. Otherwise nothing is set, and the check after the switch reports
					// "net".
					if (QuickSDK.getInstance().getPayNotifier() != null) {
					    String msg;
					    if (error.has("message")) {
						msg = error.getString("message");
						if (!TextUtils.isEmpty(msg)) {
						    payResult.put("result", false);
						    payResult.put("error", "default error");
						}
					    }
					}

				}break;

			}

		    }
		}
		// Any path that set no "result", such as the fallthrough case above, is reported as a
		// network failure.
		if (!payResult.has("result")) {
		    payResult.put("result", false);
		    payResult.put("error", "net");
		}
	    } catch (Exception ex) {
		Log.d(TAG, "=>tencentPay ex = " + ex.getMessage());
		ex.printStackTrace();
		// With no pay notifier, an exception may leave "result" unset. DelayPaymentTask then reads
		// result false with no matching error, giving STATE_ERROR.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
		    try {
			payResult.put("result", false);
			payResult.put("error", "net");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}
	    }
	}

	return payResult;
    }

    public static JSONObject tencentQuery(Activity activity) {
	Log.d(TAG, "=>tencentQuery");
	UserLoginRet lr = new UserLoginRet();
	YSDKApi.getLoginRecord(lr);
	String openid = lr.open_id;
	String openkey;
	String usertype;
	// 1 为 QQ 平台
	if (lr.platform == 1) {
	    openkey = lr.getPayToken();
	    usertype = "1";
	} else {
	    openkey = lr.getAccessToken();
	    usertype = "2";
	}
	String appid = AppConfig.getInstance().getConfigValue("channel_qq_appid");
	String pay_token = null;
	String ts = System.currentTimeMillis() + "";
	String pf = lr.pf;
	String pfkey = lr.pf_key;
	String zoneid = "1";
	JSONObject retJson = null;
	try {
	    HashMap<String, Object> params = new HashMap<String, Object>();
	    params.put("openid", openid);
	    params.put("openkey", openkey);
	    params.put("pay_token", pay_token);
	    params.put("appid", appid);
	    params.put("ts", ts);
	    params.put("pf", pf);
	    params.put("pfkey", pfkey);
	    params.put("zoneid", zoneid);
	    params.put("usertype", usertype);

	    ApiResult<JSONObject> result = Connect.getInstance().extramsNetApi(
		    activity, "/v2/order/ysdkCoins", params);

	    retJson = result.getData();
	    // If the call succeeds but gives no data, the NullPointerException is caught and null is
	    // returned. If the call fails, the data is returned unchanged, without a "balance" key.
	    if (result.getResult() && retJson.has("result")
		    && retJson.getBoolean("result")) {
		JSONObject dataJson = retJson.getJSONObject("data");
		int retCode = dataJson.getInt("ret");
		// A ret of 0 copies the server's balance into the reply; any other ret sets balance to -1.
		if (retCode == 0) {
		    int balance = dataJson.getInt("balance");
		    retJson.put("balance", balance);
		    return retJson;
		} else {
		    retJson.put("balance", -1);
		}
	    }
	} catch (Exception ex) {
	    Log.d(TAG, "=>tencentQuery ex = " + ex.getMessage());
	    ex.printStackTrace();
	}

	if (retJson != null) {
	    Log.d(TAG, "<=tencentQuery response = " + retJson.toString());
	}

	// Callers must handle a null reply and a reply with no "balance" key.
	return retJson;
    }
}
