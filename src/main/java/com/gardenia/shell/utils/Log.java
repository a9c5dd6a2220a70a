/*
 * Forwards error messages with their throwable to android.util.Log.
 */
package com.gardenia.shell.utils;

public class Log {
	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
