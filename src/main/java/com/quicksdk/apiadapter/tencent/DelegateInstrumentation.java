/*
 * Stands between the Android framework and the system Instrumentation, passing each call through
 * and adding Tencent YSDK work around splash activities. Every method first forwards to the system
 * instance, and only callActivityOnCreate, callActivityOnDestroy and callActivityOnNewIntent then
 * do more. Create and destroy share the mActivity field. Create records the first splash, and
 * sends any later distinct splash to YSDK and then finishes it. Destroy clears the record. New
 * intents for any splash go to YSDK without touching that record.
 */
package com.quicksdk.apiadapter.tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quicksdk.QuickSdkSplashActivity;
import com.tencent.ysdk.api.YSDKApi;

/**
 * 委托系统的Instrumentation，所有调用都转发给它，
 * 并在闪屏Activity创建和收到新Intent时交给YSDK处理
 */
public class DelegateInstrumentation extends Instrumentation {
    /**
     * Holds the splash activity passed to callActivityOnCreate until it is destroyed, so a
     * different splash created meanwhile is treated as a duplicate. The system instance below is
     * read once at construction, so ActivityAdapter must already hold it before this object is
     * built.
     */
    Activity mActivity;
    // 被委托的系统Instrumentation
    Instrumentation mInstrumentation = ActivityAdapter.getInstance().getSysInstrumentation();

