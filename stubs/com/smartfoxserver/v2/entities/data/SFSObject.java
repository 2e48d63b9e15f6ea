// 代替 SmartFox API 的 SFSObject：按键保存数据，可以序列化后发送
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.HashMap;

public class SFSObject implements ISFSObject, Serializable {
	private final HashMap<String, Object> _data = new HashMap<String, Object>();

	public void putUtfString(String key, String value) {
		this._data.put(key, value);
	}

	public void putInt(String key, int value) {
		this._data.put(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		this._data.put(key, value);
	}

	public String getUtfString(String key) {
		return (String) this._data.get(key);
	}

	public Integer getInt(String key) {
		return (Integer) this._data.get(key);
	}

	public byte[] getByteArray(String key) {
		return (byte[]) this._data.get(key);
	}
}
