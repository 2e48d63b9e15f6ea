/*
 * Bridges one SmartFox client connection to Lua. Lua calls connectSfs, login, sendExtentionMsg and
 * distoryCommunication. Client events come back through dispatch and go to a single Lua callback
 * as JSON strings shaped cmd/s/d/e/f. The client, instance, Lua function id and sfsId are static,
 * so only one connection exists at a time. Outgoing data is always wrapped in the C0EXT command
 * with the real command in "c", and only S0EXT replies are forwarded. _lastTime, refreshed on
 * login and on each server reply, drives a 180-second silence check before every send.
 */
package org.cocos2dx.lua;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

public class FightTubeSfs   implements IEventListener{
	
	

	/**
	 * Outgoing wrapper command; incoming replies must use SG_BASE_EXT to reach Lua.
	 */
	private static final String CG_BASE_EXT = "C0EXT";
	private static final  String SG_BASE_EXT = "S0EXT";
	
	private static FightTubeSfs _instense;
	private static int _luaFunctionId;
	/**
	 * Echoed unchanged as "id" in every connection and login message.
	 */
	private static int _sfsId;
	private static  SmartFox _sfsClient = null;  // SmartFox类
	/**
	 * Milliseconds of the last login or server reply; it stays 0 until login, so a send before
	 * login always counts as timed out.
	 */
	private  long _lastTime;
	public FightTubeSfs(){
		
	}
	

