package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;

import org.json.JSONObject;

/**
 * Buys the order's props with the coins and answers PayAdapter's handler with what 12: arg1 21 on
 * success, 23 on a refusal, 24 on a network error. A network error also queues the order for
 * DelayPaymentManager, which retries it until the server confirms.
 */
public class TencentBuypropsTask implements Runnable {
	private static final String TAG = ActivityAdapter.TAG;

	private Activity activity;
	private PaymentInfo paymentInfo;

	public TencentBuypropsTask(Activity activity, PaymentInfo paymentInfo) {
		this.activity = activity;
		this.paymentInfo = paymentInfo;
	}

	@Override
	public void run() {
		JSONObject payResult = QuickHttpHelper.tencentPay(activity, paymentInfo.getOrderId());
		Log.d(TAG, "=>TencentBuypropsTask payResult = " + payResult);
		Message msg = PayAdapter.getInstance().getHandler().obtainMessage(12);
		if (payResult != null && payResult.optBoolean("result")) {
			msg.arg1 = 21;
		} else if (payResult != null && "net".equals(payResult.optString("error"))) {
			msg.arg1 = 24;
			PayAdapter.getInstance().onNewDelayOrder(new DelayPaymentTask(activity,
					paymentInfo.getOrderId(), paymentInfo.getOrderInfo()));
			DelayPaymentManager.getInstance().addTask(null);
		} else {
			msg.arg1 = 23;
		}
		msg.sendToTarget();
	}
}
