/*
 * Wraps the YSDK share API for one activity. init keeps the activity and registers a callback that
 * only logs the success, error or cancel result, with its share path and pass-through info. The
 * no-argument callShowShareView takes a screenshot of the window and passes it, with fixed texts,
 * to the four-argument form, which posts the generic share panel onto the UI thread. The
 * three-argument form shares the app icon instead. The four per-target methods send directly to
 * WeChat friend, WeChat timeline, QQ friend or QZone. init must run first, because both image
 * helpers and the UI-thread post read the stored activity.
 */
package com.quicksdk.apiadapter.tencent.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

/**
 * 分享分类--基础SDK模块逻辑
 */
public class ShareModule extends BaseModule {

	/** The app icon, read once by capForIconBitmap. */
	private Bitmap iconBitmap;

	public ShareModule() {
		super();
		name="分享模块";
	}
	
	@Override
	public void init(Activity activity) {
		// Both image helpers read this activity, and the four-argument callShowShareView skips the
		// share entirely while it is null.
		mMainActivity = activity;

		Log.d("channel.tencent.share", "regShareCallBack========");
		
		// The callback methods only write to the log, so no share outcome is passed on from here
		// to the rest of the program.
		ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

			@Override
			public void onSuccess(ShareRet ret) {
				Log.d("channel.tencent.share", "分享成功！  分享路径："+ret.shareType.name()
				+" 透传信息："+ret.extInfo);
			}

			@Override
			public void onError(ShareRet ret) {
				Log.d("channel.tencent.share", "分享失败  分享路径："+ret.shareType.name()
						+" 错误码："+ret.retCode+" 错误信息："+ret.retMsg
						+" 透传信息："+ret.extInfo);
			}

			@Override
			public void onCancel(ShareRet ret) {
				Log.d("channel.tencent.share", "分享用户取消！  分享路径："+ret.shareType.name()
						+" 透传信息："+ret.extInfo);
			}
		});
	}
	
	
	public void callShowShareView() {
		/**
		 * object[0] -- Bitmap，分享的截图<br/>
		 * object[1] -- String，分享的标题<br/>
		 * object[2] -- String，分享的描述<br/>
		 * object[3] -- String，扩展信息
		 */
		Object[] objects=new Object[]{capForBitmap(), "标题", "描述", "通用分享面板"};
		Bitmap bitmap=(Bitmap) objects[0];
		String title=(String) objects[1];
		String desc=(String) objects[2];
		String extInfo=(String) objects[3];
		callShowShareView(bitmap, title, desc, extInfo);
	}
	
	public void callShowShareView(String title, String desc, String extInfo) {
		// Unlike the four-argument form, this shares on the calling thread, and it uses the icon
		// cached by capForIconBitmap.
		ShareApi.getInstance().share(capForIconBitmap(), title, desc, extInfo);
	}
	
	public void callShowShareView(final Bitmap bitmap, final String title, 
			final String desc, final String extInfo) {
		Log.d("channel.tencent.share", "title===="+title);
		Log.d("channel.tencent.share", "desc===="+desc);
		Log.d("channel.tencent.share", "extInfo===="+extInfo);
		Log.d("channel.tencent.share", "mMainActivity===="+mMainActivity);
		Log.d("channel.tencent.share", "Thread.currentThread().getName()===="+Thread.currentThread().getName());
		
		if (mMainActivity != null) {
			// Posting to the UI thread lets callers use this from any thread. The call returns at
			// once, and the result arrives only through the callback registered in init.
			mMainActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ShareApi.getInstance().share(bitmap, title, desc, extInfo);
				}
			});
		}
	}
	
	public void callShareToWX(Bitmap bitmap, String title, String desc, String extInfo) {
		// These per-target calls run on the caller's thread, with no UI-thread post and no null
		// check on the activity.
		ShareApi.getInstance().shareToWXFriend(bitmap, title, desc, extInfo);
	}
	
	public void callShareToWXTimeLine(Bitmap bitmap, String title, String desc, String extInfo) {
		ShareApi.getInstance().shareToWXTimeline(bitmap, title, desc, extInfo);
	}
	
	public void callShareToQQ(Bitmap bitmap, String title, String desc, String extInfo) {
		ShareApi.getInstance().shareToQQFriend(bitmap, title, desc, extInfo);
	}
	
	public void callShareToQZone(Bitmap bitmap, String title, String desc, String extInfo) {
		ShareApi.getInstance().shareToQZone(bitmap, title, desc, extInfo);
	}
	
	
	/** 
	 * 截取app图片
	 */
	private Bitmap capForBitmap() {
			View view = mMainActivity.getWindow().getDecorView();
	        view.setDrawingCacheEnabled(true);
	        view.buildDrawingCache();
	        Rect frame = new Rect();
	        view.getWindowVisibleDisplayFrame(frame);
	        // frame.top is the height taken by the status bar. For example, a 1080x1920 display
	        // with top 72 gives a 1080x1848 bitmap cropped from y=72.
	        int statusBarHeight = frame.top;
	 
	        WindowManager windowManage=mMainActivity.getWindowManager();
			DisplayMetrics outMetrics=new DisplayMetrics();
			windowManage.getDefaultDisplay().getMetrics(outMetrics);
			int width = outMetrics.widthPixels;
			int height = outMetrics.heightPixels;
			// 去掉状态栏
			// A new screenshot on every call, so each share shows the window as it is then.
			Bitmap cacheBitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height
			        - statusBarHeight);
	        // The cache is released only after the crop has been taken from it. Caching is then
	        // switched off again so later drawing does not keep filling it.
	        view.destroyDrawingCache();
	        view.setDrawingCacheEnabled(false);

        
        return cacheBitmap;
	}
	
	private Bitmap capForIconBitmap() {
		// The icon is looked up only on the first call, and later calls return the same Bitmap.
		// The cast below expects the app icon to be a BitmapDrawable.
		if (iconBitmap == null) {
			PackageManager pm = null;
			ApplicationInfo appinfo = null;
			try {
				pm = mMainActivity.getApplicationContext().getPackageManager();
				appinfo = pm.getApplicationInfo(mMainActivity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			Drawable icon = pm.getApplicationIcon(appinfo);
			BitmapDrawable bd = (BitmapDrawable) icon;
			iconBitmap = bd.getBitmap();
		}

        return iconBitmap;
	}
}
