// 代替 SmartFox 客户端 API：一条 TCP 连接，请求和事件用 Java 序列化收发
package sfs2x.client;

import com.smartfoxserver.v2.exceptions.SFSException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;

public class SmartFox {
	private final Map<String, List<IEventListener>> _listeners = new ConcurrentHashMap<String, List<IEventListener>>();
	private volatile Socket _socket;
	private ObjectOutputStream _out;

	public void addEventListener(String type, IEventListener listener) {
		this._listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<IEventListener>()).add(listener);
	}

	public void removeEventListener(String type, IEventListener listener) {
		List<IEventListener> listeners = this._listeners.get(type);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	//在自己的线程里连接，然后一直读服务器发来的事件
	public void connect(final String host, final int port) {
		new Thread() {
			public void run() {
				Socket socket = new Socket();
				ObjectInputStream in;
				try {
					socket.connect(new InetSocketAddress(host, port));
					SmartFox.this._out = new ObjectOutputStream(socket.getOutputStream());
					in = new ObjectInputStream(socket.getInputStream());
					SmartFox.this._socket = socket;
				} catch (IOException e) {
					SmartFox.this.fire(new SFSEvent(SFSEvent.CONNECTION, "success", false));
					return;
				}
				SmartFox.this.fire(new SFSEvent(SFSEvent.CONNECTION, "success", true));
				try {
					while (true) {
						SmartFox.this.fire((BaseEvent) in.readObject());
					}
				} catch (Exception e) {
					try {
						socket.close();
					} catch (IOException e1) {
					}
					SmartFox.this.fire(new SFSEvent(SFSEvent.CONNECTION_LOST));
				}
			}
		}.start();
	}

	public boolean isConnected() {
		return this._socket != null && !this._socket.isClosed();
	}

	public void disconnect() {
		try {
			this._socket.close();
		} catch (Exception e) {
			System.err.println("SmartFox disconnect: " + e);
		}
	}

	public synchronized void send(Serializable request) {
		try {
			this._out.writeObject(request);
			this._out.flush();
		} catch (Exception e) {
			System.err.println("SmartFox send: " + e);
		}
	}

	/**
	 * Always null in this stub, while the real client returns the Room most recently joined.
	 */
	public Room getLastJoinedRoom() {
		return null;   //服务器没有房间
	}

	private void fire(BaseEvent evt) {
		List<IEventListener> listeners = this._listeners.get(evt.getType());
		if (listeners != null) {
			for (IEventListener listener : listeners) {
				try {
					listener.dispatch(evt);
				} catch (SFSException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
