// 代替 SmartFox 客户端的 BaseEvent：事件类型和参数，可以序列化后发送
package sfs2x.client.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseEvent implements Serializable {
	private final String _type;
	private final HashMap<String, Object> _arguments = new HashMap<String, Object>();

	public BaseEvent(String type) {
		this._type = type;
	}

	public String getType() {
		return this._type;
	}

	public Map<String, Object> getArguments() {
		return this._arguments;
	}
}
