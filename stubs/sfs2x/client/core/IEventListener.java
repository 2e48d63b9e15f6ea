// 代替 SmartFox 客户端的 IEventListener：接收事件
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

public interface IEventListener {
	void dispatch(BaseEvent evt) throws SFSException;
}
