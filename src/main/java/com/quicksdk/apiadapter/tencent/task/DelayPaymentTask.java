/*
 * Holds one order's id, activity and OrderInfo. On each doTask it asks the server once through
 * QuickHttpHelper.tencentPay and maps the JSON reply to one of the four STATE_ codes, which
 * DelayPaymentManager uses to keep or drop the task.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;

/**
 * One order check, run again on DelayPaymentManager's ticks, in turn with the other queued orders,
 * until it returns STATE_SUCCESS.
 */
public class DelayPaymentTask {
	/** 任务完成的状态类型 */
	public static final int STATE_SUCCESS=10;
	/** 服务器返回 buy 错误 */
	public static final int STATE_BUY=11;
	/** 验证网络失败 */
	public static final int STATE_NET_ERROR=12;
	/** 验证发生错误 */
	public static final int STATE_ERROR=13;
	
	public static final String TAG=ActivityAdapter.TAG;
	
	private String orderId;
	private Activity activity;
	private OrderInfo orderInfo;
	
	public DelayPaymentTask(Activity activity,String orderId,OrderInfo info) {
		this.activity = activity;
		this.orderId = orderId;
		this.orderInfo = info;
		
	}
	
	/** 做一次验证并返回验证结果 */
	public int doTask(){
		// Any reply not matched below stays STATE_ERROR. This covers a null reply (the
		// NullPointerException is caught), an error of "default error", and a false result with no
		// "error" key, since optString then gives an empty string.
		int taskState=STATE_ERROR;
		/** 以下为支付后请求业务服务器的操作 */
		JSONObject payResult=QuickHttpHelper.tencentPay(activity, orderId);
		Log.d(TAG, "=>doTask payResult = "+payResult);
		try {
			boolean result = payResult.optBoolean("result");
			if (result) {
				taskState=STATE_SUCCESS;
			}else{
				String error=payResult.optString("error");
				if (error.equals("buy")) {
					taskState=STATE_BUY;
				}else if (error.equals("net")) {
					taskState=STATE_NET_ERROR;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "=>doTask pay Exception = " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return taskState;
	}

	public String getOrderId() {
		return orderId;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
	
}
