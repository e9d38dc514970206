/*
 * Blurs a bitmap with a box filter. fastblur copies the pixels into an int array and, when the
 * radius is at least 1, runs blurRowsTransposed twice. Each pass averages every row with a sliding
 * window and writes the result transposed, so the second pass blurs the original columns and puts
 * the image back the right way round. clamp supplies repeated edge pixels for windows that run
 * past a row end.
 */
package com.telnefen.bravolor.util;

import android.graphics.Bitmap;

public class ImageUtils {

	/**
	 * 模糊图片：半径为 radius 的盒式模糊，先横向再纵向各做一遍（边缘像素向外延伸）。
	 * 返回新的 ARGB_8888 图片，原图不变；radius 小于 1 时返回原图的拷贝。
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		if (radius >= 1) {
			int[] tmp = new int[w * h];
			// 每遍按行模糊并转置写出，两遍后回到原方向
			blurRowsTransposed(pix, tmp, w, h, radius);
			// w and h are swapped here because tmp is h pixels wide after the first transposed
			// pass.
			blurRowsTransposed(tmp, pix, h, w, radius);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对 in（w 宽 h 高）的每一行做滑动窗口平均，结果转置写入 out（h 宽 w 高）。
	 */
	private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int c = in[row + clamp(i, w)];
				sa += (c >>> 24);
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16)
						| ((sg / div) << 8) | (sb / div);
				// Slides the window one step by removing the pixel that leaves on the left and
				// adding the one that enters on the right, both clamped to the row. For r = 1 and
				// red values 10, 20, 30, the window sums are 40, 60 and 80, which give 13, 20 and
				// 26 after truncating division by 3.
				int cOut = in[row + clamp(x - r, w)];
				int cIn = in[row + clamp(x + r + 1, w)];
				sa += (cIn >>> 24) - (cOut >>> 24);
				sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				sb += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
