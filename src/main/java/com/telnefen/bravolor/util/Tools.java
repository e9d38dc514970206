/*
 * Static helpers for debug logging, gated by Contanst.isDebug, and for decoding a downscaled
 * bitmap from a file path. Callers passing level 0 get debug output.
 */
package com.telnefen.bravolor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class Tools {

	// 缩略图最长边不超过此像素
	private static final int SMALL_SIZE = 480;

	/**
	 * 调试日志，仅在 Contanst.isDebug 为 true 时输出。level 为 Log.INFO(4) 时用 info，其余用 debug。
	 */
	public static void getLog(int level, String tag, String msg) {
		if (!Contanst.isDebug) {
			return;
		}
		// Log 不接受 null 消息
		msg = String.valueOf(msg);
		if (level == Log.INFO) {
			Log.i(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	/**
	 * 读取本地图片的缩略图：先只读尺寸，再按 2 的幂 inSampleSize 缩小，使最长边不超过 SMALL_SIZE。
	 */
	public static Bitmap FileToBitmapSmall(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int max = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubling keeps inSampleSize a power of two. A 3000×2000 image checks 3000, 1500 and 750,
		// then stops at 375 with a sample of 8, so it decodes to about 375×250. If the bounds pass
		// cannot read the file, the loop does not run.
		while (max / sample > SMALL_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
