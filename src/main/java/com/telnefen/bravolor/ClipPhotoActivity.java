package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.FileURl;
import com.telnefen.bravolor.util.ImageTool;
import com.telnefen.bravolor.util.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 裁剪图片：拖动、两指缩放图片，确定后截取框内的部分存成新图片。
 * isReflash（个人中心换头像）时把新图片用uploadPats传到服务器作为头像；
 * 否则（发布商品isPhoto、注册头像）新图片路径放进PublishNewActivity.curClipPhoto。
 */
public class ClipPhotoActivity extends BaseActivity implements ServiceListener {

	private ImageView srcPic;
	private View clipview;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private boolean isReflash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_photo);
		String imageUrl = getIntent().getStringExtra("imageUrl");
		isReflash = getIntent().getBooleanExtra("isReflash", false);
		if (getIntent().getBooleanExtra("isPhoto", false)) {
			// 不裁剪直接返回时保留原图
			PublishNewActivity.curClipPhoto = imageUrl;
		}
		srcPic = (ImageView) findViewById(R.id.src_pic);
		clipview = findViewById(R.id.clipview);
		TextView sure = (TextView) findViewById(R.id.sure);
		// 编辑商品时是网络图片，其余是本地图片
		String uri = imageUrl.contains("http") ? imageUrl : "file://" + imageUrl;
		imageLoader.loadImage(uri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				bitmap = loadedImage;
				srcPic.setImageBitmap(bitmap);
				// 图片缩放到正好盖住裁剪框，居中
				float scale = Math.max((float) clipview.getWidth() / bitmap.getWidth(),
						(float) clipview.getHeight() / bitmap.getHeight());
				matrix.setScale(scale, scale);
				matrix.postTranslate((srcPic.getWidth() - bitmap.getWidth() * scale) / 2,
						(srcPic.getHeight() - bitmap.getHeight() * scale) / 2);
				srcPic.setImageMatrix(matrix);
			}
		});
		srcPic.setOnTouchListener(touch);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clip();
			}
		});
	}

	/** 一指拖动，两指缩放 */
	OnTouchListener touch = new OnTouchListener() {
		float lastX, lastY, lastDist;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDist = spacing(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后从留下的那一指接着拖
				int rest = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(rest);
				lastY = event.getY(rest);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					float dist = spacing(event);
					float scale = dist / lastDist;
					matrix.postScale(scale, scale, srcPic.getWidth() / 2f, srcPic.getHeight() / 2f);
					lastDist = dist;
				} else {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				}
				lastX = event.getX();
				lastY = event.getY();
				srcPic.setImageMatrix(matrix);
				break;
			}
			return true;
		}

		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
	};

	/** 截取裁剪框下面的那部分图片 */
	private void clip() {
		if (bitmap == null) {
			return;
		}
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		RectF rect = new RectF(clipview.getLeft(), clipview.getTop(), clipview.getRight(), clipview.getBottom());
		inverse.mapRect(rect);
		int left = Math.max(0, (int) rect.left);
		int top = Math.max(0, (int) rect.top);
		int right = Math.min(bitmap.getWidth(), (int) rect.right);
		int bottom = Math.min(bitmap.getHeight(), (int) rect.bottom);
		if (right <= left || bottom <= top) {
			Toast.makeText(this, "请把图片移到框里", Toast.LENGTH_SHORT).show();
			return;
		}
		String clipPath = FileURl.GoodsIamgeURL + "clip_" + System.currentTimeMillis() + ".jpg";
		ImageTool.saveJPGE_After(Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top), clipPath);
		Tools.getLog(0, "aaa", "clipPath ===== " + clipPath);
		if (isReflash) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", getSharedPreferences("LOGIN", 0).getString("phone", "-1"));
			Map<String, File> files = new HashMap<String, File>();
			files.put("image", new File(clipPath));
			mDialog = ProgressDialog.show(this, null, "正在上传头像...");
			Service.getService("version1/uploadPats", null, null, this).addPart(params, files).request("POST");
		} else {
			PublishNewActivity.curClipPhoto = clipPath;
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = bean;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errmsg;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// 头像已换，个人中心回到前台时重新读取资料
				finish();
				break;
			case 1:
				Toast.makeText(ClipPhotoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
