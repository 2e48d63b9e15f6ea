// 代替微信 SDK 的 BaseReq：发给微信或微信发来的请求
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