	/**
	 * Maps client event types to handlers; room, user-variable and logout events are registered
	 * but ignored.
	 */
	@Override
	public void dispatch(BaseEvent evt) throws SFSException {
		
		// 收到事件	
		Map<String, Object> map = evt.getArguments();
		
		 if (evt.getType().equals(SFSEvent.CONNECTION)) {
			// A true success flag reports CONNECT_SUCCESS, false reports CONNECT_FAIL.
			if ((Boolean) map.get("success") != false) {
				this.connectSuccess();
			} else{
				this.connectFail();
			}
		} else if (evt.getType().equals(SFSEvent.LOGIN)) {
			 this.loginSuccess();
		} else if (evt.getType().equals(SFSEvent.LOGIN_ERROR)) {
			// The error code arrives as an argument object and is parsed through its string form
			// into a short.
			short errorCode = Short.parseShort(map.get("errorCode").toString());
			this.loginFail(errorCode);
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN)) {
				
		} else if (evt.getType().equals(SFSEvent.ROOM_JOIN_ERROR)) {
				
		} else if (evt.getType().equals(SFSEvent.USER_ENTER_ROOM)) {
				
		} else if (evt.getType().equals(SFSEvent.USER_EXIT_ROOM)) {
				
		} else if (evt.getType().equals(SFSEvent.USER_VARIABLES_UPDATE)) {
			
		} else if (evt.getType().equals(SFSEvent.ROOM_VARIABLES_UPDATE)) {
				
		} else if (evt.getType().equals(SFSEvent.EXTENSION_RESPONSE)) {
			 this.onExtensionMessage(map);
		} else if (evt.getType().equals(SFSEvent.CONNECTION_LOST)) {
			 this.connectLost();
		} else if (evt.getType().equals(SFSEvent.LOGOUT)) {
				
		}
		
	}
	
	private  void initSfs(String ip, int port){
		// The client and listeners are built once and reused by later connectSfs calls; after
		// destorySfs clears the client, the next call builds a new one.
		if (FightTubeSfs._sfsClient == null) {   //客户端只创建一次，监听也只注册一次
			FightTubeSfs._sfsClient = new SmartFox();
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.CONNECTION, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.LOGOUT, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.LOGIN, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.LOGIN_ERROR, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.ROOM_JOIN, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.ROOM_VARIABLES_UPDATE, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.USER_VARIABLES_UPDATE, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.CONNECTION_LOST, this);
			FightTubeSfs._sfsClient.addEventListener(SFSEvent.USER_EXIT_ROOM, this);
		}
			
		// connect runs on every call, and its outcome arrives later as a CONNECTION event in
		// dispatch.
		FightTubeSfs._sfsClient.connect(ip, port);

	}
	/**
	 * Removes the same listeners that initSfs registered, disconnects, and clears the client so
	 * the next initSfs starts fresh.
	 */
	private void destorySfs(){
		FightTubeSfs._sfsClient.removeEventListener(SFSEvent.CONNECTION, this);
		FightTubeSfs._sfsClient.removeEventListener(SFSEvent.LOGOUT, this);
		FightTubeSfs._sfsClient.removeEventListener(SFSEvent.LOGIN, this);
		FightTubeSfs._sfsClient.removeEventListener(SFSEvent.LOGIN_ERROR, this);
		FightTubeSfs._sfsClient.removeEventListener(SFSEvent.ROOM_JOIN, this);
		FightTubeSfs._sfsClient.removeEventListener(
				SFSEvent.EXTENSION_RESPONSE, this);
		FightTubeSfs._sfsClient.removeEventListener(
				SFSEvent.ROOM_VARIABLES_UPDATE, this);
		FightTubeSfs._sfsClient.removeEventListener(
				SFSEvent.USER_VARIABLES_UPDATE, this);
		FightTubeSfs._sfsClient.removeEventListener(
				SFSEvent.CONNECTION_LOST, this);
		FightTubeSfs._sfsClient.removeEventListener(
				SFSEvent.USER_EXIT_ROOM, this);
		FightTubeSfs._sfsClient.disconnect();
		FightTubeSfs._sfsClient = null;
		
	}
	
	private  void  sendRequset(String cmd, SFSObject sfsObj){
		// E.g. last reply at time t and a send at t+180000 ms: nothing is sent and Lua gets
		// CONNECTION_LOST; the client itself is not disconnected here.
		if (FightTubeSfs._sfsClient.isConnected() == false || System.currentTimeMillis() - this._lastTime >= 180000) {   //超过一段时间没有收到消息
			this.connectLost();
		} else {
			ExtensionRequest request = new ExtensionRequest(cmd, sfsObj,
			FightTubeSfs._sfsClient.getLastJoinedRoom());
			FightTubeSfs._sfsClient.send(request);
		}	
	}
	//连接服务器成功
	private void  connectSuccess(){
		try {
			JSONObject obj = new JSONObject();
			obj.put("id",FightTubeSfs._sfsId);
			this.analysisSfsMsg(GameCmd.CONNECT_SUCCESS, obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//连接服务器失败
	private void connectFail(){
		try {
			JSONObject obj = new JSONObject();
			obj.put("id",FightTubeSfs._sfsId);
			this.analysisSfsMsg(GameCmd.CONNECT_FAIL, obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//连接服务器掉线
	private void connectLost(){
		try {
			JSONObject obj = new JSONObject();
			obj.put("id",FightTubeSfs._sfsId);
			this.analysisSfsMsg(GameCmd.CONNECTION_LOST, obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//登陆服务器成功
	private void loginSuccess(){
		try {
			// Login starts the silence window that sendRequset checks.
			this._lastTime = System.currentTimeMillis();
			JSONObject obj = new JSONObject();
			obj.put("id",FightTubeSfs._sfsId);
			this.analysisSfsMsg(GameCmd.LOGIN_SUCCESS, obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//登陆服务器失败
	private void loginFail(short errorCode){
		try {
			JSONObject obj = new JSONObject();
			obj.put("id",FightTubeSfs._sfsId);
			this.analysisSfsMsg(GameCmd.LOGIN_FAIL, obj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//收到服务器扩展消息
	private void  onExtensionMessage(Map<String, Object> args){

		// Any extension response refreshes the timer, even one whose cmd is not S0EXT.
		this._lastTime = System.currentTimeMillis();
		String cmd = args.get("cmd").toString();
		ISFSObject params = (ISFSObject) args.get("params");
		System.out.print(cmd+ "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
		
		if (cmd.equals(FightTubeSfs.SG_BASE_EXT)) {   //服务器发过来的消息必须为  S0EXT（服务器命令用cmd进行包装）
			this.extendMsgReturn(params);
		}	
	}
	//扩展数据返回
	private void extendMsgReturn(ISFSObject params){
		try {
			JSONObject obj = new JSONObject();
			// Server fields: s is an int status, c the real command, and d, e, f byte arrays
			// turned into strings with the default charset.
			int stutas = params.getInt("s");
			String cmd = params.getUtfString("c");
			byte[] byteArray_d = params.getByteArray("d");
			byte[] byteArray_e = params.getByteArray("e"); //网络延时
			byte[] byteArray_f = params.getByteArray("f");//app抛出的错误
			//对d做处理
			
			JSONObject obj1 = new JSONObject();
			String strd = new String(byteArray_d);
			// An empty d is wrapped as {"d":""}, so Lua always receives parseable JSON in d.
			if("".equals(strd)){             //d为空时包装成JSON对象
				obj1.put("d", strd);
				obj.put("d", obj1.toString());
			}else{
				obj.put("d", strd);
			}
		
			obj.put("cmd", cmd);
			obj.put("s", stutas);
			obj.put("e", new String(byteArray_e));
			obj.put("f", new String(byteArray_f));   //app层抛出的错误
			this.sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: extendMsgReturn ");
        }		
	}
	
	private void analysisSfsMsg(String cmd , String d ){
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", cmd);
			// Locally made events always carry s=1 and empty e and f, and d holds {"id":sfsId},
			// matching the server reply shape.
			obj.put("s", 1);
			obj.put("d", d);
			obj.put("e", "");
			obj.put("f", "");
		
			this.sendMsgTolua(obj.toString());
		} catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: analysisSfsMsg ");
        }				
	}
	
	private void  sendMsgTolua(final String msg) {
		// Posted to the GL thread, where Lua runs.
		AppActivity.getInstance().runOnGLThread(new Runnable(){  
            public void run(){  
            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FightTubeSfs._luaFunctionId,msg);
            }  
        });
		
	}
	
	
	/**
	 * Only the first call stores luaFunctionId and sfsId; later calls ignore them until
	 * distoryCommunication clears the instance.
	 */
	public static void connectSfs(int luaFunctionId, String ip, int port, int sfsId){
		if(FightTubeSfs._instense == null){
			FightTubeSfs._instense = new FightTubeSfs();
			FightTubeSfs._luaFunctionId = luaFunctionId;
			FightTubeSfs._sfsId = sfsId;
		}
		FightTubeSfs._instense.initSfs(ip, port);  //调用FightTubeSfs中的initSfs
		
		
	}
	public static void distoryCommunication(){
		// When no instance exists the client is left as it is; either way the instance is cleared
		// so the next connectSfs stores new ids.
		if(FightTubeSfs._instense != null){   //如果sfs实例不为空
			FightTubeSfs._instense.destorySfs();   //调用FightTubeSfs中的destorySfs
		}		
		FightTubeSfs._instense = null;
	}

	public static void login(String userid, String userpwd, String zone){
		ISFSObject params = new SFSObject();
		params.putUtfString("pwd", userpwd); // 登入密码
		params.putInt("type", 0);
		// The outcome arrives later through dispatch as LOGIN or LOGIN_ERROR.
		LoginRequest request = new LoginRequest(userid, userpwd, zone, params);
		FightTubeSfs._sfsClient.send(request);
	}
	/**
	 * @param cmd 协议编号
	 * @param d  game正常通讯数据(主要用) d:json格式
	 * @param e  网络延时
	 * @param f  app错误
	 */
	public static void sendExtentionMsg(String cmd, String d, String e, String f){
		// Strings are encoded with the default charset, matching how extendMsgReturn decodes them.
		// sendRequset may drop the request and report CONNECTION_LOST instead.
		SFSObject params = new SFSObject();
		params.putByteArray("d", d.getBytes());
		params.putByteArray("e", e.getBytes());
		params.putByteArray("f", f.getBytes());
		params.putUtfString("c", cmd);
		FightTubeSfs._instense.sendRequset(FightTubeSfs.CG_BASE_EXT, params);
	}

}
