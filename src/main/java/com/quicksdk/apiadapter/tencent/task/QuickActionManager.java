package com.quicksdk.apiadapter.tencent.task;

import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Singleton runner for the pay requests: tasks run one at a time, in the order added, on a
 * background thread, so no request blocks the UI thread.
 */
public class QuickActionManager {
	private static final String TAG = ActivityAdapter.TAG;

	private static class ManagerHolder {
		private static QuickActionManager manager = new QuickActionManager();
	}

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "QuickActionManager");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static QuickActionManager getManager() {
		return ManagerHolder.manager;
	}

	public void addTask(Runnable task) {
		Log.d(TAG, "=>addTask " + task.getClass().getSimpleName());
		executor.execute(task);
	}
}
