/*
 * Bitmap helpers for rotating by whole quarter turns and writing a JPEG at full quality.
 */
package com.telnefen.bravolor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTool {

	/**
	 * 顺时针旋转 quarterTurns 个 90 度（1 = 90 度，横拍的相机图变为竖图）。
	 */
	public static Bitmap rotateBitMap(Bitmap bitmap, int quarterTurns) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90 * quarterTurns);
		// Returns a new filtered bitmap rotated by 90 times quarterTurns degrees; 3 gives 270
		// degrees, and the width and height swap for odd counts.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/** 以 JPEG 质量 100 保存到 path（目录需已存在）。 */
	public static void saveJPGE_After(Bitmap bitmap, String path) {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(path));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			// The IOException is only logged, not rethrown, so callers cannot tell that the file
			// was not written.
			Tools.getLog(0, "aaa", "saveJPGE_After fail ==== " + e);
		}
	}
}
