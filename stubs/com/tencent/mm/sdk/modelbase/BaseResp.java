// 代替微信 SDK 的 BaseResp：微信的回应，类型和错误码
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	private final int _type;

	/**
	 * The type is passed to the constructor and stored, whereas the real SDK's BaseResp is
	 * abstract and each subclass returns its own type.
	 */
	public BaseResp(int type) {
		this._type = type;
	}

	public int getType() {
		return this._type;
	}
}
