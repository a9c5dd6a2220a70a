// Stand-in for the YiJie channel SDK (a sign-in and billing service that no registry serves): just what the app calls.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginFailed(String message, Object ext);

	void onLoginSuccess(SFOnlineUser user, Object ext);

	void onLogout(Object ext);
}
