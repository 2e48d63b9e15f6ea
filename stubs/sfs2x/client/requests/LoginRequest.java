// 代替 SmartFox 客户端的 LoginRequest：登录区域的请求
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

public class LoginRequest implements Serializable {
	public final String userName;
	public final String password;
	public final String zoneName;
	public final ISFSObject params;

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		this.userName = userName;
		this.password = password;
		this.zoneName = zoneName;
		this.params = params;
	}
}
