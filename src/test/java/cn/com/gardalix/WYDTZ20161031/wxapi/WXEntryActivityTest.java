/*
 * Robolectric tests of how WXEntryActivity handles intents carrying WeChat results. Each launch
 * goes through the IWXAPI built by WXAPIFactory, which turns the intent extras into a request or a
 * response. What the activity sends to Lua is then read back from the bridge queue with Lua.next.
 * setUp restarts AppActivity, which empties that queue, and registers LUA with UtilsCall, so every
 * expected message must carry that id. The login test also starts a WXOAuthServer, which redirects
 * every https URL opened in the JVM to itself.
 */
package cn.com.gardalix.WYDTZ20161031.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.gardalix.utils.UtilsCall;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.GameCmd;
import org.cocos2dx.lua.Lua;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.WXOAuthServer;

//微信的回应：WXEntryActivity 把结果发给 Lua，授权登录时从微信接口取用户信息
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	/**
	 * Callback id given to UtilsCall. Lua.next fails if a message arrives under any other id.
	 */
	private static final int LUA = 9;

	@Before
	public void setUp() throws Exception {
		Lua.start();
		UtilsCall.initUtilsCall(LUA);
	}

	/**
	 * A non-zero type makes handleIntent build a response: 1 becomes a SendAuth.Resp with code and
	 * state, and any other type becomes a plain BaseResp. errCode is copied as given.
	 */
	private static Intent resp(int type, int errCode) {
		return new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, type).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
	}

	@Test
	public void authSuccessSendsUserToLua() throws Exception {
		WXOAuthServer server = new WXOAuthServer();
		// code1 can be exchanged only once. The nickname and head URL contain a space, '?' and '='
		// so that their encoding can be checked later.
		server.addUser("code1", "open1", "union1", "小 明", 2, "http://wx.qlogo.cn/head/1?a=b");
		Intent intent = resp(1, 0).putExtra(WXAPIFactory.EXTRA_CODE, "code1").putExtra(WXAPIFactory.EXTRA_STATE, "login");
		//服务器 2 秒后才答复：主线程不等它
		CountDownLatch held = new CountDownLatch(1);
		// answer and addUser are synchronized on the server, so while this worker holds the
		// monitor for 2 seconds, every HTTP request to it blocks.
		Executors.newSingleThreadExecutor().submit(() -> {
			synchronized (server) {
				held.countDown();
				Thread.sleep(2000);
			}
			return null;
		});
		// The latch makes sure the lock is already taken before the activity starts. That lets the
		// asserts below show that the activity finishes without waiting for the HTTP answer.
		held.await();
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		assertTrue(activity.isFinishing());
		// nextCall(0) does not wait. Null here means nothing has reached Lua yet, because the user
		// lookup is still blocked on the server.
		assertNull(Cocos2dxLuaJavaBridge.nextCall(0));
		// Lua.next waits up to 5 seconds, which is enough for the 2-second hold to end and the
		// lookup to report.
		JSONObject msg = Lua.next(LUA);
		assertEquals(GameCmd.WCHAT_AUTH_SUCCESS, msg.getString("cmd"));
		// The fields are joined into one string so that a single assert checks state, sex, openid
		// and unionid together.
		assertEquals("login 2 open1 union1", msg.getString("state") + " " + msg.getInt("sex") + " "
				+ msg.getString("openid") + " " + msg.getString("unionid"));
		// nick and headUrl are expected in URLEncoder form; for example, a space becomes '+'.
		assertEquals(URLEncoder.encode("小 明"), msg.getString("nick"));
		assertEquals(URLEncoder.encode("http://wx.qlogo.cn/head/1?a=b"), msg.getString("headUrl"));
		//code 已用过：微信接口回答错误，Lua 收到 ERROR_COMMON
		Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
		// The server still answers HTTP 200 here, but the body is an errcode JSON instead of an
		// access token.
		assertEquals(WXEntryActivity.ERROR_COMMON, Lua.next(LUA).getString("data"));
	}

	@Test
	public void otherSuccessAndErrorsReachLua() throws Exception {
		// Type 2 with errCode 0 is a response other than login, and Lua is expected to get
		// WCHAT_OTHER_SUCCESS for it.
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, resp(2, 0)).setup();
		assertEquals(GameCmd.WCHAT_OTHER_SUCCESS, Lua.next(LUA).getString("cmd"));
		assertTrue(controller.get().isFinishing());
		// Codes and names are paired by index. -6 has no constant in BaseResp.ErrCode and is
		// expected to map to ERROR_UNKNOWN.
		int[] errCodes = {-1, -2, -3, -4, -5, -6};
		String[] names = {WXEntryActivity.ERROR_COMMON, WXEntryActivity.ERROR_USER_CANCEL, WXEntryActivity.ERROR_SENT_FAILED,
				WXEntryActivity.ERROR_AUTH_DENIED, WXEntryActivity.ERROR_UNSUPPORT, WXEntryActivity.ERROR_UNKNOWN};
		for (int i = 0; i < errCodes.length; i++) {
			// newIntent delivers the intent to the activity that already exists, so these cases go
			// through onNewIntent instead of onCreate.
			controller.newIntent(resp(2, errCodes[i]));
			JSONObject msg = Lua.next(LUA);
			assertEquals(GameCmd.WCHAT_ERROR, msg.getString("cmd"));
			assertEquals(names[i], msg.getString("data"));
		}
	}

	@Test
	public void requestFromWeChatJustFinishes() throws Exception {
		// With no type extra, handleIntent calls onReq. The activity is expected to finish and
		// send nothing to Lua.
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertTrue(activity.isFinishing());
		assertNull(Cocos2dxLuaJavaBridge.nextCall(0));
	}
}
