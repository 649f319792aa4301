/*
 * Keeps a queue of pending payment checks and runs them one at a time on a background thread. A
 * daemon Timer sends message 1 to a Handler bound to that thread's Looper. Each message runs
 * doTask on the head of the queue. On success it reports to PayAdapter and drops the task;
 * otherwise it moves the task to the tail. The list is synchronized because addTask and
 * getTaskSize run on callers' threads while the handler thread reads and reorders it.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DelayPaymentManager {
	/** 静态内部类的单例设计模式 */
	public static class ManagerHolder {  
	    /**
	     * Created on the first getInstance call, because the JVM initialises the holder class
	     * lazily and only once.
	     */
	    private final static DelayPaymentManager manager = new DelayPaymentManager();  
	}
	
	private static final String tag=ActivityAdapter.TAG;
	
	private List<DelayPaymentTask> taskList;
	private Thread thread;
	private DelayHandler delayHandler;
	private Timer mTimer;
	
	private DelayPaymentManager() {
		// 调用线程添加、处理线程读取和移除，所以用同步列表
		taskList=Collections.synchronizedList(new ArrayList<DelayPaymentTask>());
	}
	

	/**
	 * 添加一个任务；为空时启动处理线程和定时器
	 */
	public void addTask(DelayPaymentTask paymentTask) {
		Log.d(tag, "=>addTask");
	    // A non-null task is only queued. Only a call with null starts the worker thread and the
	    // timer: its first such call creates both, and later null calls only clear pending ticks.
	    if (paymentTask!=null) {
			Log.d(tag, "=>addTask...add");
	        taskList.add(paymentTask);
	    }else{  
	    	if (thread==null) {
				Log.d(tag, "=>addTask...thread.start");
	    		thread=new DelayThread();
	    		thread.start();
			}

	    	/** 移除已排队的触发消息 */
	    	if (delayHandler!=null) {
				Log.d(tag, "=>addTask...delayHandler.removeMessages");
				delayHandler.removeMessages(1);
			}
	    	
	    	if (mTimer==null) {
	    		mTimer=new Timer(true);
	    		TimerTask timerTask=new TimerTask() {
	    			
	    			@Override
	    			public void run() {
	    				// delayHandler is set on the worker thread, so any tick that fires before
	    				// it exists is simply dropped.
	    				if (delayHandler!=null) {  
	    					delayHandler.sendEmptyMessage(1);
	    				}
	    			}
	    		};
				Log.d(tag, "=>addTask...mTimer.scheduleAtFixedRate");
	    		// The first tick comes after 5000 ms, then one every 1000 ms. At a fixed rate,
	    		// ticks that were delayed are run in quick succession afterwards.
	    		mTimer.scheduleAtFixedRate(timerTask, 5*1000, 1*1000);
			}
		}
	}
	
	/**
	 * 返回任务的数量
	 */
	public int getTaskSize() {
		Log.d(tag, "=>getTaskSize = "+taskList.size());
		return taskList.size();
	}
	
	public static DelayPaymentManager getInstance() {

		return ManagerHolder.manager;
	}
	
	private class DelayThread extends Thread{
		@Override
		public void run() {
			Log.d(tag, "=>DelayThread run");
			/** 在线程中创建 Handler 前需先调用 Looper.prepare() */
			Looper.prepare();
			delayHandler = new DelayHandler();
			Looper.loop();
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private class DelayHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Log.d(tag, "=>DelayHandler handleMessage");
			/** 1秒执行一次 */
			if (taskList.size()>0) {
				// Only the head task is checked per tick. With three tasks queued and none
				// succeeding, each is checked about every three seconds.
				DelayPaymentTask paymentTask = taskList.get(0);
				int taskState = paymentTask.doTask();
				Log.d(tag, "=>DelayHandler handleMessage taskState = "+taskState);
				switch (taskState) {
					case DelayPaymentTask.STATE_SUCCESS:{
						/** 任务成功 */
						PayAdapter.getInstance().onDelayPaymentSuccess(paymentTask);
						/** 从列表里移除 */
						taskList.remove(paymentTask);
					}break;
					/** 以下情况不通知，在下面移到队尾 */
					case DelayPaymentTask.STATE_BUY:
						{

						}break;
					case DelayPaymentTask.STATE_NET_ERROR:
						{

						}break;
					case DelayPaymentTask.STATE_ERROR:
						{

						}break;
	                default:
	                	break;
				}
				/** 未成功的任务移到队尾，下次先验证后面的任务 */
				if (taskState != DelayPaymentTask.STATE_SUCCESS) {
					// Removing the task by object and appending it rotates it to the tail. A
					// single queued task is simply retried on every tick.
					taskList.remove(paymentTask);
					taskList.add(paymentTask);
				}
			}
		}
	}
}
