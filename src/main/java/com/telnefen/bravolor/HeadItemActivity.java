/*
 * Shows and edits the logged-in user's profile: avatar, name, baby status and age. The phone from
 * the LOGIN preferences is posted to version1/userHome from onCreate and from onResume, so a fresh
 * start sends it twice, and again when the name dialog closes. Each success arrives through
 * mHandler as a NearLocaBean, and setinitView redraws every field and listener from it. Tapping
 * the avatar offers camera or gallery. onActivityResult then writes a gallery pick to a fixed JPEG
 * path, clears the image loader caches and opens ClipPhotoActivity on that path.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.FileURl;
import com.telnefen.bravolor.util.ImageTool;
import com.telnefen.bravolor.util.Tools;
import com.telnefen.bravolor.util.UpdateNameDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HeadItemActivity extends Activity implements ServiceListener {
	private RelativeLayout headlayout;
	private RelativeLayout namelayout;
	private String username;
	private String userid;
	private ImageView head;
	private TextView name;
	private TextView sex;
	private TextView age;
	private LinearLayout ageAndsex;
	private String number;
	private Context mContext;
	/**
	 * Starts as the "userbean" intent extra and is replaced by each userHome result; setinitView
	 * reads it only after a success.
	 */
	private NearLocaBean userbean;
	UpdateNameDialog dialog;
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_item);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setDisplayShowHomeEnabled(false);
		mContext = this;
		settings = getSharedPreferences("LOGIN", 0);
		number = settings.getString("phone", "-1");
		initView();
		conn();
	}

	public void initView() {

		headlayout = (RelativeLayout) findViewById(R.id.my_head_layout);
		namelayout = (RelativeLayout) findViewById(R.id.my_name_layout);
		name = (TextView) findViewById(R.id.my_name_istext);
		sex = (TextView) findViewById(R.id.my_sex_istext);
		age = (TextView) findViewById(R.id.my_age_istext);
		head = (ImageView) findViewById(R.id.my_head_image);
		ageAndsex = (LinearLayout) findViewById(R.id.my_ageandsex);
		// The intent copy is not drawn here; the view is filled only when the userHome reply
		// arrives.
		userbean = (NearLocaBean) getIntent().getSerializableExtra("userbean");

	}

	/**
	 * Runs on every successful reload, so the click listeners and the name dialog are rebuilt each
	 * time.
	 */
	public void setinitView() {
		username = userbean.getUsername();
		userid = userbean.getUserid();

		imageLoader.displayImage(userbean.getPhoto(), head, headoptions);
		name.setText(username);
		// A null or "-1" status hides the whole age-and-sex row. "0", "1" and "2" each pick a
		// label, and any other value leaves the previous sex text in place.
		if (userbean.getBabystate() != null
				&& !userbean.getBabystate().equals("-1")) {
			if (userbean.getBabystate().equals("0")) {
				sex.setText("女宝");
			} else if (userbean.getBabystate().equals("1")) {
				sex.setText("男宝");
			} else if (userbean.getBabystate().equals("2")) {
				sex.setText("准妈妈");
			}
		} else {
			ageAndsex.setVisibility(View.GONE);
		}
		// "-1" means no birth year, so a not-yet-born message is shown; any other value is
		// displayed as given.
		if (userbean.getBabyyear().equals("-1")) {
			age.setText("宝宝还没出生哦");
		} else {
			age.setText(userbean.getBabyyear());
		}
		headlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showsetheaddialog();

			}
		});
		// A new dialog is made with the current name and id; its dismiss listener below reloads
		// the profile so an edited name appears.
		dialog = new UpdateNameDialog(mContext, R.style.dialog, username, userid);
		namelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();

			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				conn();

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		conn();

	}

	/**
	 * Builds a custom title bar whose back action returns result code 12, the same code as the
	 * action bar's home button.
	 */
	void initTitle() {
		TextView left = (TextView) findViewById(R.id.general_title_left);
		TextView title = (TextView) findViewById(R.id.general_title_center_text);
		TextView right = (TextView) findViewById(R.id.general_title_right);
		ImageView rightImage = (ImageView) findViewById(R.id.general_title_rightImage);
		LinearLayout back = (LinearLayout) findViewById(R.id.general_title_backLayout);
		TextView backtext = (TextView) findViewById(R.id.general_title_backtext);
		backtext.setText("个人中心");
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(12);
				finish();
			}
		});
		left.setVisibility(View.GONE);
		title.setText("个人中心");
		right.setVisibility(View.GONE);
		rightImage.setVisibility(View.GONE);
	}

	/**
	 * No in-flight guard here, unlike the collection screen; every call posts the phone to
	 * userHome.
	 */
	private void conn() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("phone",
					number));
		} catch (Exception e) {

		}
		Service.getService("version1/userHome", null, null,
				HeadItemActivity.this).addList(params).request("POST");

	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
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
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// userHome is the only request this activity sends, so every success is cast to
				// NearLocaBean without checking connType.
				userbean = (NearLocaBean) msg.obj;
				setinitView();
				break;
			case 1:
				// The server message is shown after a fixed failure prefix; the view keeps its
				// previous data.
				String message = (String) msg.obj;

				Toast.makeText(mContext, "请求失败！" + message, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).showImageForEmptyUri(null)
			.displayer(new RoundedBitmapDisplayer(20)).showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	/**
	 * A radius of 450 rounds the avatar into a circle-like shape at typical sizes; it shows
	 * load_headimage while loading and caches in memory and on disk.
	 */
	public DisplayImageOptions headoptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_headimage)
			.showImageForEmptyUri(null).showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(450)).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * These request codes let onActivityResult tell a camera capture (101) from a gallery pick
	 * (100).
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private static final int GALLERY_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	private void showsetheaddialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				HeadItemActivity.this, R.style.CustomDiaLog_by_SongHang));

		builder.setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							opencamera();
							break;
						case 1:
							Intent intent = new Intent();
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							// Below API 19, ACTION_GET_CONTENT is used; from 19 on, the document
							// picker ACTION_OPEN_DOCUMENT is used.
							if (Build.VERSION.SDK_INT < 19) {
								intent.setAction(Intent.ACTION_GET_CONTENT);
							} else {
								intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
							}
							File out = new File(FileURl.ImageFilePath,
									"bravolor.jpg");
							Uri uri = Uri.fromFile(out);
							// The gallery result is read from data.getData() in onActivityResult,
							// not from this output file.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent,
									GALLERY_IMAGE_ACTIVITY_REQUEST_CODE);

							break;

						}

					}

					/***
					 * 打开照相机
					 */
					private void opencamera() {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its full-size image to ImageFilePath/bravolor.jpg.
						File out = new File(FileURl.ImageFilePath,
								"bravolor.jpg");
						Uri uri = Uri.fromFile(out);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent,
								CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
					}
				});
		builder.setCancelable(true);

		builder.show();

	}

	/**
	 * Closed once decoded; kept as a field so onDestroy can close it too.
	 */
	InputStream inputStream = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Tools.getLog(0, "aaa", "Activity.RESULT_OK === "
				+ Activity.RESULT_OK);
		Tools.getLog(0, "aaa", "requestCode === " + resultCode);
		String status = Environment.getExternalStorageState();

		// A cancelled or failed pick does nothing, so no clip screen opens.
		if (resultCode == Activity.RESULT_OK) {// 判断是否成功";

			// Both decoding and the clip step need external storage; if it is not mounted, only a
			// log line is written.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				Bitmap bitmap;
				// A camera result skips this decode and goes straight to clearing the caches and
				// opening the clip screen with the same fixed path.
				if (requestCode == GALLERY_IMAGE_ACTIVITY_REQUEST_CODE) {
					// The picked content URI is decoded and re-saved as JPEG at GoodsIamgeURL +
					// "bravolor.jpg", the path handed to ClipPhotoActivity.
					Uri uri = data.getData();
					try {
						inputStream = getContentResolver().openInputStream(uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// If the picked URI cannot be opened, the method returns before the caches
						// are cleared or the clip screen is opened.
						return;
					}
					bitmap = BitmapFactory.decodeStream(inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					ImageTool.saveJPGE_After(
							bitmap,
							FileURl.GoodsIamgeURL + "bravolor.jpg");
				}
				// Both image caches are cleared because the file name bravolor.jpg is reused;
				// otherwise the previous photo could still be served for the same path.
				imageLoader.clearDiscCache();
				imageLoader.clearMemoryCache();
				Intent in = new Intent(this, ClipPhotoActivity.class);
				in.putExtra("imageUrl", FileURl.GoodsIamgeURL
						+ "bravolor.jpg");
				// Tells ClipPhotoActivity this is a fresh image rather than a reused one.
				in.putExtra("isReflash", true);
				startActivity(in);

			} else {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Returns result code 12 to the caller when the action bar's up button closes the
			// screen.
			setResult(12);
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the last gallery stream if one was opened; the field is not reset after the close
		// in onActivityResult.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
