/*
 * Callback that hands back a Bitmap once a network image has loaded.
 */
package com.telnefen.bravolor.conn;

import android.graphics.Bitmap;

public interface NetImageListener {
	void connSuccess(Bitmap bmp);
}
