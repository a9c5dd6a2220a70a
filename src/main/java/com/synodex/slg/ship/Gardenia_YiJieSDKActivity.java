/*
 * Hosts the game in a push-enabled activity and connects it to the channel SDK through
 * SFOnlineHelper. onCreate starts the SDK, whose init callback records success or failure in
 * isInit. It then installs the login and pay handlers with MofangAPI and registers two listeners
 * that report role data when the game signals role creation or a level-up. The login handler later
 * writes the user, server and identity IDs back through the package-private setters, and role
 * reports and orders read those values. Lifecycle events are forwarded to SFOnlineHelper, and exit
 * goes through the SDK's exit flow.
 */
package com.synodex.slg.ship;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cizhen.synodex.SynoDexHolder;
import com.gardenia.push.BasePushActivity;
import com.gardenia.shell.GardeniaHelper;
import com.gardenia.shell.listener.IToCallListener;
import com.gardenia.shell.listener.ToCallShell;
import com.gardenia.shell.listener.ToCallShellListenerRegister;
import com.gardenia.shell.utils.Log;
import com.mofang.api.MofangAPI;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;

import org.json.JSONObject;

public class Gardenia_YiJieSDKActivity extends BasePushActivity {
	/**
	 * Set in loadData from the ship_channel metadata, with qitian as the fallback. The pay handler
	 * uses it as the event-data key that must be present before payment opens.
	 */
	private String parentChannelKey = ""; // 充值key

	/**
	 * Gates SynoDexHolder initialisation in onCreate; it is true as declared.
	 */
	boolean isOpen = true;

	/**
	 * Answers the game's role-creation call by sending a createrole snapshot of the current player
	 * to the SDK. The script argument is ignored, and an empty string is always returned. Any
	 * error while building or sending the payload is printed and swallowed.
	 */
	public static class CreateRoleListener implements IToCallListener {

		private Gardenia_YiJieSDKActivity activity;

		public CreateRoleListener(Gardenia_YiJieSDKActivity activity) {
			this.activity = activity;
		}

