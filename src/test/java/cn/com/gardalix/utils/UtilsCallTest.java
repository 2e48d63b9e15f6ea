/*
 * Robolectric tests of UtilsCall's static entry points as Lua calls them. They cover the clipboard
 * copy, the network and battery queries answered through the Lua bridge, and the WeChat login, pay
 * and share requests. setUp starts a fresh AppActivity, which drains earlier bridge messages, and
 * registers LUA as the callback id. It also empties the list of requests WXAPIFactory records, so
 * each test inspects only what it sent itself. WeChat counts as installed only inside tests that
 * call installWeChat.
 */
package cn.com.gardalix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameCmd;
import org.cocos2dx.lua.Lua;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;

//设备和微信：Lua 调用 UtilsCall
@RunWith(RobolectricTestRunner.class)
public class UtilsCallTest {
	/**
	 * Callback id every expected message must carry, checked by Lua.next.
	 */
	private static final int LUA = 5;
	private AppActivity _activity;

	@Before
	public void setUp() throws Exception {
		this._activity = Lua.start();
		UtilsCall.initUtilsCall(LUA);
		// _sentReqs is static and outlives each test, so leaving it uncleared would mix requests
		// from earlier tests into the index lookups below.
		WXAPIFactory._sentReqs.clear();
	}

	private void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		// isWXAppInstalled asks the package manager for this package name, so registering it with
		// Robolectric is what makes WeChat appear installed.
		shadowOf(this._activity.getPackageManager()).installPackage(info);
	}

	private SendMessageToWX.Req lastShare() {
		// Share tests look at the newest request, because one test may share several times.
		return (SendMessageToWX.Req) WXAPIFactory._sentReqs.get(WXAPIFactory._sentReqs.size() - 1);
	}

	/**
	 * Every share is expected to carry a 120 by 120 thumbnail, whatever the source size. An
	 * undecodable array gives null here and fails the test with an exception.
	 */
	private static void assertThumb(byte[] thumbData) {
		Bitmap thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
		assertEquals(120, thumb.getWidth());
		assertEquals(120, thumb.getHeight());
	}

	@Test
	public void systemCopy() {
		UtilsCall.systemCopy("邀请码 8848");
		ClipboardManager clipboard = (ClipboardManager) this._activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void getNetStatus() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) this._activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected WiFi network must be reported as 1 and no active network as 0, the same
		// codes as AppActivity.getNetworkType.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		UtilsCall.getNetStatus();
		JSONObject msg = Lua.next(LUA);
		assertEquals(GameCmd.NET_WORK_TYPE, msg.getString("cmd"));
		assertEquals(1, msg.getInt("value"));
		shadowOf(manager).setActiveNetworkInfo(null);
		UtilsCall.getNetStatus();
		assertEquals(0, Lua.next(LUA).getInt("value"));
	}

	@Test
	public void getBatteryValue() throws Exception {
		// A sticky broadcast is what registerReceiver(null, ...) in AppActivity.getBatteryValue
		// reads back. Level 30 of scale 200 gives 30*100/200 = 15, so a result of 30 would show
		// the scale was ignored.
		this._activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
		UtilsCall.getBatteryValue();
		JSONObject msg = Lua.next(LUA);
		assertEquals(GameCmd.BATTERY_VALUE, msg.getString("cmd"));
		assertEquals(15, msg.getInt("value"));
	}

	@Test
	public void wchatLogin() throws Exception {
		// The first call happens before installWeChat. Login must then send no request and instead
		// report WCHAT_ERROR with the exact string WECHAT_NOT_IINSTALL.
		UtilsCall.wchatLogin("game", "snsapi_userinfo");
		JSONObject msg = Lua.next(LUA);
		assertEquals(GameCmd.WCHAT_ERROR, msg.getString("cmd"));
		assertEquals("WECHAT_NOT_IINSTALL", msg.getString("data"));
		assertTrue(WXAPIFactory._sentReqs.isEmpty());
		// After installing, the same call must reach WeChat. The list is still empty from the
		// failed attempt, so the request is at index 0.
		this.installWeChat();
		UtilsCall.wchatLogin("game", "snsapi_userinfo");
		// The request must be a SendAuth.Req carrying the scope and state passed from Lua.
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory._sentReqs.get(0);
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("game", req.state);
	}

	@Test
	public void wchatPay() throws Exception {
		// WeChat is not installed in this test, yet a PayReq is still expected. The arguments map
		// in order to appId, nonceStr, sign, timeStamp, prepayId and partnerId.
		UtilsCall.wchatPay("app", "nonce", "sign", "1481000000", "prepay", "mch");
		PayReq req = (PayReq) WXAPIFactory._sentReqs.get(0);
		// The fields are joined into one string; packageValue is expected to be the fixed value
		// Sign=WXPay.
		assertEquals("app nonce sign 1481000000 prepay mch Sign=WXPay", req.appId + " " + req.nonceStr + " " + req.sign
				+ " " + req.timeStamp + " " + req.prepayId + " " + req.partnerId + " " + req.packageValue);
		assertNull(Cocos2dxLuaJavaBridge.nextCall(0));   //没有回应：未支付
	}

	@Test
	public void shearLink() {
		this.installWeChat();
		// The last argument picks the scene: 1 is expected as WXSceneTimeline, and 0 (checked
		// below) as WXSceneSession.
		UtilsCall.shearLink("http://example.com/room/1", "title", "description", 1);
		SendMessageToWX.Req req = this.lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://example.com/room/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("title description", req.message.title + " " + req.message.description);
		// A link share still needs a 120x120 thumbnail even though no image is passed in.
		assertThumb(req.message.thumbData);
		UtilsCall.shearLink("http://example.com/room/1", "title", "description", 0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, this.lastShare().scene);
	}

	@Test
	public void shareScene() throws Exception {
		this.installWeChat();
		File file = new File(this._activity.getCacheDir(), "scene.png");
		FileOutputStream out = new FileOutputStream(file);
		// A 300x200 PNG in the cache dir serves as the scene image. The full image must keep its
		// width of 300, while only the thumbnail is scaled.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		UtilsCall.shareScene(file.getPath(), "title", "description", 1);
		SendMessageToWX.Req req = this.lastShare();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(300, BitmapFactory.decodeByteArray(((WXImageObject) req.message.mediaObject).imageData, 0,
				((WXImageObject) req.message.mediaObject).imageData.length).getWidth());
		assertThumb(req.message.thumbData);
		ShadowBitmapFactory.setAllowInvalidImageData(false);   //没有图片时 decodeFile 返回 null
		UtilsCall.shareScene(file.getPath() + ".none", "title", "description", 1);
		// The count is still 1, from the first share: a missing image must not produce a request.
		assertEquals(1, WXAPIFactory._sentReqs.size());
	}
}
