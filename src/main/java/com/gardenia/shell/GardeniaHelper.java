/*
 * Holds the latest BasePushActivity, set by its onCreate, and uses it for the exit confirmation
 * dialog and account switching; every other method assumes init has run.
 */
package com.gardenia.shell;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gardenia.push.BasePushActivity;
import com.mofang.api.MofangAPI;

public class GardeniaHelper {
	private static BasePushActivity activity;

	public static void init(BasePushActivity activity) {
		GardeniaHelper.activity = activity;
	}

	public static BasePushActivity getActivity() {
		return activity;
	}

	public static void showExitDialog() {
		showExitDialog("提示", "确定要退出游戏吗？");
	}

	public static void showExitDialog(final String title, final String message) {
		// Posted to the UI thread so any thread may ask; only the confirm button finishes the
		// activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	// 重置登录并重新登录
	public static void changeAccount() {
		activity.reset();
		// login(null) hands null args to the login handler and shows the wait view on the activity
		// whose ids were just cleared.
		MofangAPI.login(null);
	}
}
