/*
 * Registration step that takes a user name and an optional avatar. Tapping the avatar opens either
 * the camera or the gallery. A gallery image is first re-saved as a JPEG, then both sources go
 * through ClipPhotoActivity. The cropped path comes back through the static
 * PublishNewActivity.curClipPhoto into headPath. On the "next" menu action, the avatar is uploaded
 * first if there is one, and RegisterInfoActivity opens only after that upload succeeds. Without
 * an avatar, it opens immediately.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.FileURl;
import com.telnefen.bravolor.util.ImageTool;
import com.telnefen.bravolor.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册第一步：用户名和头像。头像（拍照或相册，经 ClipPhotoActivity 裁剪）在点“下一步”时用
 * version1/uploadPats 传给服务器，服务器把它记在这个手机号下，完善资料（achieveUser）时用上；
 * UploadPatsService 只回 "ok"，没有图片地址，所以 photoStr 传空。
 */
public class RegisterHeadActivity extends BaseActivity implements ServiceListener {

	/** RegisterInfoActivity 注册成功后关闭本页 */
	public static Activity mContext;

	/**
	 * The three request codes let onActivityResult tell camera, gallery and crop results apart.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private static final int GALLERY_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CLIP_IMAGE_ACTIVITY_REQUEST_CODE = 102;

	ImageView headImage;
	EditText name;
	/** 裁剪好的头像文件，没选头像时为 null */
	String headPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_head_layout);
		mContext = this;
		headImage = (ImageView) findViewById(R.id.registerinfo_headimage);
		name = (EditText) findViewById(R.id.registerinfo_edit_name);
		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showsetheaddialog();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_add does anything, but every menu item reports itself as handled.
		if (item.getItemId() == R.id.action_add) {
			next();
		}
		return true;
	}

	/**
	 * 有头像先上传，上传成功再进入 RegisterInfoActivity
	 */
	private void next() {
		// With no cropped avatar, the upload is skipped entirely.
		if (headPath == null) {
			openInfo();
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", getSharedPreferences("LOGIN", 0)
				.getString("phone", "-1")));
		Map<String, File> files = new HashMap<String, File>();
		files.put("photo", new File(headPath));
		// The phone goes in as a list parameter and the photo as a file part, with an empty text
		// map, all in one request.
		Service.getService("version1/uploadPats", null, null, this).addList(params)
				.addPart(new HashMap<String, String>(), files).request("POST");
	}

	private void openInfo() {
		Intent in = new Intent(this, RegisterInfoActivity.class);
		in.putExtra("userName", name.getText().toString());
		in.putExtra("photoStr", "");
		startActivity(in);
	}

	private void showsetheaddialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				this, R.style.CustomDiaLog_by_SongHang));
		builder.setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if (which == 0) {
							// 相机把原图写到 ImageFilePath/bravolor.jpg
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes its full-size image into ImageFilePath as
							// bravolor.jpg.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(FileURl.ImageFilePath, "bravolor.jpg")));
							startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
						} else {
							intent = new Intent();
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							// Below API 19 the picker uses ACTION_GET_CONTENT; from 19 on it uses
							// ACTION_OPEN_DOCUMENT.
							if (Build.VERSION.SDK_INT < 19) {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							} else {
								intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
							}
							startActivityForResult(intent, GALLERY_IMAGE_ACTIVITY_REQUEST_CODE);
						}
					}
				});
		builder.setCancelable(true);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tools.getLog(0, "aaa", "requestCode === " + requestCode + " resultCode === " + resultCode);
		// 裁剪页把结果路径放在 PublishNewActivity.curClipPhoto；取消裁剪时它是 null
		if (requestCode == CLIP_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (PublishNewActivity.curClipPhoto != null) {
				headPath = PublishNewActivity.curClipPhoto;
				headImage.setImageBitmap(Tools.FileToBitmapSmall(headPath));
			}
			return;
		}
		// A cancelled camera or gallery pick ends here, without cropping.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == GALLERY_IMAGE_ACTIVITY_REQUEST_CODE) {
			// 相册里选的图另存为 GoodsIamgeURL/bravolor.jpg，和拍照的同一个文件
			try {
				// If the chosen stream cannot be opened, the stack trace is printed and cropping
				// is skipped.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData()));
				ImageTool.saveJPGE_After(bitmap, FileURl.GoodsIamgeURL + "bravolor.jpg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
		}
		// The shared field is cleared before cropping so a cancelled crop cannot reuse an earlier
		// result.
		PublishNewActivity.curClipPhoto = null;
		// Camera and gallery results both reach this point and open the crop page on the same file
		// name.
		Intent in = new Intent(this, ClipPhotoActivity.class);
		in.putExtra("imageUrl", FileURl.GoodsIamgeURL + "bravolor.jpg");
		startActivityForResult(in, CLIP_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Message msg = new Message();
		msg.what = 0;
		// Only sccmsg is forwarded. The handler ignores the payload and connType, so any success
		// opens the next page.
		msg.obj = sccmsg;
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
			switch (msg.what) {
			case 0:
				openInfo();
				break;
			case 1:
				Toast.makeText(RegisterHeadActivity.this, (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};
}
