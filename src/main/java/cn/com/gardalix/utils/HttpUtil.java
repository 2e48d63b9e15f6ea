/*
 * Copies the stream through a 4096-byte buffer into a growing in-memory array and decodes it only
 * at the end, so the whole response body is held in memory at once.
 */
package cn.com.gardalix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtil {
	//GET 请求，返回 UTF-8 的内容，出错时抛出
	public static String getKey(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 only at end of stream, and it may fill less than the buffer, so only
			// the first n bytes are written each time.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closing in finally releases the connection even when reading or decoding throws.
			in.close();
		}
	}
}
