/*
 * Routes each ToCallShell event to at most one listener; registering the same event again replaces
 * the earlier listener.
 */
package com.gardenia.shell.listener;

import java.util.EnumMap;
import java.util.Map;

public class ToCallShellListenerRegister {
	private static final Map<ToCallShell, IToCallListener> listeners = new EnumMap<ToCallShell, IToCallListener>(ToCallShell.class);

	public static void registerToCallShell(ToCallShell type, IToCallListener listener) {
		listeners.put(type, listener);
	}

	// 游戏通知壳：调用已注册的监听
	public static String toCallShell(ToCallShell type, String script) {
		IToCallListener listener = listeners.get(type);
		// An event with no listener answers an empty string.
		return listener == null ? "" : listener.toCall(script);
	}
}
