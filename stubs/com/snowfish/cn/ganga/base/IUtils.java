// Stand-in for the YiJie channel SDK (a sign-in and billing service that no registry serves): just what the app calls.
// The channel id is the setting yijie.channelId.
package com.snowfish.cn.ganga.base;

import android.content.Context;

public class IUtils {
	public static String getChannelId(Context context) {
		return System.getProperty("yijie.channelId", "");
	}
}
