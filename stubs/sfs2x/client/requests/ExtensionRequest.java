// 代替 SmartFox 客户端的 ExtensionRequest：发给服务器扩展的命令和参数
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

import sfs2x.client.entities.Room;

public class ExtensionRequest implements Serializable {
	public final String cmd;
	public final ISFSObject params;

	/**
	 * SmartFox sends the command to this room's extension, or the zone's when room is null; this
	 * stub drops that choice.
	 */
	public ExtensionRequest(String cmd, ISFSObject params, Room room) {   //没有房间，room 不用
		this.cmd = cmd;
		this.params = params;
	}
}
