// 代替游戏的 SmartFox 服务器：只听本机回环地址，回答登录和 C0EXT 扩展消息，可以断开所有客户端
package server;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

public class GameServer {
	private final ServerSocket _serverSocket;
	private final List<Socket> _clients = new CopyOnWriteArrayList<Socket>();

	public GameServer(int port) throws IOException {
		this._serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					while (true) {
						GameServer.this.serve(GameServer.this._serverSocket.accept());
					}
				} catch (IOException e) {
					System.out.println("GameServer closed");
				}
			}
		}.start();
	}

	public int getPort() {
		return this._serverSocket.getLocalPort();
	}

	//断开所有客户端
	public void dropClients() throws IOException {
		for (Socket client : this._clients) {
			client.close();
		}
	}

	public void close() throws IOException {
		this._serverSocket.close();
		this.dropClients();
	}

	private void serve(final Socket client) {
		this._clients.add(client);
		new Thread() {
			public void run() {
				try {
					ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
					ObjectInputStream in = new ObjectInputStream(client.getInputStream());
					while (true) {
						SFSEvent answer = GameServer.answer(in.readObject());
						if (answer != null) {
							out.writeObject(answer);
							out.flush();
						}
					}
				} catch (Exception e) {
					GameServer.this._clients.remove(client);
				}
			}
		}.start();
	}

	//登录：用户名或密码为空时失败；C0EXT：原样回 c d e f，s 为 1
	private static SFSEvent answer(Object request) {
		if (request instanceof LoginRequest) {
			LoginRequest login = (LoginRequest) request;
			if (login.userName.isEmpty() || login.password.isEmpty()) {
				return new SFSEvent(SFSEvent.LOGIN_ERROR, "errorCode", (short) 2);
			}
			return new SFSEvent(SFSEvent.LOGIN);
		}
		ExtensionRequest extension = (ExtensionRequest) request;
		if (!"C0EXT".equals(extension.cmd)) {
			return null;
		}
		SFSObject params = new SFSObject();
		params.putInt("s", 1);
		params.putUtfString("c", extension.params.getUtfString("c"));
		for (String key : new String[] {"d", "e", "f"}) {
			params.putByteArray(key, extension.params.getByteArray(key));
		}
		return new SFSEvent(SFSEvent.EXTENSION_RESPONSE, "cmd", "S0EXT", "params", params);
	}
}
