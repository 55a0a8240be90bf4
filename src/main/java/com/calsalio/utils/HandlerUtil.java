package com.calsalio.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 静态 Handler，消息转给 MessageListener 处理，避免匿名 Handler 持有外部类
 */
public class HandlerUtil {

	public interface MessageListener {
		void handleMessage(Message msg);
	}

	public static class StaticHandler extends Handler {
		private final MessageListener listener;

		public StaticHandler(MessageListener listener) {
			super(Looper.getMainLooper());
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			if (listener != null) {
				listener.handleMessage(msg);
			}
		}
	}
}
