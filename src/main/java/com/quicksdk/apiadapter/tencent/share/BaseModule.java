/*
 * Base for SDK modules: subclasses implement init(Activity) and share these protected fields.
 */
package com.quicksdk.apiadapter.tencent.share;

import android.app.Activity;

/**
 * 基础SDK模块：持有主Activity和模块名
 */
public abstract class BaseModule {
	protected Activity mMainActivity;
	protected String name;

	public abstract void init(Activity activity);
}
