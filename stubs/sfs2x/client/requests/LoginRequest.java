// 代替 SmartFox 客户端的 LoginRequest：登录区域的请求
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

public class LoginRequest implements Serializable {
	public final String userName;
	public final String password;

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {   //服务器只看用户名和密码
		// zoneName and params are dropped; the library's LoginRequest sends both.
		this.userName = userName;
		this.password = password;
	}
}
