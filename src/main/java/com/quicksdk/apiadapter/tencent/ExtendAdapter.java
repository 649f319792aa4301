/*
 * Maps integer function codes from the QuickSDK extension interface to Tencent channel features:
 * ImmersiveIconApi features, the share view of SdkAdapter's share module, and fixed age and
 * real-name data for code 105. isFunctionSupported reports codes, the three call methods perform
 * them, and getInstance returns one shared adapter.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
    private static final String TAG = ActivityAdapter.TAG;
    @Override
    public boolean isFunctionSupported(int funcType) {
        // Starts at true, so the listed codes 101, 105, 999 and 1000 report supported, while 108
        // and any other code, such as 200, report false.
        boolean isSupported = true;
        Log.d(TAG,"isFunctionSupported funcType = "+funcType);
        switch (funcType) {
            case 101:
                break;
            case 105:
                break;
            case 108:
                isSupported = false;
                break;
            case 999:
                break;
            case 1000:
                break;
            default:
                Log.d(TAG,"isFunctionSupported return false");
                isSupported = false;
        }
        return isSupported;
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(TAG, "callFunction, funcType = " + funcType);
        // An empty string means success. Only unhandled codes return the failure text, so
        // callFunction(activity, 105) returns it, because 105 is served only with a callback.
        String isSuccess = "";
        switch (funcType) {

            case 101:
                // Code 101 is posted to the UI thread and the method returns at once, while 999
                // and 1000 run on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImmersiveIconApi.getInstance().performFeature("bbs");
                    }
                });
                break;
            case 108:
                SdkAdapter.getInstance().mShareModule.callShowShareView();
                break;
            case 999:
                ImmersiveIconApi.getInstance().performFeature("vplayer");
                break;
            case 1000:
                ImmersiveIconApi.getInstance().performFeature("transform");
                break;
            default:
                isSuccess = "Failed, no such function";
                break;
        }

        return isSuccess;
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation runs
     * only once, so every caller gets the same adapter.
     */
    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... args) {
        Log.d(TAG, "callFunctionWithParams, funcType = " + funcType);
        // Returns nothing and ignores unknown codes, including 1000, which only callFunction
        // handles.
        switch (funcType) {
            case 101:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImmersiveIconApi.getInstance().performFeature("bbs");
                    }
                });
                break;
            case 999:
                ImmersiveIconApi.getInstance().performFeature("vplayer");
                break;
            case 108:

                handleShareWork(args);

                break;
            default:
                break;
        }
    }

    private void handleShareWork(Object... args) {
        // Chooses the share call by argument count. Null or no arguments open the default view,
        // four expect a Bitmap and three strings, and three expect three strings. Any other count
        // does nothing, and a wrong type throws ClassCastException.
        if (args != null) {
            if (args.length == 0) {
                SdkAdapter.getInstance().mShareModule.callShowShareView();
            } else if (args.length == 4) {
                SdkAdapter.getInstance().mShareModule.callShowShareView((Bitmap)args[0], (String)args[1], (String)args[2], (String)args[3]);
            } else if (args.length == 3) {
                SdkAdapter.getInstance().mShareModule.callShowShareView((String)args[0], (String)args[1], (String)args[2]);
            }
        } else {
            SdkAdapter.getInstance().mShareModule.callShowShareView();
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... args) {

        Log.d(TAG, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);

        switch (funcType) {
            case 105:
                getVerifiedInfo(activity, callBack);
                break;
            default:
                break;
        }
    }

    private void getVerifiedInfo(Activity activity, BaseCallBack callBack) {
        // The values are fixed here rather than read from the channel, so every user is reported
        // as a real-named adult aged 18.
        boolean realName = true;
        int age = 18;//默认成年
        boolean resumeGame = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            jsonObject.put("age", age);
            jsonObject.put("realName", realName);
            jsonObject.put("resumeGame", resumeGame);
            jsonObject.put("other", "");
        } catch (JSONException e) {

        }
        // A JSONException is swallowed, so the callback still gets the object with whatever keys
        // were added before it; this string is used only in the log.
        String json = jsonObject.toString();
        if (callBack != null) {
            Log.d(TAG, "该渠道未返回实名信息，默认成年： " + json);
            callBack.onSuccess(jsonObject);

        }
        // User info is updated even when the callback is null, storing realName as "1" and age as
        // "18". Only then is it passed to plugin code 10086, so the plugin sees these values.
        UserAdapter.getInstance().getUserInfo(activity).setRealName(realName ? "1" : "0");
        UserAdapter.getInstance().getUserInfo(activity).setAge("" + age);
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
    }
}
