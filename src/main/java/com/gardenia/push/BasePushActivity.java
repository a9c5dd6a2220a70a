/*
 * Base activity that, on creation, registers itself with GardeniaHelper, reads the app's manifest
 * meta-data, copies a Bundle from loadData into Config when isLoadData is set, and only then calls
 * the onCreating hook. Subclasses fill the login ids that reset clears, and the back button opens
 * the shared exit dialog unless isShowDefaultExitView is turned off.
 */
package com.gardenia.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.gardenia.shell.Config;
import com.gardenia.shell.GardeniaHelper;
import com.gardenia.shell.utils.Log;
import com.gardenia.util.StringUtil;

public class BasePushActivity extends Activity {
	protected Bundle metaData;
	/**
	 * Read inside onCreate, so a subclass must set it in a field initializer or constructor for
	 * loadData to be used.
	 */
	protected boolean isLoadData = false;
	protected boolean isShowDefaultExitView = true; // 是否显示默认的退出界面
	protected String uId;
	protected String serverId;
	protected String identityId;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so GardeniaHelper and the MofangAPI delegates use this activity; each new
		// instance replaces the last.
		GardeniaHelper.init(this);
		try {
			// Stays null when the lookup fails or the manifest has no meta-data.
			metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("BasePushActivity", "meta-data", e);
		}
		if (isLoadData) {
			Bundle data = loadData();
			if (data != null) {
				Config.instance().load(data);
			}
		}
		onCreating(savedInstanceState);
	}

	public Bundle loadData() {
		return null;
	}

	protected void onCreating(Bundle savedInstanceState) {
	}

	// 记录首次激活的时间
	protected void statData() {
		SharedPreferences sp = getSharedPreferences("alia_appActivation", Context.MODE_PRIVATE);
		if (!sp.contains("activation")) {
			sp.edit().putLong("activation", System.currentTimeMillis()).commit();
		}
	}

	// 进入游戏后清除已显示的推送消息
	protected void pushMsg() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public int getServerId() {
		// Null or empty gives 0; a non-numeric id throws NumberFormatException.
		return StringUtil.isEmpty(serverId) ? 0 : Integer.parseInt(serverId);
	}

	public String getIdentityId() {
		return identityId;
	}

	public Handler getHandler() {
		return handler;
	}

	public void reset() {
		uId = null;
		serverId = null;
		identityId = null;
	}

	@Override
	public void onBackPressed() {
		showExitView();
	}

	public void showExitView() {
		if (isShowDefaultExitView) {
			GardeniaHelper.showExitDialog();
		}
	}
}
