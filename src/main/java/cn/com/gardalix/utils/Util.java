/*
 * Turns a Bitmap into an in-memory PNG byte array for code that needs raw image bytes.
 */
package cn.com.gardalix.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	//图片转成 PNG 数据，needRecycle 时回收图片
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress has written every byte to output, so the returned array
		// stays valid even though bmp can no longer be drawn.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
