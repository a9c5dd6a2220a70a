/*
 * Static entry point between the game and the channel code: it owns one LoginDelegate and one
 * CommonDelegate and forwards login, enter-game and pay calls to the handlers given by
 * setLoginHandler and setPayHandler, which must be set first or those calls throw
 * NullPointerException.
 */
package com.mofang.api;

public class MofangAPI {
	private static final LoginDelegate loginDelegate = new LoginDelegate();
	private static final CommonDelegate commonDelegate = new CommonDelegate();
	private static ILoginHandler loginHandler;
	private static IPayHandler payHandler;

	public static void setLoginHandler(ILoginHandler handler) {
		loginHandler = handler;
	}

	public static void setPayHandler(IPayHandler handler) {
		payHandler = handler;
	}

	static ILoginHandler getLoginHandler() {
		return loginHandler;
	}

	public static LoginDelegate getLoginDelegate() {
		return loginDelegate;
	}

	public static CommonDelegate getCommonDelegate() {
		return commonDelegate;
	}

	// 游戏请求登录
	public static void login(EventArgs args) {
		commonDelegate.showWaitView();
		loginHandler.onLogin(args);
	}

	// 游戏通知已进入游戏（角色与服务器信息已由 LoginDelegate 设置）
	public static void enterGame(EventArgs args) {
		loginHandler.onLoginCompletedWithGame(args);
	}

	// 游戏请求充值
	public static void pay(EventArgs args) {
		payHandler.onPay(args);
	}
}
