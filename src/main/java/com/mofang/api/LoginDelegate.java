/*
 * Checks a login by posting the given parameters to Config's AuthUrl on a background thread,
 * turning the JSON reply into a string map and reporting success or error to MofangAPI's login
 * handler on the UI thread. It also keeps the role and server details the game sets, for lookup by
 * key.
 */
package com.mofang.api;

import com.gardenia.shell.Config;
import com.gardenia.shell.GardeniaHelper;
import com.gardenia.util.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDelegate {
	private final Map<String, String> playerInfo = new HashMap<String, String>();
	private final Map<String, String> server = new HashMap<String, String>();

	// 向 AuthUrl 验证登录，成功回调 onLoginCompleted，失败回调 onLoginError
	public void login(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map throws here, before any request is sent.
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		HttpConnection.create(Config.instance().AuthUrl, pairs, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(int responseCode, String result) {
				final Map<String, String> data = new HashMap<String, String>();
				boolean ok = false;
				try {
					JSONObject json = new JSONObject(result);
					for (Iterator<String> keys = json.keys(); keys.hasNext();) {
						String key = keys.next();
						data.put(key, json.getString(key));
					}
					// Success needs status 200 and code 0; a reply with code 1 and desc invalid
					// session gives onLoginError carrying both keys, and a missing code throws
					// into the catch.
					ok = responseCode == 200 && json.getInt("code") == 0;
				} catch (JSONException e) {
					// A body that is not JSON, such as the empty string after a network error, is
					// passed on whole under desc.
					data.put("desc", result);
				}
				final boolean completed = ok;
				GardeniaHelper.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (completed) {
							MofangAPI.getLoginHandler().onLoginCompleted(new EventArgs(data));
						} else {
							MofangAPI.getLoginHandler().onLoginError(new EventArgs(data));
						}
					}
				});
			}
		}).exec(true);
	}

	public String getPlayerInfoByKey(String key) {
		return playerInfo.get(key);
	}

	public String getServerByKey(String key) {
		return server.get(key);
	}

	// 游戏设置当前角色信息（playerId, playerName, lvl, gold, vipLvl, createTime）
	public void setPlayerInfo(Map<String, String> info) {
		// Merges into earlier values; keys not given keep theirs, and setServer does the same.
		playerInfo.putAll(info);
	}

	// 游戏设置当前服务器信息（name, servicesUrl）
	public void setServer(Map<String, String> info) {
		server.putAll(info);
	}
}
