/*
 * Robolectric tests that drive Gardenia_YiJieSDKActivity through MofangAPI against the SDK classes
 * under stubs and an HTTPS bridge server behind a local proxy. System properties pick the user,
 * token and channel the SDK classes report, and SFOnlineHelper's static fields record what reached
 * the SDK; replies come from other threads, hence waitFor.
 */
package com.synodex.slg.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.gardenia.shell.Config;
import com.gardenia.shell.listener.ToCallShell;
import com.gardenia.shell.listener.ToCallShellListenerRegister;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import example.game.bridge.BridgeServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Gardenia_YiJieSDKActivityTest {
	/**
	 * Closing this proxy socket ends its accept thread, which also stops the bridge server.
	 */
	private static ServerSocket bridge;
	private ActivityController<Gardenia_YiJieSDKActivity> controller;
	private Gardenia_YiJieSDKActivity activity;

	@BeforeClass
	public static void startBridge() throws Exception {
		bridge = BridgeServer.start(0);
		// Every HTTPS request in the JVM goes through the bridge's proxy, and the default socket
		// factory trusts the bridge's own certificate.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(bridge.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(BridgeServer.context.getSocketFactory());
	}

	@AfterClass
	public static void stopBridge() throws Exception {
		bridge.close();
	}

	@Before
	public void start() {
		System.setProperty("yijie.uin", "u1");
		System.setProperty("yijie.token", "t1");
		System.setProperty("yijie.channelId", "");
		// These fields are static and outlive each test, so they are reset before the activity is
		// built.
		SFOnlineHelper.data.clear();
		SFOnlineHelper.payData = null;
		// setup runs create, start and resume, so Config is loaded before any test body.
		controller = Robolectric.buildActivity(Gardenia_YiJieSDKActivity.class).setup();
		activity = controller.get();
		MofangAPI.getLoginDelegate().setPlayerInfo(map("playerId", "p1", "playerName", "Tom", "lvl", "3", "createTime", "1700"));
		MofangAPI.getLoginDelegate().setServer(map("name", "S1", "servicesUrl", "http://s1.game.example"));
	}

	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds, each running 100 ms of main-looper work and sleeping 10 ms for HTTP
		// threads, about 5 s of real time before the assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void startsFromManifestAndExitsOnBack() {
		assertEquals(101, Config.instance().QD_Code1);
		assertEquals(102, Config.instance().QD_Code2);
		assertEquals("Warship", Config.instance().Game_Key);
		assertEquals("qitian", activity.getParentChannelKey());
		assertEquals(1, activity.isInit);

		activity.onBackPressed();
		// The exit dialog is posted to the UI thread, so the looper is idled before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void loginSetsIdsAndRoleReportsReachSdk() throws Exception {
		// The stub SDK signs in u1 with token t1 and the bridge auth replies userId u1 and
		// serverId 1; the ids are set once that reply is handled on the main looper.
		MofangAPI.login(null);
		waitFor(() -> activity.getIdentityId() != null);
		assertEquals("u1", activity.getLoginUserId());
		assertEquals(1, activity.getServerId());

		MofangAPI.enterGame(null);
		// Role data is player id, name, level, server id and server name joined by bars: p1, Tom,
		// 3, 1, S1.
		assertEquals("p1|Tom|3|1|S1", SFOnlineHelper.roleData);
		ToCallShellListenerRegister.toCallShell(ToCallShell.CreateRole, "");
		ToCallShellListenerRegister.toCallShell(ToCallShell.UpgradeLvl, "");
		// start set no gold or vipLvl, yet all three reports carry balance 0 and vip 1, with zone
		// 1 from the server id.
		for (String key : new String[] { "enterServer", "createrole", "levelup" }) {
			JSONObject role = new JSONObject(SFOnlineHelper.data.get(key));
			assertEquals("3", role.getString("roleLevel"));
			assertEquals("1", role.getString("zoneId"));
			assertEquals("0", role.getString("balance"));
			assertEquals("1", role.getString("vip"));
		}
	}

	@Test
	public void loginFailuresResetIds() throws Exception {
		activity.setIdentityId("old");
		// An empty token must fail the login and clear the old identity id.
		System.setProperty("yijie.token", "");
		MofangAPI.login(null);
		waitFor(() -> activity.getIdentityId() == null);

		activity.setIdentityId("old");
		System.clearProperty("yijie.uin");
		System.setProperty("yijie.channelId", "{4CB4C42B-71641CB3}");
		// With no yijie.uin the stub fails login at once, so no waiting is needed.
		MofangAPI.login(null);
		assertNull(activity.getIdentityId());
	}

	@Test
	public void logoutLogsInTheNewAccount() throws Exception {
		activity.setUserId("u1");
		System.setProperty("yijie.uin", "u2");
		SFOnlineHelper.logout(activity, null);
		waitFor(() -> "u2".equals(activity.getLoginUserId()) && activity.getIdentityId() != null);
	}

	@Test
	public void payCreatesOrderThenCallsSdk() throws Exception {
		activity.setUserId("u1");
		activity.setServerId("1");
		activity.setIdentityId("9");
		MofangAPI.pay(new EventArgs(map("qitian", "1", "money", "6", "gold", "60")));
		waitFor(() -> SFOnlineHelper.payData != null);
		// Money 6 becomes unit price 600 with count 1, and the callback info begins with YJ, the
		// prefix of the bridge's order numbers.
		assertTrue(SFOnlineHelper.payData.startsWith("600|金币|1|YJ"));

		SFOnlineHelper.payData = null;
		System.setProperty("yijie.channelId", "{055EFE11-D0876B48}");
		MofangAPI.pay(new EventArgs(map("qitian", "1", "money", "6", "gold", "60")));
		waitFor(() -> SFOnlineHelper.payData != null);
		// With this channel id the item name carries the gold amount, 60金币.
		assertTrue(SFOnlineHelper.payData.startsWith("600|60金币|1|YJ"));
	}

	@Test
	public void payErrorsShowToasts() throws Exception {
		MofangAPI.pay(new EventArgs(map("money", "6")));
		shadowOf(Looper.getMainLooper()).idle();
		// No qitian value means top-up is refused with a not-open-yet toast.
		assertEquals("当前充值功能尚未开放，感谢您的关注！", ShadowToast.getTextOfLatestToast());

		activity.setUserId("u1");
		MofangAPI.pay(new EventArgs(map("qitian", "1", "money", "6", "gold", "60")));
		// With no identity id the order reply is bad request: playerId, and its desc is shown as a
		// toast.
		waitFor(() -> "bad request: playerId".equals(ShadowToast.getTextOfLatestToast()));

		activity.setIdentityId("9");
		String port = System.getProperty("https.proxyPort");
		// Port 1 makes the order request fail, giving the check-the-network toast; finally
		// restores the port for later tests.
		System.setProperty("https.proxyPort", "1");
		try {
			MofangAPI.pay(new EventArgs(map("qitian", "1", "money", "6", "gold", "60")));
			waitFor(() -> "请检查网络后再重试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}
}
