/*
 * Static entry points called from Lua for the clipboard, device status, WeChat login, payment and
 * sharing, plus the single return channel back to Lua. initUtilsCall must run first. It creates
 * the shared instance that getNetStatus, getBatteryValue and checkWchtInstall read directly
 * through _instense. It also stores the Lua callback id that sendMsgTolua uses. Replies are JSON
 * strings whose "cmd" comes from GameCmd, and WeChat outcomes arrive later through WXEntryActivity
 * over the same channel.
 */
package cn.com.gardalix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;

import cn.com.gardalix.WYDTZ20161031.R;
import cn.com.gardalix.WYDTZ20161031.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameCmd;
import org.json.JSONObject;

public class UtilsCall {
	private static UtilsCall _instense;
	/**
	 * One Lua function receives every message; a later initUtilsCall replaces it for all callers.
	 */
	private static int _luaFunctionId;
	public static UtilsCall getInstance(){
		if(_instense == null){
			_instense = new UtilsCall();
		}
		return _instense;
	}

	public static void initUtilsCall(int callBackFun){
		UtilsCall.getInstance();
		_luaFunctionId = callBackFun;
	}
	public static void systemCopy(final  String content){
		// The clipboard is set on the UI thread; content is final so the Runnable can capture it.
		AppActivity.getInstance().runOnUiThread(new Runnable(){
			public void run(){
				ClipboardManager cmb = (ClipboardManager)AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
			}
		});
	}
	
	public static void getNetStatus(){
		try {
			JSONObject obj = new JSONObject();
			obj.put("cmd", GameCmd.NET_WORK_TYPE);
			obj.put("value", AppActivity.getInstance().getNetworkType());
			UtilsCall._instense.sendMsgTolua(obj.toString());
		}catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getNetStatus ");
	    }	
	}
	
	public static void getBatteryValue(){
		try {
			int value = AppActivity.getInstance().getBatteryValue();
			JSONObject obj = new JSONObject();
			obj.put("cmd",  GameCmd.BATTERY_VALUE);
			obj.put("value", value);
			UtilsCall._instense.sendMsgTolua(obj.toString());
		}catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: getBatteryValue ");
	    }	
	}
	
	
	/**
	 * If WeChat is missing, nothing is sent here because checkWchtInstall has already told Lua;
	 * gameName comes back as "state" on success.
	 */
	public static void wchatLogin(String gameName, String scope){
		if(checkWchtInstall()){
			SendAuth.Req req = new SendAuth.Req();
	        req.scope = scope;
	        req.state = gameName;
	        AppActivity.getWXAPI().sendReq(req);
		}
    }
	
	/**
	 * Returns false only after sending WCHAT_ERROR with WECHAT_NOT_IINSTALL, so callers just skip
	 * their request.
	 */
	private static boolean checkWchtInstall(){
		if (AppActivity.getWXAPI().isWXAppInstalled()) {
    		return true;
    	}else{
    		try {
	    		JSONObject obj = new JSONObject();
	    		obj.put("cmd", GameCmd.WCHAT_ERROR);  
	    		obj.put("data", WXEntryActivity.WECHAT_NOT_IINSTALL);
		    	UtilsCall._instense.sendMsgTolua(obj.toString());
			}catch (Exception e) {
				System.err.println("ExtensionMessageError:::::::: wchatLogin ");
	        }		
    		
    		return false;
    	}
	}
	
	/**
	 * Unlike login and sharing, this makes no install check; mch_id goes to partnerId, prepay to
	 * prepayId, and packageValue is fixed to "Sign=WXPay".
	 */
	public static void wchatPay(String appId, String nonce_str, String sign, String timeStamp, String prepay,String mch_id){
		PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = mch_id;
        request.prepayId = prepay;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonce_str;
        request.timeStamp = timeStamp;
        request.sign = sign;
        AppActivity.getWXAPI().sendReq(request);
	}

	
	/**
	 * scene 1 posts to the timeline; any other value, e.g. 0, goes to a chat session.
	 */
	public static void shearLink(final  String path, final String title,final String description, final int scene){
		//1:朋友圈，其他:聊天会话
		if(checkWchtInstall()){
			WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = path;
	        WXMediaMessage msg = new WXMediaMessage(webpage);
	        msg.title = title;
	        msg.description = description;
	        Bitmap thumb = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(),
	                R.drawable.icon);
	        // The app icon is scaled to a 120x120 thumbnail, and the full-size bitmap is recycled
	        // because only the scaled copy is used.
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
	        thumb.recycle();
	        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // Appending the current milliseconds gives each request its own transaction string.
	        req.transaction = "webpage" + System.currentTimeMillis();
	        req.message = msg;
	        if(scene == 1){
	        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
	        }else{
	        	req.scene = SendMessageToWX.Req.WXSceneSession;
	        }
	         
	        AppActivity.getWXAPI().sendReq(req);
		}
		
	}
	

	
	public static void shareScene(final  String path, final String title,final String description, final int scene){
		//1:朋友圈，其他:聊天会话
		try{
			if(checkWchtInstall()){
		        // Any exception thrown while loading or sending the image is caught below with no
		        // message to Lua.
		        Bitmap bmp = BitmapFactory.decodeFile(path);
		        WXImageObject imgObj = new WXImageObject(bmp);
		        
		        WXMediaMessage msg = new WXMediaMessage();
		        msg.mediaObject = imgObj;
		      
		        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
		        // Recycled only after both the image object and the thumbnail have been built from
		        // it.
		        bmp.recycle();
		        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        req.transaction = "img" + System.currentTimeMillis();
		        req.message = msg;
		        if(scene == 1){
		        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
		        }else{
		        	req.scene = SendMessageToWX.Req.WXSceneSession;
		        }
		         
		        AppActivity.getWXAPI().sendReq(req);
		        
			}
		}catch(Exception e){
			
		}
		
	}
	
	public void sendMsgTolua(final String msg) {
		// Lua runs on the GL thread, so the call is posted there instead of made from whatever
		// thread produced msg.
		AppActivity.getInstance().runOnGLThread(new Runnable(){  
            public void run(){  
            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId,msg);
            }  
        });
	}

}
