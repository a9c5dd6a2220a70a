/*
 * Implements the login side of the MofangAPI bridge on top of SFOnlineHelper. onLogin waits on the
 * activity's isInit flag, then installs an SDK login listener and starts SDK login. A successful
 * SDK login is turned into a parameter map for the login delegate. After the game login,
 * onLoginCompleted copies the user, server and identity IDs into the activity, and
 * onLoginCompletedWithGame reports the entered role to the SDK. Failures reset the activity
 * through onLoginError.
 */
package com.synodex.slg.ship;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardenia.shell.GardeniaHelper;
import com.gardenia.util.StringUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.ILoginHandler;
import com.mofang.api.MofangAPI;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YiJieSDKLoginHandler implements ILoginHandler {
	private Gardenia_YiJieSDKActivity activity;
	/**
	 * Channel ID from the most recent successful SDK login.
	 */
	private String sdk;

	public YiJieSDKLoginHandler(Gardenia_YiJieSDKActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAccountManager() {
		return false;
	}

	@Override
	public void onAccountManage(EventArgs args) {

	}

	@Override
	public void onLogin(final EventArgs args) {

		// While isInit is 0, the same call is reposted on the activity's handler every 1000 ms
		// with the same args. Status 2 shows an exit dialog and never starts SDK login.
		if (activity.isInit == 0) {
			// SDK 仍在初始化，稍后重试
			activity.getHandler().postDelayed(new Runnable() {
				public void run() {
					onLogin(args);
				}
			}, 1000);
		} else if (activity.isInit == 2) {
			GardeniaHelper.showExitDialog("提示", "初始化sdk失败，请退出游戏重试");
		} else {
			// 设置登录接口
			SFOnlineHelper.setLoginListener(activity, new SFOnlineLoginListener() {

				@Override
				public void onLoginFailed(String message, Object ext) {
					// 登录失败
					onLoginError(null);
					// After the reset, login restarts automatically unless the device's channel ID
					// is in this list; for listed channels, no new attempt is made here.
					List<String> needRelogIn = Arrays.asList("{4CB4C42B-71641CB3}", "{42AC3F04-D0229A31}");
					String channelId = IUtils.getChannelId(activity);

					if (!needRelogIn.contains(channelId)) {
						onLogin(null);
					}
				}

				@Override
				public void onLoginSuccess(final SFOnlineUser sfUser, Object ext) {
					// 登录成功
					if (!StringUtil.isEmpty(activity.getLoginUserId()) && !sfUser.getChannelUserId().equals(activity.getLoginUserId())) {
						GardeniaHelper.changeAccount();
					}

					if (StringUtil.isEmpty(activity.getLoginUserId()) || !sfUser.getChannelUserId().equals(activity.getLoginUserId())) {
						activity.getHandler().postDelayed(new Runnable() {
							public void run() {

								// The sdk entry in this preference file is overwritten only while
								// it still holds the default value account, so the first channel
								// seen is kept.
								SharedPreferences sp = activity.getSharedPreferences("alia_appActivation", Context.MODE_PRIVATE);
								if ("account".equals(sp.getString("sdk", "account"))) {
									sp.edit().putString("sdk", sfUser.getChannelId()).commit();
								}

								// Keys app, sdk, uin and sess carry the product code, channel ID,
								// channel user ID and session token.
								Map<String, String> params = new HashMap<String, String>(4);
								params.put("app", sfUser.getProductCode());
								sdk = sfUser.getChannelId();
								params.put("sdk", sdk);
								params.put("uin", sfUser.getChannelUserId());
								params.put("sess", sfUser.getToken());

								MofangAPI.getLoginDelegate().login(params);
								MofangAPI.getCommonDelegate().hideWaitView();
							}
						}, 1000);
					}
				}

				// A logout from the SDK side switches the game's account.
				@Override
				public void onLogout(Object ext) {
					// 注销登录
					GardeniaHelper.changeAccount();
				}
			});

			SFOnlineHelper.login(activity, "Login");
		}
	}

	/**
	 * Runs after the game login and stores the returned IDs on the activity, where role reports
	 * and pay orders read them later.
	 */
	@Override
	public void onLoginCompleted(EventArgs args) {
		activity.setUserId(args.getEventData("userId"));
		activity.setServerId(args.getEventData("serverId"));
		activity.setIdentityId(args.getEventData("identityId"));
	}

	/**
	 * Reports the role to the SDK twice: first setRoleData with the basic fields, then an
	 * enterServer payload. That payload is built like the create-role and level-up reports, with
	 * the same gold and VIP defaults. Errors while building or sending the payload are printed and
	 * ignored.
	 */
	@Override
	public void onLoginCompletedWithGame(EventArgs args) {
		String roleId = MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId");
		String playerName = MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName");
		String mOldLevel = MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl");
		int serverId = activity.getServerId();
		String zoneName = MofangAPI.getLoginDelegate().getServerByKey("name");
		// roleId 角色Id mOldLevel等级 角色名字
		SFOnlineHelper.setRoleData(activity, roleId, playerName, mOldLevel, String.valueOf(serverId), zoneName);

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

			SFOnlineHelper.setData(activity, "enterServer", obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the activity's login state through reset. The SDK failure callback also calls this,
	 * with null args.
	 */
	@Override
	public void onLoginError(EventArgs args) {
		activity.reset();
	}
}
