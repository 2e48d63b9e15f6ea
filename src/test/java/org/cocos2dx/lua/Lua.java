/*
 * Works with the Cocos2dxLuaJavaBridge queue. start empties the queue before building a new
 * AppActivity, and next parses one queued call back into its Lua function id and its JSON payload.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;

//测试用：像应用一样启动 AppActivity，读 Lua 收到的消息
public class Lua {
	public static AppActivity start() throws InterruptedException {
		// nextCall(0) does not wait, so this loop only drops messages already queued, for example
		// by an earlier test.
		while (Cocos2dxLuaJavaBridge.nextCall(0) != null) {
		}
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	//等 Lua 函数收到下一条消息，最多 5 秒
	public static JSONObject next(int luaFunctionId) throws Exception {
		String call = Cocos2dxLuaJavaBridge.nextCall(5000);
		assertNotNull("no message to Lua", call);
		// The call is split at the first space only, because the JSON may contain spaces. For
		// example, "5 {...}" gives id 5 and the JSON text.
		String[] idAndValue = call.split(" ", 2);
		assertEquals(luaFunctionId, Integer.parseInt(idAndValue[0]));
		return new JSONObject(idAndValue[1]);
	}
}
