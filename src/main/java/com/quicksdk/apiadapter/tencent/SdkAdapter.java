/*
 * Starts YSDK with the game's activity and registers its login, anti-addiction, register-window
 * and crash listeners. It then scans assets/ysdkconf.ini for the line that points YSDK at its test
 * environment, and turns on debug mode if it finds it. isInited becomes true only when the config
 * file was read. The share module is created and success is reported only if an init notifier is
 * registered. A null activity or an error while reading the file reports failure. exit just
 * reports success, and both crash hooks return null.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkAntiAddictListener;
import com.quicksdk.apiadapter.tencent.callback.YsdkCallback;
import com.quicksdk.apiadapter.tencent.share.ShareModule;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkAdapter implements ISdkAdapter, BuglyListener{
	private static final String TAG = ActivityAdapter.TAG;
    public static int platform =  ePlatform.None.val();
	Activity mActivity;	
	ShareModule mShareModule;
	AlertDialog updateDialog;
	/**
	 * Set only after the config scan finishes without an exception. It is never reset here.
	 */
	private boolean isInited;

	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}
	
	@Override
	public void init(final Activity activity) {
		Log.d(TAG, "init");
		// With no activity, failure is reported before any YSDK call is made.
		if (activity == null) {
			Log.e(TAG, "init error, context is null");
			if(QuickSDK.getInstance().getInitNotifier() != null){
				QuickSDK.getInstance().getInitNotifier().onFailed("context is null", "");
			}
			return;
		}
		Log.d(TAG,"setSourceApplication");
		YSDKApi.init();
		YSDKApi.onCreate(activity);
		YSDKApi.handleIntent(activity.getIntent());
		// All listeners are registered before the config scan, so they stay set even when init
		// later reports failure.
		YSDKApi.setBuglyListener(getInstance()); //OnCrashExtDataNotify是bugly的回调
		//设置登录回调,进入界面就要执行
		YSDKApi.setUserListener(new YsdkCallback(activity));
		//设置防沉迷相关监听器
		YSDKApi.setAntiAddictListener(new YsdkAntiAddictListener(activity));
		//注册实名注册窗口关闭监听
		YSDKApi.setAntiRegisterWindowCloseListener(new YsdkAntiAddictListener(activity));
		YSDKApi.setAntiAddictLogEnable(true);
		
		try {
			InputStream in = activity.getAssets().open("ysdkconf.ini");
	        BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
	        String str = null;
	        // Lines starting with ';' are skipped. Each other line must equal the test-environment
	        // line in full, ignoring case, so extra spaces stop a match. The scan ends at the
	        // first match.
	        while ((str = buffer.readLine()) != null) {
	            if(str.startsWith(";")){
	                continue;
	            }
	            if("YSDK_URL=https://ysdktest.qq.com".equalsIgnoreCase(str)){
	            	//配置指向YSDK测试环境时开启debug模式
	            	Log.d(TAG, "init setDebugMode true");
	            	AppConfig.getInstance().setDebugMode(true);
	            	break;
	            }
	        }
	        buffer.close();
		} catch (Exception e) {
			Log.e(TAG, "init Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.INIT);
			
			// YSDK is already initialised and its listeners are set by this point, but isInited
			// stays false.
			if(QuickSDK.getInstance().getInitNotifier() != null){
				QuickSDK.getInstance().getInitNotifier().onFailed("context is null", "");
			}
			return;
		}
		isInited = true;
			
		if(QuickSDK.getInstance().getInitNotifier() != null) {
			Log.d(TAG, "init successed");
			
			// The share module is created only when an init notifier exists.
			mShareModule = new ShareModule();
			mShareModule.init(activity);
			
			
			QuickSDK.getInstance().getInitNotifier().onSuccess();
        }

	}
	
	
    @Override
    public void checkUpdate(Activity activity) {
    }


    @Override
    public boolean isShowExitDialog() {
        return false;
    }

	

	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");
	    // No YSDK call is made on exit. Only the game's exit notifier is told of success.
	    try {
	        if(QuickSDK.getInstance().getExitNotifier() != null){
	           Log.d(TAG, "exit successed");
	       
	           QuickSDK.getInstance().getExitNotifier().onSuccess();
	         }
	    } catch (Exception e) {
	    	Log.e(TAG, "exit Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.EXIT);
	    }
	}

	@Override
	public String getSdkSubVersion() {
		return "69";
	}
	
	@Override
    public String getChannelSdkVersion() {
        return "2.1.6";
    }
	
	public Activity getActivity() {
		return mActivity;
	}
	
	public boolean isInited() {
		Log.d(TAG, "=>isInited = " + isInited);
		return isInited;
	}
	


	  /**
	   * Both crash hooks return null, so no extra data or message is added to crash reports.
	   */
	  @Override 
	  public byte[] OnCrashExtDataNotify() { //当crash回调提供额外数据buffer接口时调用。
	    return null;
	  }
	  
	  @Override 
	  public String OnCrashExtMessageNotify() { //当crash回调提供额外字符串接口时调用。
	    return null; 	
	  }


}
