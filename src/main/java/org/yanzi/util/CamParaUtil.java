/*
 * Picks a camera picture or preview size from a supported list. Both public getters delegate to
 * getPropSize, which sorts a copy of the list by width with CameraSizeComparator and checks aspect
 * ratios with equalRate. getInstance creates one shared instance on first use, so the comparator
 * is built only once.
 */
package org.yanzi.util;

import android.hardware.Camera.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机参数工具：从相机支持的尺寸中挑选合适的拍照/预览尺寸。
 */
public class CamParaUtil {

	private static CamParaUtil myCamPara = null;
	private final CameraSizeComparator sizeComparator = new CameraSizeComparator();

	private CamParaUtil() {
	}

	public static CamParaUtil getInstance() {
		if (myCamPara == null) {
			myCamPara = new CamParaUtil();
		}
		return myCamPara;
	}

	public Size getPropPictureSize(List<Size> list, float th, int minWidth) {
		return getPropSize(list, th, minWidth);
	}

	public Size getPropPreviewSize(List<Size> list, float th, int minWidth) {
		return getPropSize(list, th, minWidth);
	}

	/**
	 * 按宽度从小到大排序，取第一个宽度 >= minWidth 且宽高比与 th 相差不超过 0.03 的尺寸；
	 * 没有时取宽高比相符的最大尺寸，再没有时取最大尺寸。
	 */
	private Size getPropSize(List<Size> list, float th, int minWidth) {
		// Copying leaves the caller's list order unchanged. The list must not be empty, because
		// the last fallback reads its final element.
		List<Size> sizes = new ArrayList<Size>(list);
		Collections.sort(sizes, sizeComparator);
		Size sameRate = null;
		for (Size s : sizes) {
			if (equalRate(s, th)) {
				if (s.width >= minWidth) {
					return s;
				}
				// Because the sizes are in ascending width, this ends up as the widest matching
				// size below minWidth. For example, with 16:9 sizes 1280×720 and 1920×1080 and a
				// minWidth of 2000, the method returns 1920×1080.
				sameRate = s;
			}
		}
		if (sameRate != null) {
			return sameRate;
		}
		return sizes.get(sizes.size() - 1);
	}

	private boolean equalRate(Size s, float rate) {
		float r = (float) s.width / (float) s.height;
		return Math.abs(r - rate) <= 0.03;
	}

	private static class CameraSizeComparator implements Comparator<Size> {
		@Override
		public int compare(Size lhs, Size rhs) {
			if (lhs.width == rhs.width) {
				return 0;
			} else if (lhs.width > rhs.width) {
				return 1;
			} else {
				return -1;
			}
		}
	}
}