    @Override
    public void addMonitor(ActivityMonitor monitor) {
        // Monitors are registered only on the system instance and this wrapper keeps no list of
        // its own, so removeMonitor and checkMonitorHit below work on the same set.
        mInstrumentation.addMonitor(monitor);
    }

    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return mInstrumentation.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return mInstrumentation.addMonitor(cls, result, block);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        Log.d("channel.tencent", "callActivityOnCreate: == "+activity.getLocalClassName());
        // The system call runs first, so the splash's own onCreate has finished before YSDK is
        // given the activity or its intent.
        mInstrumentation.callActivityOnCreate(activity, icicle);
        // 闪屏Activity创建时初始化YSDK并处理启动Intent
        if ( activity instanceof QuickSdkSplashActivity) {
            Log.i("channel.tencent", "splashActivity OnCreate");
            if (mActivity != null && !mActivity.equals(activity)) {//已经存在另一个闪屏Activity，只处理Intent后关闭当前这个
                Log.i("channel.tencent", "splashActivity is has exited");
                // The duplicate's launch intent still reaches YSDK, but YSDKApi.onCreate is not
                // called for it and mActivity keeps pointing at the first splash; finish comes
                // after handleIntent so the intent is read before the activity closes.
                YSDKApi.handleIntent(activity.getIntent());
                activity.finish();
            } else {
                // Reached for the first splash, for one created after it was destroyed and when the
                // same object is created again. YSDK is initialised before handleIntent reads the
                // intent.
                YSDKApi.onCreate(activity);
                YSDKApi.handleIntent(activity.getIntent());
                // Recorded only in this branch, so a duplicate never replaces the held splash;
                // callActivityOnDestroy compares against this reference.
                mActivity = activity;
            }
        }
    }

    /**
     * Destroying the held splash clears mActivity, so the next launch's splash reaches YSDK.
     */
    public void callActivityOnDestroy(Activity activity) {
        // Forwarding comes first and the record is cleared afterwards, so the held splash's own
        // onDestroy runs while mActivity still refers to it.
        mInstrumentation.callActivityOnDestroy(activity);
        // This is a reference comparison. When a duplicate finished in callActivityOnCreate is
        // destroyed, it differs from mActivity and the first splash stays recorded. Only
        // destroying that first splash sets the field to null.
        if (activity == mActivity) {
            mActivity = null;
        }
    }

    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        mInstrumentation.callActivityOnNewIntent(activity, intent);
        // Unlike creation, there is no duplicate check and mActivity is neither read nor changed,
        // so a new intent delivered to any splash instance is passed to YSDK after the system
        // handling.
        if ( activity instanceof QuickSdkSplashActivity) {
            Log.i("channel.tencent", "splashActivity onNewIntent");
            YSDKApi.handleIntent(intent);
        }
    }

    /**
     * From here to the end, methods add nothing of their own: each does or returns exactly what
     * the system instance does with the same arguments.
     */
    public void callActivityOnPause(Activity activity) {
        mInstrumentation.callActivityOnPause(activity);
    }

    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        mInstrumentation.callActivityOnPostCreate(activity, icicle);
    }

    public void callActivityOnRestart(Activity activity) {
        mInstrumentation.callActivityOnRestart(activity);
    }

    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        mInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    public void callActivityOnResume(Activity activity) {
        mInstrumentation.callActivityOnResume(activity);
    }

    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        mInstrumentation.callActivityOnSaveInstanceState(activity, outState);
    }

    public void callActivityOnStart(Activity activity) {
        mInstrumentation.callActivityOnStart(activity);
    }

    public void callActivityOnStop(Activity activity) {
        mInstrumentation.callActivityOnStop(activity);
    }

    public void callActivityOnUserLeaving(Activity activity) {
        mInstrumentation.callActivityOnUserLeaving(activity);
    }

    /**
     * Application creation is not intercepted; in this class YSDK is initialised only when a
     * splash activity is created.
     */
    public void callApplicationOnCreate(Application app) {
        mInstrumentation.callApplicationOnCreate(app);
    }
    
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return mInstrumentation.checkMonitorHit(monitor, minHits);
    }
    
    public void endPerformanceSnapshot() {
        mInstrumentation.endPerformanceSnapshot();
    }
    
    public void finish(int resultCode, Bundle results) {
        mInstrumentation.finish(resultCode, results);
    }

    public Bundle getAllocCounts() {
        return mInstrumentation.getAllocCounts();
    }

    public Bundle getBinderCounts() {
        return mInstrumentation.getBinderCounts();
    }

    public ComponentName getComponentName() {
        return mInstrumentation.getComponentName();
    }

    public Context getContext() {
        return mInstrumentation.getContext();
    }

    public Context getTargetContext() {
        return mInstrumentation.getTargetContext();
    }

    /**
     * The lint suppression covers a framework method newer than the build's minimum API level; no
     * version check is made before forwarding.
     */
    @SuppressLint("NewApi")
    public UiAutomation getUiAutomation() {
        return mInstrumentation.getUiAutomation();
    }

    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return mInstrumentation.invokeContextMenuAction(targetActivity, id, flag);
    }

    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return mInstrumentation.invokeMenuActionSync(targetActivity, id, flag);
    }

    public boolean isProfiling() {
        return mInstrumentation.isProfiling();
    }
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        // All ten arguments go through unchanged and the system instance builds the activity; the
        // splash hooks only act later, when the framework calls callActivityOnCreate.
        return mInstrumentation.newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance);
    }

    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws java.lang.InstantiationException, java.lang.IllegalAccessException
           , ClassNotFoundException {
        return mInstrumentation.newActivity(cl, className, intent);
    }

    public Application newApplication(ClassLoader cl, String className, Context context)
            throws java.lang.InstantiationException, java.lang.IllegalAccessException
           , ClassNotFoundException {
        return mInstrumentation.newApplication(cl, className, context);
    }

    public void onCreate(Bundle arguments) {
        mInstrumentation.onCreate(arguments);
    }

    public void onDestroy() {
        mInstrumentation.onDestroy();
    }

    public boolean onException(Object obj, Throwable e) {
        return mInstrumentation.onException(obj, e);
    }

    public void onStart() {
        mInstrumentation.onStart();
    }

    public void removeMonitor(ActivityMonitor monitor) {
        mInstrumentation.removeMonitor(monitor);
    }

    /**
     * Blocks the calling thread until the system instance has run the runnable on the main thread.
     */
    public void runOnMainSync(Runnable runner) {
        mInstrumentation.runOnMainSync(runner);
    }

    public void sendCharacterSync(int keyCode) {
        mInstrumentation.sendCharacterSync(keyCode);
    }

    public void sendKeyDownUpSync(int key) {
        mInstrumentation.sendKeyDownUpSync(key);
    }

    public void sendKeySync(KeyEvent event) {
        mInstrumentation.sendKeySync(event);
    }

    public void sendPointerSync(MotionEvent event) {
        mInstrumentation.sendPointerSync(event);
    }

    public void sendStatus(int resultCode, Bundle results) {
        mInstrumentation.sendStatus(resultCode, results);
    }

    public void sendStringSync(String text) {
        mInstrumentation.sendStringSync(text);
    }

    public void sendTrackballEventSync(MotionEvent event) {
        mInstrumentation.sendTrackballEventSync(event);
    }

    public void setAutomaticPerformanceSnapshots() {
        mInstrumentation.setAutomaticPerformanceSnapshots();
    }

    public void setInTouchMode(boolean inTouch) {
        mInstrumentation.setInTouchMode(inTouch);
    }

    public void start() {
        mInstrumentation.start();
    }

    /**
     * Starts the activity through the system instance and returns the started activity; no splash
     * handling is added here.
     */
    public Activity startActivitySync(Intent intent) {
        return mInstrumentation.startActivitySync(intent);
    }

    public void startAllocCounting() {
        mInstrumentation.startAllocCounting();
    }

    public void startPerformanceSnapshot() {
        mInstrumentation.startPerformanceSnapshot();
    }

    public void startProfiling() {
        mInstrumentation.startProfiling();
    }

    public void stopAllocCounting() {
        mInstrumentation.stopAllocCounting();
    }

    public void stopProfiling() {
        mInstrumentation.stopProfiling();
    }

    public void waitForIdle(Runnable recipient) {
        mInstrumentation.waitForIdle(recipient);
    }

    public void waitForIdleSync() {
        mInstrumentation.waitForIdleSync();
    }

    public Activity waitForMonitor(ActivityMonitor monitor) {
        return mInstrumentation.waitForMonitor(monitor);
    }

    /**
     * The timeout is passed through as given, in milliseconds, and the null result when nothing
     * matched in time comes from the system instance.
     */
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return mInstrumentation.waitForMonitorWithTimeout(monitor, timeOut);
    }
}
