// 代替 SmartFox 客户端的 Room：这个替身的服务器没有房间
package sfs2x.client.entities;

/**
 * Declares no methods, unlike the library's Room.
 */
public interface Room {
}
