/*
 * Runs a subclass's run() off the calling thread by wrapping it in an AsyncTask whose background
 * step goes to one pool.
 */
package com.cyroria.tongshi.task;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DatabaseTask implements Runnable{
	
	/**
	 * Shared by every DatabaseTask; a cached pool adds threads as needed, so several tasks can run
	 * at once.
	 */
	private static ExecutorService sThreadPool = Executors.newCachedThreadPool();
	
	public DatabaseTask() {
		
	}
	
	public void execute() {
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				run();
				return null;
			}
		}.executeOnExecutor(sThreadPool);
	}
}
