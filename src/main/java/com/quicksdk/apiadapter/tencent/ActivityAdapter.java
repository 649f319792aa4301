package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Singleton lifecycle adapter. At application start it puts a DelegateInstrumentation in place of
 * the system Instrumentation, and it passes QuickSDK's lifecycle calls on to YSDK.
 */
public class ActivityAdapter {
    public static final String TAG = "channel.tencent";
    private Activity mActivity;
    private Instrumentation sysInstrumentation;

    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Keeps the ActivityThread's Instrumentation and installs a DelegateInstrumentation in its
     * place. The system instance is read again on every call, so it must be kept before the
     * delegate, which reads it when built, is created.
     */
    public void onApplicationInit(Application application) {
        Log.d(TAG, "onApplicationInit");
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Method currentThread = threadClass.getDeclaredMethod("currentActivityThread");
            currentThread.setAccessible(true);
            Object activityThread = currentThread.invoke(null);
            Field field = threadClass.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            sysInstrumentation = (Instrumentation) field.get(activityThread);
            field.set(activityThread, new DelegateInstrumentation());
        } catch (Exception e) {
            Log.e(TAG, "onApplicationInit Exception = " + e);
        }
    }

    public Instrumentation getSysInstrumentation() {
        return sysInstrumentation;
    }

    /** Remembers the activity QuickSDK is inited with. */
    public void onInit(Activity activity) {
        Log.d(TAG, "onInit");
        mActivity = activity;
    }

    public Activity getCtx() {
        return mActivity;
    }

    public void onStart(Activity activity) {
        YSDKApi.onStart(activity);
    }

    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        YSDKApi.handleIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
