// 代替 SmartFox API 的 ISFSObject：按键存取的数据
package com.smartfoxserver.v2.entities.data;

public interface ISFSObject {
	void putUtfString(String key, String value);

	void putInt(String key, int value);

	void putByteArray(String key, byte[] value);

	String getUtfString(String key);

	Integer getInt(String key);

	byte[] getByteArray(String key);
}
