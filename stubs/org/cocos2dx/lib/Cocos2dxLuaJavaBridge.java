// 代替 cocos2d-x 的 Lua 桥：没有 Lua 虚拟机，打印每次调用并按顺序保存，运行可以读取和等待
package org.cocos2dx.lib;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Cocos2dxLuaJavaBridge {
	private static final LinkedBlockingQueue<String> _calls = new LinkedBlockingQueue<String>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		String call = luaFunctionId + " " + value;   //格式：函数id 空格 字符串
		System.out.println("Lua <- " + call);
		Cocos2dxLuaJavaBridge._calls.add(call);
		return 0;
	}

	//取下一次调用，最多等 timeout 毫秒，没有时返回 null
	public static String nextCall(long timeout) throws InterruptedException {
		return Cocos2dxLuaJavaBridge._calls.poll(timeout, TimeUnit.MILLISECONDS);
	}
}
