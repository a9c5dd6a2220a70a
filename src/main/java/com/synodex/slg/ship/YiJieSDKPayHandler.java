/*
 * Handles in-game purchases by first asking the game's bridge server for an order and then opening
 * SDK payment. onPay shows a progress dialog and posts the player, server and amount data to
 * createOrderUrl. On a successful reply, it passes the returned order number and the amount in
 * cents to SFOnlineHelper.pay. Payment is refused with a toast when the event lacks the activity's
 * parent channel key. The dialog is created on first use on the UI thread and reused across calls.
 */
package com.synodex.slg.ship;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.gardenia.shell.Config;
import com.gardenia.util.HttpConnection;
import com.gardenia.util.StringUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.IPayHandler;
import com.mofang.api.MofangAPI;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YiJieSDKPayHandler implements IPayHandler {
	/**
	 * Created on first use and reused across payments.
	 */
	private ProgressDialog loading = null;
	private Gardenia_YiJieSDKActivity activity;

	public YiJieSDKPayHandler(Gardenia_YiJieSDKActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPay(final EventArgs args) {
		// Only the presence of the key matters; its value is not read.
		if (args.getEventData(activity.getParentChannelKey()) != null) {
			// If a dialog from an earlier request is still showing, this call only dismisses it
			// and sends no order.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loading == null) {
							loading = ProgressDialog.show(activity, "", "请求订单信息ing....");
							loading.setCancelable(true);
						} else {
							loading.show();
						}
					}
				});

				final String money = args.getEventData("money");
				final String gold = args.getEventData("gold");
				// QD codes and the game key come from Config, and the IDs come from the activity
				// and the login delegate. The gold and money values are taken as-is from the
				// event.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("qdCode1", String.valueOf(Config.instance().QD_Code1)));
				params.add(new BasicNameValuePair("qdCode2", String.valueOf(Config.instance().QD_Code2)));
				params.add(new BasicNameValuePair("serverId", String.valueOf(activity.getServerId())));
				params.add(new BasicNameValuePair("playerId", activity.getIdentityId()));
				params.add(new BasicNameValuePair("playerName", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName")));
				params.add(new BasicNameValuePair("playerOther", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId")));
				params.add(new BasicNameValuePair("identityName", MofangAPI.getLoginDelegate().getServerByKey("name")));
				params.add(new BasicNameValuePair("exchangeUrl", MofangAPI.getLoginDelegate().getServerByKey("servicesUrl")));
				params.add(new BasicNameValuePair("gameKey", Config.instance().Game_Key));
				params.add(new BasicNameValuePair("userId", activity.getLoginUserId()));
				params.add(new BasicNameValuePair("gold", gold));
				params.add(new BasicNameValuePair("money", money));

				HttpConnection.create(Config.instance().createOrderUrl, params, new HttpConnection.CallbackListener() {
					@Override
					public void callBack(int responseCode, String result) {
						// The dialog is dismissed for every reply before the result is examined.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loading.isShowing()) {
									loading.dismiss();
								}
							}
						});

						// An empty body is treated as a network failure. A non-empty body with a
						// status other than 200 produces no message.
						if (StringUtil.isEmpty(result)) {
							MofangAPI.getCommonDelegate().showToast("请检查网络后再重试！", Toast.LENGTH_SHORT);
						} else {
							if (responseCode == 200) {
								JSONObject jsonObj;
								final String externalNo;
								try {
									jsonObj = new JSONObject(result);
									// A code of 0 means the order was created, and desc then holds
									// the external order number. Any other code shows desc as the
									// error.
									if (jsonObj.getInt("code") != 0) {
										MofangAPI.getCommonDelegate().showToast(jsonObj.getString("desc"), Toast.LENGTH_SHORT);
										return;
									}
									externalNo = jsonObj.getString("desc");
								} catch (JSONException e) {
									e.printStackTrace();
									MofangAPI.getCommonDelegate().showToast("未知错误，请重试", Toast.LENGTH_SHORT);
									return;
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Converts the money string to cents for the SDK,
										// truncated by the int cast. For example, "6" becomes 600
										// and "12.5" becomes 1250.
										int centMoney = (int) (Float.valueOf(money) * 100);
										String currencyType = "金币";
										List<String> optionList = Arrays.asList("{055EFE11-D0876B48}", "{B2E86127-33F723DA}");
										String channelId = IUtils.getChannelId(activity);

										// For the listed channels, the gold amount is prepended to
										// the currency label; gold 60 gives 60金币.
										if (optionList.contains(channelId)) {
											currencyType = gold + currencyType;
										}
										// 充值金额 （单位分）
										// purchaseNum 购买数量
										SFOnlineHelper.pay(activity, centMoney, currencyType, 1, externalNo, "", new SFOnlinePayResultListener() {
											@Override
											public void onFailed(String message) {
											}

											@Override
											public void onOderNo(String orderNo) {
											}

											@Override
											public void onSuccess(String message) {
											}
										});
									}
								});
							}
						}
					}
				}).exec(true);
			}
		} else {
			// Shown when the event has no entry under the parent channel key.
			MofangAPI.getCommonDelegate().showToast("当前充值功能尚未开放，感谢您的关注！", Toast.LENGTH_SHORT);
		}
	}
}