		@Override
		public String toCall(String script) {
			try {
				// Fields are read from the login delegate at call time. A missing gold value is
				// sent as balance 0, and a missing VIP level is sent as 1.
				JSONObject obj = new JSONObject();
				obj.put("roleId", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId"));
				obj.put("roleName", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
				obj.put("roleLevel", MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
				obj.put("zoneId", String.valueOf(activity.getServerId()));
				obj.put("zoneName", MofangAPI.getLoginDelegate().getServerByKey("name"));
				String gold = MofangAPI.getLoginDelegate().getPlayerInfoByKey("gold");
				obj.put("balance", (gold == null ? "0" : gold));
				String vip = MofangAPI.getLoginDelegate().getPlayerInfoByKey("vipLvl");
				obj.put("vip", (vip == null ? "1" : vip));
				// partyName is a fixed placeholder meaning no guild, and roleLevelMTime is the
				// same constant in every report.
				obj.put("partyName", "无帮派");
				obj.put("roleCTime", MofangAPI.getLoginDelegate().getPlayerInfoByKey("createTime"));
				obj.put("roleLevelMTime", "54456556");

				SFOnlineHelper.setData(activity, "createrole", obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

	}

	/**
	 * Builds the same payload as CreateRoleListener but sends it under the levelup key when the
	 * game reports a level change; it also returns an empty string.
	 */
	public static class UpgradeLvlListener implements IToCallListener {

		private Gardenia_YiJieSDKActivity activity;

		public UpgradeLvlListener(Gardenia_YiJieSDKActivity activity) {
			this.activity = activity;
		}

		@Override
		public String toCall(String script) {
			int lvl = Integer.valueOf(MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
			JSONObject obj;
			try {
				obj = new JSONObject();
				obj.put("roleId", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId"));
				obj.put("roleName", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
				obj.put("roleLevel", MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
				obj.put("zoneId", String.valueOf(activity.getServerId()));
				obj.put("zoneName", MofangAPI.getLoginDelegate().getServerByKey("name"));
				String gold = MofangAPI.getLoginDelegate().getPlayerInfoByKey("gold");
				obj.put("balance", (gold == null ? "0" : gold));
				String vip = MofangAPI.getLoginDelegate().getPlayerInfoByKey("vipLvl");
				obj.put("vip", (vip == null ? "1" : vip));
				obj.put("partyName", "无帮派");
				obj.put("roleCTime", MofangAPI.getLoginDelegate().getPlayerInfoByKey("createTime"));
				obj.put("roleLevelMTime", "54456556");
				SFOnlineHelper.setData(activity, "levelup", obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

	}

	/**
	 * Returns the inherited metaData entry for key as a string. It returns defaultValue when
	 * metaData is null or has no such key; for example, an absent ship_code1 yields "100".
	 */
	private String getMetaData(String key, String defaultValue) {
		if (metaData != null) {
			Object obj = metaData.get(key);
			if (obj != null) {
				defaultValue = String.valueOf(obj);
			}
		}
		return defaultValue;
	}

	public String getParentChannelKey() {
		return parentChannelKey;
	}

	String getLoginUserId() {
		return uId;
	}

	/**
	 * Builds the startup settings bundle. The server list URLs, QD key and both QD codes come from
	 * metadata with fallbacks, and the other URLs and keys are fixed. Any exception, such as a
	 * non-numeric ship_code1 making Integer.valueOf throw, makes the method return null instead of
	 * a partial bundle.
	 */
	@Override
	public Bundle loadData() {
		Bundle bundlePar = null;
		try {
			// Also caches the channel key that the pay handler reads later.
			parentChannelKey = getMetaData("ship_channel", "qitian");
			bundlePar = new Bundle();
			bundlePar.putString("LoginSettingUrl", getMetaData("ship_LoginSettingUrl", "http://list.game.example/servers/qitianios.json"));
			bundlePar.putString("BackupLoginSettingUrl", getMetaData("ship_BackupLoginSettingUrl", "http://list.game.example/servers/qitianios.json"));

			bundlePar.putString("AuthUrl", "https://bridge.game.example/yijie/auth");

			bundlePar.putString("createOrderUrl", "https://bridge.game.example/yijie/createdOrder");

			bundlePar.putString("Service_Url", "https://service.game.example/service/service");

			bundlePar.putString("QD_Key", getMetaData("ship_QD_Key", "qitian"));
			bundlePar.putString("Game_Key", "Warship");

			// Six recharge product IDs passed as one pipe-separated string.
			bundlePar.putString("PayRefIds", "rechargeAndroid_001|rechargeAndroid_002|rechargeAndroid_003|rechargeAndroid_004|rechargeAndroid_005|rechargeAndroid_006");

			bundlePar.putInt("QD_Code1", Integer.valueOf(getMetaData("ship_code1", "100")));
			bundlePar.putInt("QD_Code2", Integer.valueOf(getMetaData("ship_code2", "100")));
		} catch (Exception e) {
			Log.e("LoadData", "json数据呢！！", e);
			bundlePar = null;
		}
		return bundlePar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These inherited flags are assigned before super.onCreate so they already hold while the
		// base class creates the activity. isShowDefaultExitView stays false until the SDK reports
		// that it has no exit screen.
		isLoadData = true;
		isShowDefaultExitView = false;// 是否显示默认的退出界面
		super.onCreate(savedInstanceState);
		statData();

		if (isOpen) {
			SynoDexHolder.getInstance().init(this, "YOUR_SYNODEX_APP_ID");
		}

		// The init result arrives through this callback. The login handler polls isInit until it
		// leaves 0, so these two codes are what unblock or abort login. Any other code leaves
		// isInit at 0.
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {
			@Override
			public void onResponse(String code, String message) {
				if (code.equalsIgnoreCase("success")) {
					isInit = 1;
				} else if (code.equalsIgnoreCase("fail")) {
					isInit = 2;
				}
			}
		});

		// Both handlers keep this activity and call back into its getters and setters.
		MofangAPI.setLoginHandler(new YiJieSDKLoginHandler(this));
		MofangAPI.setPayHandler(new YiJieSDKPayHandler(this));
		// 注册创建角色通知
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.CreateRole, new CreateRoleListener(this));

		// 注册升级通知
		ToCallShellListenerRegister.registerToCallShell(ToCallShell.UpgradeLvl, new UpgradeLvlListener(this));
	}

	/**
	 * Adds push message handling after the base onCreating step.
	 */
	@Override
	protected void onCreating(Bundle savedInstanceState) {
		super.onCreating(savedInstanceState);
		pushMsg();
	}

	@Override
	public void onDestroy() {
		// SDK and SynoDexHolder teardown run after the base class has finished its own destroy.
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
		SynoDexHolder.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		// Pause, restart, resume, stop and destroy are each forwarded to SFOnlineHelper after the
		// base call; onStart is not forwarded.
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	/**
	 * Package-private setters used by the login handler's onLoginCompleted to store the login
	 * event's values in inherited fields.
	 */
	void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	void setServerId(String serverId) {
		this.serverId = serverId;
	}

	void setUserId(String userId) {
		this.uId = userId;
	}

	/**
	 * Package-private so the login handler can poll it; only the init callback in onCreate changes
	 * it.
	 */
	int isInit = 0; // 0为正在初始化 1为成功 2为失败

	/**
	 * Lets the SDK decide how to exit. If the channel has no exit screen, the default exit view is
	 * turned on and the game's own dialog is shown. If the SDK's own UI confirmed exit, the
	 * activity finishes and the process ends with System.exit(0). onSDKExit with false does
	 * nothing here.
	 */
	@Override
	public void showExitView() {
		SFOnlineHelper.exit(this, new SFOnlineExitListener() {

			@Override
			public void onNoExiterProvide() {
				// 如果渠道没有退出界面则会回调，游戏可以退出界面
				isShowDefaultExitView = true;
				GardeniaHelper.showExitDialog();
			}

			@Override
			public void onSDKExit(boolean isProviderUI) {
				// 关闭游戏界面，关闭应用进程
				if (isProviderUI) {
					Gardenia_YiJieSDKActivity.this.finish();
					System.exit(0);
				}
			}
		});
	}
}
