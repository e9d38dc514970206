/*
 * Holds the external-storage image folder path in two forms, a bare path and one ending in "/". A
 * static initializer creates the folder once, when the class is first loaded.
 */
package com.telnefen.bravolor.util;

import android.os.Environment;

import java.io.File;

/**
 * 本地图片目录。ImageFilePath 与 GoodsIamgeURL 是同一个目录（相机写入 ImageFilePath/bravolor.jpg，
 * 裁剪页读取 GoodsIamgeURL + "bravolor.jpg"）；GoodsIamgeURL 以 "/" 结尾，直接拼文件名。
 * 目录在本类首次使用时创建。
 */
public class FileURl {

	public static String ImageFilePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/bravolor/image";

	public static String GoodsIamgeURL = ImageFilePath + "/";

	static {
		new File(ImageFilePath).mkdirs();
	}
}
