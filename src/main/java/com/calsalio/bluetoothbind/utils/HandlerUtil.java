/*
 * Provides a Handler that runs on the main thread and forwards messages to a listener it holds
 * only weakly.
 */
package com.calsalio.bluetoothbind.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {

	public interface MessageListener {
		void handleMessage(Message msg);
	}

	/**
	 * 静态Handler，只弱引用监听者，避免内存泄漏；消息在主线程处理
	 */
	public static class StaticHandler extends Handler {
		private final WeakReference<MessageListener> mListener;

		public StaticHandler(MessageListener listener) {
			// Bound to the main looper, so handleMessage runs on the UI thread whichever thread
			// constructed the handler.
			super(Looper.getMainLooper());
			mListener = new WeakReference<MessageListener>(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageListener listener = mListener.get();
			// Once the listener has been garbage-collected, messages are dropped silently, so the
			// owner must keep a strong reference to it.
			if (listener != null) {
				listener.handleMessage(msg);
			}
		}
	}
}
