// Stand-in for the YiJie channel SDK (a sign-in and billing service that no registry serves): just what the app calls.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();

	void onSDKExit(boolean isProviderUI);
}
