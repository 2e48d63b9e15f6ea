// 代替 SmartFox 客户端的 SFSEvent：事件类型名
package sfs2x.client.core;

public class SFSEvent extends BaseEvent {
	public static final String CONNECTION = "connection";
	public static final String CONNECTION_LOST = "connectionLost";
	public static final String LOGIN = "login";
	public static final String LOGIN_ERROR = "loginError";
	public static final String LOGOUT = "logout";
	public static final String ROOM_JOIN = "roomJoin";
	public static final String ROOM_JOIN_ERROR = "roomJoinError";
	public static final String USER_ENTER_ROOM = "userEnterRoom";
	public static final String USER_EXIT_ROOM = "userExitRoom";
	public static final String USER_VARIABLES_UPDATE = "userVariablesUpdate";
	public static final String ROOM_VARIABLES_UPDATE = "roomVariablesUpdate";
	public static final String EXTENSION_RESPONSE = "extensionResponse";

	//参数成对给出：键，值
	public SFSEvent(String type, Object... arguments) {
		super(type);
		// Unlike the library's SFSEvent, which takes an argument map, this takes flat pairs; an
		// odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < arguments.length; i += 2) {
			this.getArguments().put((String) arguments[i], arguments[i + 1]);
		}
	}
}
