/*
 * Receives each login step from MofangAPI and LoginDelegate, through to entering the game.
 */
package com.mofang.api;

public interface ILoginHandler {
	boolean isAccountManager();

	void onAccountManage(EventArgs args);

	void onLogin(EventArgs args);

	void onLoginCompleted(EventArgs args);

	void onLoginCompletedWithGame(EventArgs args);

	void onLoginError(EventArgs args);
}
