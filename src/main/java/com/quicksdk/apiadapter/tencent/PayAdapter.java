/*
 * Adapts the QuickSDK payment interface to YSDK game-coin recharge and item purchase, driven by a
 * chain of queued tasks whose results come back as messages on a main-thread Handler. pay stores
 * the order in currPayInfo, creates that Handler with this class as its callback, reads the coin
 * exchange rate and queues a pre-pay balance query. handleMessage routes each result by what code.
 * Query results either show the balance or, after a recharge, compare the balance with the order
 * price and then ask for more coins or queue the purchase. Recharge results trigger a fresh query,
 * and purchase results end the order. Every final outcome reaches the game through TenPayNotify,
 * and each new pay call replaces the shared order and activity that all handlers read.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkPayCallback;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentManager;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;
import com.quicksdk.apiadapter.tencent.util.QuickUIHelper;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PayAdapter implements IPayAdapter, Handler.Callback{
	/**
	 * Static, so every write from setPayRate changes the rate for all users of the class. It holds
	 * game coins per yuan, and handleQueryMessage multiplies the order amount by it.
	 */
	public static int payRate = 10;
	
	
	/**
	 * Forwards each outcome to the game's PayNotifier on the UI thread, through the activity
	 * stored by the last pay call. The notifier is fetched when the runnable runs, so an outcome
	 * with no notifier registered is silently dropped.
	 */
	public class TenPayNotify implements PayNotifier{
	    @Override
	    public void onSuccess(final String sdkOrderID, final String cpOrderID, final String extrasParams) {
	        activity.runOnUiThread(new Runnable() {
	            public void run() {
	                if(QuickSDK.getInstance().getPayNotifier() != null){
	                	Log.d(TAG, "pay successed");
	                    QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderID, cpOrderID, extrasParams);
	                }
	            }
	        });
	    }
	
	    @Override
	    public void onCancel(final String cpOrderID) {
	        activity.runOnUiThread(new Runnable() {
	            public void run() {
	                if(QuickSDK.getInstance().getPayNotifier() != null){
	                	Log.d(TAG, "pay cancel");
	                    QuickSDK.getInstance().getPayNotifier().onCancel(cpOrderID);
	                }
	            }
	        });
	    }
	
	    @Override
	    public void onFailed(final String cpOrderID, final String errorMsg, final String errorTrace) {
	        activity.runOnUiThread(new Runnable() {
	            public void run() {
	                if(QuickSDK.getInstance().getPayNotifier() != null){
	                	Log.d(TAG, "pay failed");
	                    QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, errorMsg, errorTrace);
	                }
	            }
	        });
	    }
	}

    /** 支付回调方法*/
    private TenPayNotify payNotify = new TenPayNotify();
	public String currOrderId;
	/**
	 * The order in progress. The query, recharge and purchase handlers all read this field when
	 * their message arrives, not the order that started the task.
	 */
	PaymentInfo currPayInfo;
	Activity activity;
	

	private static final String TAG = ActivityAdapter.TAG;
	public static final int DEFAULT_PAY_RATE = 10;
	/**
	 * Null until the first pay call. Posts from onDelayPaymentSuccess depend on it.
	 */
	Handler payHandler; // 支付消息的handler，运行在UI线程
    
	/**
	 * The single instance is created once, the first time getInstance touches this holder class.
	 */
	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}	
	
	@Override
	public void pay(Activity activity, String orderID, String channleOrderID,
			OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(TAG, "pay");
        // The order and activity are stored before any task is queued, because the message
        // handlers read them back.
        currPayInfo = new PaymentInfo();
        currPayInfo.setOrderId(orderID);
        currPayInfo.setOrderInfo(orderInfo);
		this.activity = activity;
		// Built only once and then reused, bound to the main looper with this class as its Message
		// callback.
		if(payHandler == null){
			Looper looper = activity.getMainLooper();
			payHandler = new Handler(looper, this); 
		}
		setPayRate();
		
		try {
			// 支付前先查询余额
			TencentQueryTask queryTask = new TencentQueryTask(activity, 10);
			QuickActionManager.getManager().addTask(queryTask);
		} catch (Exception e) {
			Log.e(TAG, "pay Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.PAY);
		}
		
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo) {
		
	}

	@Override
	public String getPayParams() {
		return null;
	}
	/**
	 * 从配置 "channel_rate" 读取游戏币和人民币的兑换比例，无效时使用默认值
	 */
    private void setPayRate(){
        try {
            int payRate = Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_rate"));
            if(payRate <= 0){
                payRate = DEFAULT_PAY_RATE;
            }
            // The local variable shadows the static field, so this assignment writes the shared
            // static.
            this.payRate =payRate;
        }catch (Exception e){
            Log.e(TAG, "setPayRate Exception");
            ExUtils.printThrowableInfo(e);
            this.payRate = DEFAULT_PAY_RATE;
        }
        Log.d(TAG, "setPayRate payRate = " + this.payRate);
    }
    
    public void onNewDelayOrder(DelayPaymentTask delayTask){
    	Log.d(TAG, "onNewDelayOrder");
		DelayPaymentManager.getInstance().addTask(delayTask);
	}
	/**
	 * Reports the delayed task's own order ids, not currPayInfo. It needs pay to have run once,
	 * since payHandler is created there.
	 */
	public void onDelayPaymentSuccess(final DelayPaymentTask delayPaymentTask){
		payHandler.post(new Runnable() {
            public void run() {
            	Log.d(TAG, "onDelayPaymentSuccess run");
                payNotify.onSuccess(delayPaymentTask.getOrderId(),
                		delayPaymentTask.getOrderInfo().getCpOrderID(),
                		delayPaymentTask.getOrderInfo().getExtrasParams());
            }
        });
	}

	/** 在YSDK界面上充值使用 */
	public void buyGameCoin(PaymentInfo currPayInfo, Activity activity, int actualAmount) {
		Log.d(TAG, "buyGameCoin");
		// Every recharge goes to zone "1".
		String zoneID = "1"; // "zoneID" 表示游戏的大区ID，
		// 游戏可以用这个字段根据业务需求来充值到不同的区，例如可以是游戏的某个服等
		
		UserLoginRet lr = new UserLoginRet();
		YSDKApi.getLoginRecord(lr);
		// The coin count is passed to YSDK as a decimal string, for example 15 becomes "15".
		String saveValue = actualAmount + ""; // 需要充值的游戏币的个数，只支持整数
		String ysdkExt = "ysdkExt"; // 游戏的扩展信息
		
		//读取资源文件
		AssetManager am = activity.getAssets();
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			int len = 0;
			is = am.open("payment_good_q.png");
			len = is.available();
			// An empty asset fails the order and returns before any recharge is started.
			if (len > 0)
			{
				bitmap = BitmapFactory.decodeStream(is);				
			}
			else
			{
				if(QuickSDK.getInstance().getPayNotifier() != null){
                    QuickSDK.getInstance().getPayNotifier().onFailed(currPayInfo.getOrderInfo().getCpOrderID(), "get png failed", "");
                }
				
				Log.d(TAG, "buyGameCoin read assets/payment_good_q.png failed , please check it");
				return;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "buyGameCoin Exception = " + e.getMessage());
			e.printStackTrace();
			if(QuickSDK.getInstance().getPayNotifier() != null){
                QuickSDK.getInstance().getPayNotifier().onFailed(currPayInfo.getOrderInfo().getCpOrderID(), "get png failed", "");
            }
			
			return;		
		}
		finally
		{
			// Runs on every path, including both early returns. Errors on close are ignored.
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		//bitmap转化为byte[], PNG保真
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);   
		byte[] appResData = baos.toByteArray(); 
		
		boolean showYsdkUI = false; // 是否直接拉起ysdk的充值界面
		
		Log.d(TAG, "buyGameCoin...recharge saveValue = " + saveValue);
		
		// The outcome is handled by a YsdkPayCallback built from the payment info passed in, not
		// from the currPayInfo field.
		YSDKApi.recharge(zoneID, saveValue, showYsdkUI, appResData, ysdkExt, new YsdkPayCallback(currPayInfo));
	}

	public TenPayNotify getPayNorify() {
		return payNotify;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The codes map as the logs label them: 10 is a query result, 11 a coin recharge result
		// and 12 a goods purchase result.
		switch (msg.what) {
		case 10:
			Log.d(TAG, "handleMessage TencentConstants.WHAT_QUERY");
			handleQueryMessage(msg);
			break;
		case 11:
			Log.d(TAG, "handleMessage TencentConstants.WHAT_BUYCOINS");
			handleBuyCoins(msg);
			break;
		case 12:
			Log.d(TAG, "handleMessage TencentConstants.WHAT_BUYGOODS");
			handlerPayMessage(msg);
			break;
		default:
			Log.d(TAG, "handleMessage default msg.what = " + msg.what);
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	/** YSDK控制充值游戏币后，处理消息的逻辑,例如购买游戏中内容*/
	private void handleBuyCoins(Message msg){
		Log.d(TAG, "handleBuyCoins");
		
		int result = msg.arg1;
		
		// 21 means success and 22 means cancel. Any other code is a failure, and msg.obj is cast
		// to String and used as both the message and the trace.
		if (result == 21) {
			Log.d(TAG, "handleBuyCoins...if success");
		
			// After a recharge the balance is queried again as type 11, so the after-pay branch
			// can decide whether the coins now cover the order.
			TencentQueryTask queryTask = new TencentQueryTask(activity, 11);
			QuickActionManager.getManager().addTask(queryTask);
        } else if (result == 22){
        	Log.d(TAG, "handleBuyCoins...else if cancel");
        	
        	payNotify.onCancel(currPayInfo.getOrderInfo().getCpOrderID());
            
        } else {
        	Log.d(TAG, "handleBuyCoins...else failed");
        	
        	payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(), (String)msg.obj, (String)msg.obj);
        }
	}
	private void handleQueryMessage(Message msg) {
		Log.d(TAG, "handleQueryMessage");
		
		// arg1 holds the query type and arg2 the result. On success msg.obj holds the Integer
		// balance, and on result 23 it holds a String error.
		int queryType = msg.arg1;
		int queryResult = msg.arg2;
		
		Log.d(TAG, "handleQueryMessage queryType = " + queryType + ", queryResult = " + queryResult);
        if (queryResult == 21) {
        	Log.d(TAG, "handleQueryMessage...if success");
        	
            int balance = (Integer) msg.obj;
            Log.d(TAG, "handleQueryMessage...if success balance = " + balance);
            Log.d(TAG, "handleQueryMessage...if success amount = " + currPayInfo.getOrderInfo().getAmount());
            
            if (queryType == 10) {
            	Log.d(TAG, "handleQueryMessage...if success TYPE_PREPAY...showQueryResultView");
            	
                // The pre-pay query only shows the balance alongside the order. Nothing is queued
                // from here.
                QuickUIHelper.showQueryResultView(activity, currPayInfo, balance, queryType);
                
            } else if (queryType == 11) {
            	 //amount单位是人民币元，乘以兑换比例得到所需游戏币，balance是查询余额返回的数量，单位是游戏币
            	int actualAmount = (int)(currPayInfo.getOrderInfo().getAmount() * payRate - balance);
            	Log.d(TAG, "handleQueryMessage...if success TYPE_AFTERPAY actualAmount = " + actualAmount);
            	 
                // A balance that exactly covers the price gives 0 and goes straight to the
                // purchase.
                if (actualAmount > 0) {
                	Log.d(TAG, "handleQueryMessage...if success TYPE_AFTERPAY...showCoinRefreshDialog");
                	
                    QuickUIHelper.showCoinRefreshDialog(activity, currPayInfo, balance);
                    
                } else {
                	Log.d(TAG, "handleQueryMessage...if success TYPE_AFTERPAY...add TencentBuypropsTask");
                	
                	TencentBuypropsTask buypropsTask = new TencentBuypropsTask(activity, currPayInfo);
                	QuickActionManager.getManager().addTask(buypropsTask);
                }
            } else {
            	Log.d(TAG, "handleQueryMessage...if success...else");
            	
            }

        } else if (queryResult == 23){
        	Log.d(TAG, "handleQueryMessage...else if failed or net error");
        	
        	String errMsg = (String)msg.obj;
        	String key = "quick_tencent_query_failed";
        	// The prefix text for the toast is looked up by resource name at run time.
        	int resId = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
			 
			if(queryType == 10){
	            // The trace argument carries the query type, so the game can tell which query
	            // failed.
	            payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(), errMsg, "10");
	            Toast.makeText(activity, activity.getString(resId) + ":" + errMsg + ":10",
	                    Toast.LENGTH_LONG).show();
	        }else if(queryType == 11){
	            payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(), errMsg, "11");
	            Toast.makeText(activity, activity.getString(resId) + ":" + errMsg + ":11",
	                    Toast.LENGTH_LONG).show();
	        }else{
	        	Log.d(TAG, "handleQueryMessage...else if failed or net error...else");
	        }
        }else if(queryResult == 24){
            // On a network error the trace is the query type as text, for example "11".
            payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(), "query net error", queryType + "");
            Toast.makeText(activity, "网络问题导致查询余额失败，请检查网络 ", Toast.LENGTH_LONG).show();
            
         }else{
        	 Log.d(TAG, "handleQueryMessage...else");
         }
	}
	

    private void handlerPayMessage(Message msg) {
    	Log.d(TAG, "handlerPayMessage");
    	
        switch (msg.arg1) {
            case 21:
            	Log.d(TAG, "handlerPayMessage...RESULT_SUCCESS");
            	
            	// Success is reported to the game only when the result dialog is dismissed, not
            	// when the purchase result arrives.
            	QuickUIHelper.showPayResultDial(activity, new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    	Log.d(TAG, "handlerPayMessage...RESULT_SUCCESS...onDismiss");
                    	
                        payNotify.onSuccess(currPayInfo.getOrderId(), currPayInfo.getOrderInfo().getCpOrderID(), 
                        		currPayInfo.getOrderInfo().getExtrasParams());
                    }
                });
                break;
            case 23:
            	Log.d(TAG, "handlerPayMessage...RESULT_FAILED");
            	
            	// Results 23 and 24 report the same failure text. Only 24 also shows a network
            	// toast.
            	payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(), "pay error", "");
                break;
            case 24:
            	Log.d(TAG, "handlerPayMessage...RESULT_NET_ERR");
            	
            	payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(), "pay error", "");
            	
            	Toast.makeText(activity, "连接网络失败，请稍后再试", Toast.LENGTH_LONG).show();
                break;
            default:
            	Log.d(TAG, "handlerPayMessage...default");
            	
            	break;
        }
    }
    
	public Handler getHandler() {
		return payHandler;
	}

	public PaymentInfo getCurrentPayInfo() {
		return currPayInfo;
	}

}
