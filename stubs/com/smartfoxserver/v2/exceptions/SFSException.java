// 代替 SmartFox API 的 SFSException
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
}
