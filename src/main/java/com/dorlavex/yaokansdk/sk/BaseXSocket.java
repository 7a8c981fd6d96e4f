/*
 * Gives socket subclasses a shared lock object and a way to post work onto the Android main
 * thread.
 */
package com.dorlavex.yaokansdk.sk;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseXSocket {

	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	protected Object lock = new Object();

	protected void runOnUiThread(Runnable r) {
		mUIHandler.post(r);
	}
}
