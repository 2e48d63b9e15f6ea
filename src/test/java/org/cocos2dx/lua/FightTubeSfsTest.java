/*
 * Robolectric tests of the static FightTubeSfs methods that Lua calls, run against a GameServer
 * that listens only on the loopback address. Each test starts a fresh AppActivity and a server on
 * a free port. tearDown destroys the client and closes the server, so no connection carries over
 * into the next test. Replies are read from the Lua bridge with Lua.next, which checks the
 * callback id that was given to connectSfs.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;
import sfs2x.client.SmartFox;

//SmartFox：Lua 调用 FightTubeSfs，回答来自本机的替身服务器
@RunWith(RobolectricTestRunner.class)
public class FightTubeSfsTest {
	private static final int LUA = 7;
	/**
	 * The textual loopback address, the only address GameServer accepts connections on.
	 */
	private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	private GameServer _server;

	@Before
	public void setUp() throws Exception {
		Lua.start();
		// Port 0 lets the system choose a free port; getPort reports the one actually bound.
		this._server = new GameServer(0);
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, failed ones too, so neither the static client nor the server
		// socket survives into the next test.
		FightTubeSfs.distoryCommunication();
		this._server.close();
	}

	/**
	 * The Lua id given to connectSfs is the one every later message must carry, and the first
	 * message must come under it.
	 */
	private JSONObject connect(int luaFunctionId, int sfsId) throws Exception {
		FightTubeSfs.connectSfs(luaFunctionId, HOST, this._server.getPort(), sfsId);
		return Lua.next(luaFunctionId);
	}

	private static void assertCmd(String cmd, JSONObject msg) throws Exception {
		// The whole message is used as the failure text, so a wrong cmd shows what actually
		// arrived.
		assertEquals(msg.toString(), cmd, msg.getString("cmd"));
	}

	/**
	 * Shared precondition: connect with sfs id 3, then log in with a non-empty user and password,
	 * which GameServer accepts.
	 */
	private void login() throws Exception {
		assertCmd(GameCmd.CONNECT_SUCCESS, this.connect(LUA, 3));
		FightTubeSfs.login("user", "pwd", "zone");
		assertCmd(GameCmd.LOGIN_SUCCESS, Lua.next(LUA));
	}

	@Test
	public void connectSuccessOrFail() throws Exception {
		JSONObject msg = this.connect(LUA, 3);
		assertCmd(GameCmd.CONNECT_SUCCESS, msg);
		// d is itself a JSON string that holds the sfs id passed to connectSfs.
		assertEquals(3, new JSONObject(msg.getString("d")).getInt("id"));
		FightTubeSfs.distoryCommunication();
		FightTubeSfs.connectSfs(LUA, HOST, 0, 3);   //端口 0 上没有服务器
		assertCmd(GameCmd.CONNECT_FAIL, Lua.next(LUA));
	}

	@Test
	public void loginSuccessOrFail() throws Exception {
		this.login();
		// An empty password makes GameServer answer LOGIN_ERROR, which Lua is expected to see as
		// LOGIN_FAIL.
		FightTubeSfs.login("user", "", "zone");
		assertCmd(GameCmd.LOGIN_FAIL, Lua.next(LUA));
	}

	@Test
	public void extensionMessageReachesLua() throws Exception {
		this.login();
		// GameServer echoes c, d, e and f back with s set to 1, so Lua should receive the cmd and
		// all three payload strings unchanged.
		FightTubeSfs.sendExtentionMsg("1001", "{\"a\":1}", "12", "err");
		JSONObject msg = Lua.next(LUA);
		assertCmd("1001", msg);
		assertEquals(1, msg.getInt("s"));
		assertEquals("{\"a\":1}", msg.getString("d"));
		assertEquals("12", msg.getString("e"));
		assertEquals("err", msg.getString("f"));
		FightTubeSfs.sendExtentionMsg("1002", "", "", "");
		assertEquals("{\"d\":\"\"}", Lua.next(LUA).getString("d"));   //d 为空时包装成 JSON
	}

	@Test
	public void connectionLost() throws Exception {
		this.login();
		// Closing the server side makes the client's read fail, and SmartFox then fires
		// CONNECTION_LOST.
		this._server.dropClients();
		assertCmd(GameCmd.CONNECTION_LOST, Lua.next(LUA));
		// On the closed socket SmartFox.send would only print an error. This second
		// CONNECTION_LOST is therefore expected from FightTubeSfs itself.
		FightTubeSfs.sendExtentionMsg("1001", "{}", "", "");
		assertCmd(GameCmd.CONNECTION_LOST, Lua.next(LUA));
	}

	@Test
	public void distoryDisconnectsAndConnectStartsAnew() throws Exception {
		this.login();
		// Reads the private static _sfsClient by reflection, to check that distoryCommunication
		// really closed its socket.
		Field field = FightTubeSfs.class.getDeclaredField("_sfsClient");
		field.setAccessible(true);
		SmartFox client = (SmartFox) field.get(null);
		FightTubeSfs.distoryCommunication();
		assertFalse(client.isConnected());
		// The new callback id 8 and sfs id 4 show that the new connection is set up from scratch,
		// not left over from the one before.
		JSONObject msg = this.connect(8, 4);
		assertCmd(GameCmd.CONNECT_SUCCESS, msg);
		assertEquals(4, new JSONObject(msg.getString("d")).getInt("id"));
	}
}
