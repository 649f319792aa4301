package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;

import org.json.JSONObject;

/**
 * Queries the coin balance and answers PayAdapter's handler with what 10: arg1 the query type (10
 * before paying, 11 after a recharge), arg2 21 with the Integer balance, 23 with the server's
 * message, 24 when the server could not be reached.
 */
public class TencentQueryTask implements Runnable {
	private static final String TAG = ActivityAdapter.TAG;

	private Activity activity;
	private int queryType;

	public TencentQueryTask(Activity activity, int queryType) {
		this.activity = activity;
		this.queryType = queryType;
	}

	@Override
	public void run() {
		JSONObject queryResult = QuickHttpHelper.tencentQuery(activity);
		Log.d(TAG, "=>TencentQueryTask queryResult = " + queryResult);
		Message msg = PayAdapter.getInstance().getHandler().obtainMessage(10);
		msg.arg1 = queryType;
		if (queryResult == null) {
			msg.arg2 = 24;
		} else if (queryResult.optInt("balance", -1) >= 0) {
			msg.arg2 = 21;
			msg.obj = Integer.valueOf(queryResult.optInt("balance"));
		} else {
			msg.arg2 = 23;
			JSONObject data = queryResult.optJSONObject("data");
			msg.obj = data != null ? data.optString("msg") : queryResult.optString("message");
		}
		msg.sendToTarget();
	}
}
