/*
 * "cmd" values shared between Java and Lua: connection and login events from FightTubeSfs, WeChat
 * results from WXEntryActivity and UtilsCall, and device replies. Each value equals its name.
 */
package org.cocos2dx.lua;

/**
 * 客户端命令
 */

public class GameCmd {
	public static final String JOIN_ROOM = "JOIN_ROOM";
	public static final String USER_JOIN = "USER_JOIN";
	public static final String USER_INFO_UPDATE = "USER_INFO_UPDATE";
	public static final String USER_EXIT = "USER_EXIT";
	
	public static final String CONNECTION_LOST = "CONNECTION_LOST";
	public static final String CONNECT_SUCCESS = "CONNECT_SUCCESS";
	public static final String CONNECT_FAIL = "CONNECT_FAIL";
	public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
	public static final String LOGIN_FAIL = "LOGIN_FAIL";
	
	/**
	 * Sent with a "data" field that holds one of WXEntryActivity's error codes.
	 */
	public static final String WCHAT_ERROR = "WCHAT_ERROR";   //微信错误
	public static final String WCHAT_AUTH_SUCCESS = "WCHAT_AUTH_SUCCESS";
	public static final String WCHAT_OTHER_SUCCESS = "WCHAT_OTHER_SUCCESS";
	
	public static final String NET_WORK_TYPE = "NET_WORK_TYPE";
	public static final String BATTERY_VALUE = "BATTERY_VALUE";
}
