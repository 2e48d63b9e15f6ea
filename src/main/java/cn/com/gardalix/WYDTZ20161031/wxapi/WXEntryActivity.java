/*
 * Relays WeChat SDK callbacks back to Lua. onCreate and onNewIntent hand the incoming intent to
 * the shared IWXAPI from AppActivity, which calls onReq or onResp on this handler. onResp turns
 * each outcome into a JSON message with a "cmd" field and sends it through UtilsCall.sendMsgTolua.
 * A successful response of type 1 starts two HTTP lookups on a background thread to gather token,
 * ids and profile fields. Every path ends in finish(), so the activity only lives for one
 * callback.
 */
package cn.com.gardalix.WYDTZ20161031.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.gardalix.utils.HttpUtil;
import cn.com.gardalix.utils.UtilsCall;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.net.URLEncoder;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameCmd;
import org.json.JSONObject;

public class WXEntryActivity  extends Activity  implements  IWXAPIEventHandler{

	/**
	 * Codes sent to Lua as the "data" of a WCHAT_ERROR message; onResp picks one per SDK error
	 * code.
	 */
	public final static String ERROR_AUTH_DENIED = "ERROR_AUTH_DENIED"; //授权失败
	public final static  String ERROR_COMMON = "ERROR_COMMON";  //普通错误类型，操作失败
	public final static  String ERROR_INVALID_PARAMETERS = "ERROR_INVALID_PARAMETERS";  //参数无效
	public final static  String ERROR_SENT_FAILED = "ERROR_SENT_FAILED";  //发送失败
	public final static  String ERROR_UNKNOWN = "ERROR_UNKNOWN"; //未知错误
	public final static  String ERROR_UNSUPPORT = "ERROR_UNSUPPORT";  //不支持错误-当前版本不支持
	public final static  String ERROR_USER_CANCEL = "ERROR_USER_CANCEL";  //用户取消
	public final static  String ERROR_WECHAT_NOT_INSTALLED = "ERROR_WECHAT_NOT_INSTALLED"; //未安装微信
	/**
	 * Sent by UtilsCall.checkWchtInstall before any request is made, not from onResp.
	 */
	public final static  String WECHAT_NOT_IINSTALL = "WECHAT_NOT_IINSTALL";  //未安装微信
	
	@Override  
    public void onCreate(Bundle savedInstanceState){  
        super.onCreate(savedInstanceState);  
        AppActivity.getWXAPI().handleIntent(getIntent(), this);  
    }  
  
  
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // Replacing the stored intent keeps a later getIntent() from returning the one that first
        // created the activity.
        setIntent(intent);  
        AppActivity.getWXAPI().handleIntent(intent, this);  
    }  
  
  
    @Override  
    public void onReq(BaseReq req){  
        // Requests coming from WeChat are not processed; the activity just closes.
        finish();  
    }  
  
      
    @Override  
    public void onResp(final BaseResp resp) {  
        // The ERR_OK branch always returns from its inner switch, so it never falls through into
        // the error cases below.
        switch (resp.errCode) {  
        case BaseResp.ErrCode.ERR_OK:  
            switch(resp.getType()){  
                case 1:  //授权登录，网络请求放在后台线程
                	// The HTTP calls in sendAuthSuccess block, so they run on a new thread while
                	// the activity finishes at once; resp is final so the thread can read it.
                	new Thread(new Runnable(){ public void run(){ sendAuthSuccess(resp); } }).start();
                	 this.finish();  
                    return ;
                default:
                	sendOtherSuccess(); //其他
                	this.finish();  
                    return ;
            }  
        case BaseResp.ErrCode.ERR_USER_CANCEL:  //-2
        	sendWchatErrorMsg(ERROR_USER_CANCEL);
            break;  
        case BaseResp.ErrCode.ERR_SENT_FAILED:  //-3
        	sendWchatErrorMsg(ERROR_SENT_FAILED);
            break;  
        case BaseResp.ErrCode.ERR_UNSUPPORT:   //-5
        	sendWchatErrorMsg(ERROR_UNSUPPORT);
            break;  
        case BaseResp.ErrCode.ERR_COMM:  //-1
        	sendWchatErrorMsg(ERROR_COMMON);
            break;  
        case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4
        	sendWchatErrorMsg(ERROR_AUTH_DENIED);
        	break;
        default:  
        	sendWchatErrorMsg(ERROR_UNKNOWN);
            break;  
        }  
          
          
    	this.finish();  
    }  
  
    protected  void  sendAuthSuccess(BaseResp resp){
    	   // The cast relies on type 1 responses being SendAuth.Resp.
    	   SendAuth.Resp res = (SendAuth.Resp) resp;
    		try {
	    		JSONObject obj = new JSONObject();
	    		obj.put("cmd", GameCmd.WCHAT_AUTH_SUCCESS);  
	    		// state echoes the gameName that UtilsCall.wchatLogin put into req.state.
	    		obj.put("state", res.state);
	    		
	    		String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_APP_ID&secret=YOUR_APP_SECRET&code="
	            		+ res.code
	            		+ "&grant_type=authorization_code";
	    		// The body returned for the code exchange is parsed as JSON; a missing key makes
	    		// get() throw, which ends in the catch below.
	    		String key = HttpUtil.getKey(path);
	            JSONObject obj1 = new JSONObject(key);
	            String access_token = obj1.get("access_token").toString();  
	            String openid = obj1.get("openid").toString();  
	            String unionid = obj1.get("unionid").toString();  
	            
	            // The second request uses the token and openid from the first to fetch the
	            // profile.
	            path = "https://api.weixin.qq.com/sns/userinfo?access_token="
	                            + access_token + "&openid=" + openid;  
	            key = HttpUtil.getKey(path);
	            JSONObject obj2 = new JSONObject(key);
	            obj.put("sex", obj2.getInt("sex"));
	            // Nickname and head URL are URL-encoded before going to Lua, e.g. "a b" becomes
	            // "a+b".
	            obj.put("nick", URLEncoder.encode(obj2.getString("nickname")));
	            obj.put("openid", obj2.getString("openid"));
	            obj.put("unionid", unionid);
	            
	    		 obj.put("headUrl", URLEncoder.encode(obj2.getString("headimgurl")));
	    		 
		    	 // Reached only if every step succeeded; any failure sends ERROR_COMMON instead,
		    	 // so Lua gets exactly one of the two messages.
		    	 UtilsCall.getInstance().sendMsgTolua(obj.toString());
    		}catch (Exception e) {
    			System.err.println("ExtensionMessageError:::::::: sendWchatErrorMsg ");
    			sendWchatErrorMsg(ERROR_COMMON);
            }		
	    		
    }
    
    
    protected  void  sendOtherSuccess(){
		try {
    		JSONObject obj = new JSONObject();
    		obj.put("cmd", GameCmd.WCHAT_OTHER_SUCCESS);  
	    	UtilsCall.getInstance().sendMsgTolua(obj.toString());
		}catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: sendOtherSuccess ");
        }		
    }
    
    /**
     * Sends {"cmd":"WCHAT_ERROR","data":errorMsg}; a failure to build or send it is only logged.
     */
    private void sendWchatErrorMsg(String errorMsg){
    	try {
    		JSONObject obj = new JSONObject();
    		obj.put("cmd", GameCmd.WCHAT_ERROR);  
    		obj.put("data", errorMsg);
	    	UtilsCall.getInstance().sendMsgTolua(obj.toString());
		}catch (Exception e) {
			System.err.println("ExtensionMessageError:::::::: sendWchatErrorMsg ");
        }	
    }
}
