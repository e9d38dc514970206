package com.telnefen.bravolor;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnefen.bravolor.util.Tools;

/**
 * 所有页面的基类：上下文、屏幕尺寸、图片加载和定位
 */
public class BaseActivity extends FragmentActivity {

	public Context mContext;
	public Dialog mDialog;
	public static int ScreenWidth;
	public static int ScreenHeight;
	public static float DENSITY;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	/**
	 * 定位结果
	 */
	public interface LocationListenner {
		void getLocatione(String longitude, String latitude);
		void fail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		DENSITY = dm.density;
	}

	/**
	 * 取设备最近的位置，取不到时回调fail()
	 */
	public void getLocationClient(LocationListenner listener) {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			for (String provider : manager.getProviders(true)) {
				location = manager.getLastKnownLocation(provider);
				if (location != null) {
					break;
				}
			}
		} catch (SecurityException e) {
			Tools.getLog(0, "aaa", "location " + e);
		}
		if (location == null) {
			listener.fail();
		} else {
			listener.getLocatione(String.valueOf(location.getLongitude()),
					String.valueOf(location.getLatitude()));
		}
	}
}
