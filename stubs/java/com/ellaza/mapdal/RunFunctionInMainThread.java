// Stand-in for the map SDK's RunFunctionInMainThread (the SDK can't be had here): hands a native
// call to the main thread through NativeEnv and waits for its return value.
package com.ellaza.mapdal;

import android.os.Message;

public class RunFunctionInMainThread {
	public boolean notified;
	private int returnValue;

	public void setReturnValue(int value) {
		returnValue = value;
	}

	public int sendToMainThread(long[] params) {
		Message msg = Message.obtain();
		msg.obj = new Object[] { params, this };
		synchronized (this) {
			NativeEnv.sendRunInMainThreadMessage(msg);
			while (!notified) {
				try {
					wait();
				} catch (InterruptedException e) {
					return returnValue;
				}
			}
		}
		return returnValue;
	}
}
