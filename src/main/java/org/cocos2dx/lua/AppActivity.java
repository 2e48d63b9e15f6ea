/*
 * Acts as the app's main activity and keeps static handles to itself and to a WeChat API client,
 * so static code elsewhere can reach both. It also answers two device queries, network type and
 * battery level. Both static getters return null until onCreate has run, and afterwards they point
 * at the most recently created instance.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	public static final String APP_ID = "YOUR_APP_ID";   //微信 appid
	
	private static AppActivity _instance;
	private static IWXAPI _wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivity._instance = this;
		// The client is created and registered with APP_ID here, so getWXAPI gives nothing usable
		// before onCreate.
		AppActivity._wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
		AppActivity._wxApi.registerApp(APP_ID);
	}
	
	public static AppActivity getInstance(){
		return AppActivity._instance;
	}
	
	public static IWXAPI getWXAPI(){
		return AppActivity._wxApi;
	}
	
	//网络类型  0:没有网络  1:WIFI  2:移动网络
	public int getNetworkType(){
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Having no active network and having one that is not yet connected both count as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WiFi gives 2, not only mobile data.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
	
	//电量百分比
	public int getBatteryValue(){
		// With a null receiver, registerReceiver only returns the current sticky battery intent
		// and registers nothing.
		Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer percentage. For example, level 30 of scale 200 gives 30*100/200 = 15. When the
		// scale extra is missing it defaults to 100, so the level is returned as is.
		return level * 100 / scale;
	}
}
