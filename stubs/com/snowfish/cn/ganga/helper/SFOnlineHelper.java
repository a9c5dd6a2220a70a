// Stand-in for the YiJie channel SDK (a sign-in and billing service that no registry serves): just what the app calls.
// The signed-in user is the setting yijie.uin (with yijie.token); pay always answers unpaid.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;

import com.snowfish.cn.ganga.base.IUtils;

import java.util.HashMap;
import java.util.Map;

public class SFOnlineHelper {
	public static final Map<String, String> data = new HashMap<String, String>();
	public static String roleData;
	public static String payData;
	private static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		listener.onResponse("success", "");
	}

	public static void onPause(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, String ext) {
		String uin = System.getProperty("yijie.uin");
		if (uin == null) {
			loginListener.onLoginFailed("no user signed in", ext);
		} else {
			loginListener.onLoginSuccess(new SFOnlineUser(activity.getPackageName(), IUtils.getChannelId(activity), uin, System.getProperty("yijie.token", "")), ext);
		}
	}

	public static void logout(Activity activity, Object ext) {
		loginListener.onLogout(ext);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		roleData = roleId + "|" + roleName + "|" + roleLevel + "|" + zoneId + "|" + zoneName;
	}

	public static void setData(Activity activity, String key, String value) {
		data.put(key, value);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void pay(Activity activity, int unitPrice, String itemName, int count, String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
		payData = unitPrice + "|" + itemName + "|" + count + "|" + callBackInfo;
		listener.onFailed("unpaid");
	}
}
