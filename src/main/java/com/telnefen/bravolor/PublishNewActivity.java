/*
 * Builds the list of images for a product post, either by shooting square photos from a live
 * camera preview or by adding paths picked in a gallery screen, and then passes the list to
 * PublishInfoActivity. The camera is opened when the TextureView's surface becomes available and
 * released when that surface is destroyed or in onDestroy. filenames and curPosition are the
 * shared state: a curPosition equal to filenames.size() selects the empty slot where the shutter
 * takes a photo, and a smaller value selects an existing image whose description, main-image flag,
 * clip and delete controls are shown. In edit mode the intent supplies the product and its images,
 * and ids of originals that are removed are handed on in delImageArray.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallety.PhotoActivity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telnefen.bravolor.adapter.PublishImageListAdapter;
import com.telnefen.bravolor.bean.ImageListBean;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.picker.WheelView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.FileURl;
import com.telnefen.bravolor.util.HorizontalListView;
import com.telnefen.bravolor.util.ImageTool;
import com.telnefen.bravolor.util.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.yanzi.util.CamParaUtil;

@SuppressLint("NewApi")
public class PublishNewActivity extends BaseActivity implements SurfaceTextureListener,ServiceListener,OnClickListener,OnItemClickListener{
	private HorizontalListView mHListView;
	private PublishImageListAdapter releaseadapter;
	public static final int GALLERY = 100;
	public static final int PHOTO = 101;
	/**
	 * Created only for a new post and sent to PublishInfoActivity as "uuid"; it stays null in edit
	 * mode.
	 */
	UUID uuid;
	/** 图片列表 */
	private ArrayList<ImageListBean> filenames = new ArrayList<ImageListBean>(6);
	/**
	 * In edit mode this starts with the id of every original image. On finish, ids still held by
	 * an image are removed, so what remains names originals that were deleted or clipped.
	 */
	private ArrayList<String> delImageArray = new ArrayList<String>(6);
	
	String filename = "";
	private ImageView paizhao;
	String imagename;
	private Camera mCamera;
	private Camera.Parameters mParams;
	/** 预览大小设置 */
	private float mPreviewRate = 1.33f;
	TextureView mTextureView;
	/** 拍照后的图片 */
	Bitmap photoBitmap;
	ImageView bg, delete, xiangce, jiandao;
	WheelView country, city;
	CheckBox zhutu;
	private String filepath = "";
	EditText pinglun;
	TextView finish, quxiao;
	ProductBean productBean; //回传的对象
	/**
	 * True when the intent asks to edit an existing product; it decides whether images and ids are
	 * read from the intent.
	 */
	boolean setProduct;
	/**
	 * Static, so it can be set while this activity is in the background; onResume checks it.
	 */
	public static boolean isFinish;
	/**
	 * False from the moment the shutter starts focusing until the JPEG callback runs; both
	 * tap-to-focus and the shutter check it.
	 */
	boolean isCanPai = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishl_new_ayout);
		YtApplication.getInstance().addActivity(this);
		// Sent before any view exists; the reply only reaches mHandler.
		getpickerdata();

		setProduct = getIntent().getBooleanExtra("setProduct", false);
		if(setProduct){
			productBean = (ProductBean) getIntent().getSerializableExtra("productBean");
			// The empty list created at field initialisation is replaced by the intent's list, so
			// curPosition 0 selects the first original image.
			filenames = (ArrayList<ImageListBean>) getIntent().getSerializableExtra("imageList");
			for(int i = 0; i < filenames.size(); i++){
				delImageArray.add(filenames.get(i).getPimageid());
				Tools.getLog(0, "aaa", "filenames.get(i).getPimageid() ==== " + filenames.get(i).getPimageid());
			}
		}else{
			// A new post has no images yet, so curPosition 0 equals filenames.size() and the empty
			// slot is selected.
			uuid = UUID.randomUUID();
			Tools.getLog(0, "aaa", "uuid ========== " + uuid);
		}
		initview();
		initdata();
		mTextureView = (TextureView) findViewById(R.id.camera);
		mTextureView.setSurfaceTextureListener(this);
		// Tapping the preview only refocuses; the focus result is ignored. During a capture it does
		// nothing, so the shutter's own focus callback is not replaced.
		mTextureView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCanPai) {
					return;
				}
				mCamera.autoFocus(new AutoFocusCallback() {
					
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						
					}
				});
				
			}
		});
		// initCamera returns at once while mCamera is null; the camera is opened and configured
		// again in onSurfaceTextureAvailable.
		initCamera(mPreviewRate);
		setlisten();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/** 初始化摄像头 */
	@SuppressWarnings("deprecation")
	private void initCamera(float previewRate) {
		// Called from onSurfaceTextureAvailable after the preview has started, so the parameters
		// change a running camera.
		if (mCamera != null) {
			mParams = mCamera.getParameters();
			mParams.setPictureFormat(PixelFormat.JPEG);// 设置拍照后存储的图片格式
			// 设置PreviewSize和PictureSize
			Size pictureSize = CamParaUtil.getInstance().getPropPictureSize(
					mParams.getSupportedPictureSizes(), previewRate, 800);
			mParams.setPictureSize(pictureSize.width, pictureSize.height);
			Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
					mParams.getSupportedPreviewSizes(), previewRate, 800);
			mParams.setPreviewSize(previewSize.width, previewSize.height);
			Tools.getLog(0, "aaa", "previewSize.width == "+previewSize.width);
			Tools.getLog(0, "aaa", "previewSize.height == "+previewSize.height);
			// This runs after onSurfaceTextureAvailable has set the angle from getPreviewDegree,
			// so the preview ends up at 90 degrees whatever the display rotation.
			mCamera.setDisplayOrientation(90);
			Tools.getLog(0, "aaa", "base ScreenWidth ======== " + ScreenWidth);
			Tools.getLog(0, "aaa", "base ScreenHeight ======== " + ScreenHeight);
			Tools.getLog(0, "aaa", "base DENSITY ======== " + DENSITY);
			// On screens taller than 2000 none of the format or size changes above reach the
			// camera, so it keeps its current sizes.
			if(ScreenHeight <= 2000){
				mCamera.setParameters(mParams);
			}
			mCamera.startPreview();
			// Read back so the logs report the sizes actually in effect rather than the requested
			// ones.
			mParams = mCamera.getParameters();
			Tools.getLog(0, "aaa", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:PreviewSize--With = "
					+ mParams.getPreviewSize().width + "Height = "
					+ mParams.getPreviewSize().height);
			Tools.getLog(0, "aaa", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:PictureSize--With = "
					+ mParams.getPictureSize().width + "Height = "
					+ mParams.getPictureSize().height);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset after finishing so that a later instance of this screen is not closed
		// as well.
		if(isFinish){
			finish();
			isFinish = false;
		}
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onDestroy() {
		// The camera is released here: the preview surface is torn down after onDestroy, when
		// onSurfaceTextureDestroyed would find mCamera already null.
		super.onDestroy();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
		}
		mHListView = null;
		releaseadapter = null;
		uuid = null;
		 filenames = null;
		delImageArray = null;
		 filename = null;
		 paizhao = null;
		 mCamera = null;
		 mParams = null;
		 mTextureView = null;
		 photoBitmap = null;
		bg = null;
		delete = null;
		xiangce = null;
		jiandao = null;
		zhutu = null;
		 filepath = null;
		 pinglun = null;
		 finish = null;
		 quxiao = null;
		 productBean = null;
		// curClipPhoto is static, so clearing it here drops the clip path for every instance.
		curClipPhoto = null;
        System.gc();
	}

	/**
	 * Posts typelist with typeid 1. The reply reaches mHandler through getJSONdataSuccess or
	 * getJSONdataFail.
	 */
	public void getpickerdata(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("typeid", "1"));
		} catch (Exception e) {
		}
		Service.getService("typelist", null, null, this).addList(params)
				.request("POST");
	}

	private ImageView hintImage;

	private void initview() {
		mHListView = (HorizontalListView) findViewById(R.id.hlistview);
		paizhao = (ImageView) findViewById(R.id.paizhao);
		bg = (ImageView) findViewById(R.id.bg);
		delete = (ImageView) findViewById(R.id.delete);
		jiandao = (ImageView) findViewById(R.id.jiandao);
		xiangce = (ImageView) findViewById(R.id.xiangce);
		zhutu = (CheckBox) findViewById(R.id.zhutu);

		pinglun = (EditText) findViewById(R.id.pinglun);
		finish = (TextView) findViewById(R.id.finish);
		quxiao = (TextView) findViewById(R.id.quxiao);
		hintImage = (ImageView) findViewById(R.id.publish_himtimage);
	}

	/**
	 * Index of the selected thumbnail; a value equal to filenames.size() means the empty slot
	 * after the last image.
	 */
	int curPosition;
	private void initdata() {

		// Only the first image's description is shown, matching curPosition starting at 0.
		if(filenames.size() > 0){
			if (filenames.get(0).getImageDesribe() != null) {
				pinglun.setText(filenames.get(0).getImageDesribe());
			}
		}
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showdialogexit();
			}
		});
		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in;
				if (filenames.size() == 0) {
					Toast.makeText(PublishNewActivity.this, "至少要上传一张图片",
							Toast.LENGTH_LONG).show();
				} else {
					// With no image flagged as main, the first image becomes main, so the post
					// always carries one.
					boolean isHaveZhu = false;
					for(int i = 0; i < filenames.size(); i++){
						if(filenames.get(i).isZhutu()){
							isHaveZhu = true;
							break;
						}
					}
					if(!isHaveZhu){
						filenames.get(0).setZhutu(true);
					}
					in = new Intent(PublishNewActivity.this,
							PublishInfoActivity.class);
					if(setProduct){
						// After a removal, i-- makes the outer loop check the same image again, so
						// a second copy of its id that the inner loop stepped over when the list
						// shifted is removed too. Example: ids [a, b] and images a, c leave [b].
						// Clipped images have a null id, so their original id stays.
						for (int i = 0; i < filenames.size(); i++) {
							String id = filenames.get(i).getPimageid();
							for(int j = 0; j < delImageArray.size(); j++){
								if(id != null){
									if(id.equals(delImageArray.get(j))){
										delImageArray.remove(j);
										i--;
									}
								}
							}
						}
						Tools.getLog(0, "aaa", "delImageArray.size()= ========= " + delImageArray.size());
						for(int i = 0; i < delImageArray.size(); i++){
							Tools.getLog(0, "aaa", "delImageArray ===== " + delImageArray.get(i));
						}
						// The delete list is sent only when editing and the uuid only for a new
						// post; the image list and productBean are sent in both cases.
						in.putExtra("delImageArray", delImageArray);
					}
					in.putExtra("arrayList", filenames);
					in.putExtra("productBean", productBean);
					if(!setProduct){
						in.putExtra("uuid", uuid);
					}
					// This screen stays open under PublishInfoActivity; isFinish lets it close
					// later in onResume.
					startActivity(in);
				}
			}
		});
		releaseadapter = new PublishImageListAdapter(mContext, filenames);
		paizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filenames.size() == 6) {
					// 已达上限，不再拍照
				} else {
					// When an existing image is selected, the first tap only moves the selection
					// to the empty slot, and a second tap shoots. Example: with three images and
					// image 0 selected, the adapter highlights index 3, the list scrolls to 3 and
					// curPosition becomes 3.
					if (curPosition < filenames.size()) {
						curPosition = filenames.size() - 1;
						Tools.getLog(0, "aaa", "curIndex ===== " + curPosition);
						if(curPosition <= 1){
							releaseadapter.setItemIndex(curPosition + 1);
							releaseadapter.notifyDataSetInvalidated();
						}else if(curPosition > 4){
							releaseadapter.setItemIndex(curPosition + 1);
							releaseadapter.notifyDataSetInvalidated();
							mHListView.setSelection(3);
						}else if(curPosition > 1 && curPosition < 5){
							releaseadapter.setItemIndex(curPosition + 1);
							releaseadapter.notifyDataSetInvalidated();
							mHListView.setSelection(curPosition+1);
						}
						delete.setVisibility(View.GONE);
						jiandao.setVisibility(View.GONE);
						zhutu.setVisibility(View.GONE);
						xiangce.setVisibility(View.VISIBLE);
						paizhao.setImageResource(R.drawable.paizhao);
						bg.setImageResource(R.drawable.toumingimg);
						curPosition = filenames.size();
						// Cleared once no image is selected, so the text watcher keeps its description.
						pinglun.setText("");
					} else if (isCanPai) {
						// The picture is taken once focusing finishes, whether or not focus
						// succeeded. Until it arrives in jpeg, further taps take no picture.
						isCanPai = false;
						mCamera.autoFocus(new AutoFocusCallback() {
							
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								camera.takePicture(null, null, jpeg);
							}
						});
					}

				}

			}
		});
		// The clip screen gets the selected image's path; the clipped file's path is read from
		// curClipPhoto when the PHOTO result arrives.
		jiandao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PublishNewActivity.this,ClipPhotoActivity.class);
				in.putExtra("imageUrl", filenames.get(curPosition).getImgUrl());
				in.putExtra("isPhoto", true);
				startActivityForResult(in, PHOTO);
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Removing an original keeps its id in delImageArray, so it is reported as deleted
				// on finish.
				filenames.remove(curPosition);
				Tools.getLog(0, "aaa", "onClick position == "+curPosition);
				if (filenames.size() == 0) {
					pinglun.setText("");
					releaseadapter.setItemIndex(0);
					releaseadapter.notifyDataSetChanged();
					delete.setVisibility(View.GONE);
					zhutu.setVisibility(View.GONE);
					jiandao.setVisibility(View.GONE);
					xiangce.setVisibility(View.VISIBLE);
					bg.setImageResource(R.drawable.toumingimg);
					paizhao.setImageResource(R.drawable.paizhao);
				} else {
					// The selection moves back one image, or stays at 0 when the first is deleted.
					// Example: with images A, B, C, deleting B selects A, and deleting A selects
					// B, which is now at 0.
					if (curPosition != 0) {
						curPosition--;
					}
					// setText fires afterTextChanged, which writes this same text back into the
					// newly selected image.
					pinglun.setText(filenames.get(curPosition)
					.getImageDesribe());
					releaseadapter.setItemIndex(curPosition);
					releaseadapter.notifyDataSetInvalidated();
					if (filenames.get(curPosition).getImgUrl()
							.contains("http")) {
						imageLoader.displayImage(filenames
								.get(curPosition).getImgUrl(), bg,
								options);
					} else {
						imageLoader.displayImage("file://"
								+ filenames.get(curPosition).getImgUrl(), bg);
					}
					Tools.getLog(0, "aaa", "position == "+curPosition);
					mHListView.setSelection(curPosition);
					zhutu.setChecked(filenames.get(curPosition).isZhutu());
				}
			}
		});
		pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the empty slot selected there is no image to describe, so the keyboard is
				// closed and focus dropped.
				if (curPosition >= filenames.size()) {
					Toast.makeText(PublishNewActivity.this, "先选择照片才能描述哦。",
							Toast.LENGTH_SHORT).show();
					YtApplication.closeKeybord(pinglun, mContext);
					pinglun.clearFocus();
				} else {
					pinglun.setFocusable(true);
				}
			}
		});
		pinglun.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Tools.getLog(0, "aaa", "afterTextChanged ======== " + s.toString());
				// The hint image is visible only while the field is empty.
				if(s.length() >= 1){
					hintImage.setVisibility(View.GONE);
				}else{
					hintImage.setVisibility(View.VISIBLE);
				}

				// Text typed while the empty slot is selected is not stored in any image.
				if (curPosition < filenames.size()) {
					filenames.get(curPosition).setImageDesribe(s.toString());
				}

				int editStart = pinglun.getSelectionStart();
				int editEnd = pinglun.getSelectionEnd();
				// Once the text passes 100 characters, the character before the cursor is
				// removed, so the field settles at 100. The setText below runs this watcher again,
				// and that second pass stops because the length is now 100.
				if (pinglun.getText().toString().length() > 100) {
					Toast.makeText(mContext, "最多允许100个字", Toast.LENGTH_LONG).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					pinglun.setText(s);
					pinglun.setSelection(tempSelection);
				}
			}
		});
		// The gallery screen returns its chosen paths with result code 444, handled in
		// onActivityResult.
		xiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent galleryIntent = new Intent(PublishNewActivity.this,
						PhotoActivity.class);
				startActivityForResult(galleryIntent, GALLERY);
			}
		});
		// Clears the flag on every image first, so only one image is ever the main one. Unchecking
		// leaves none marked, and finish then makes the first image the main one.
		zhutu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i = 0; i < filenames.size(); i++){
					ImageListBean imageListBean = filenames.get(i);
					imageListBean.setZhutu(false);
				}
				filenames.get(curPosition).setZhutu(zhutu.isChecked());
			}
		});

		mHListView.setAdapter(releaseadapter);
	}

	private void setlisten() {
		mHListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The current text is saved into the image being left before the selection changes.
		if (curPosition < filenames.size()) {
			filenames.get(curPosition).setImageDesribe(pinglun.getText().toString());
		}
		curPosition = position;
		// A tap on a position past the last image resets the controls to the empty-slot state and
		// highlights index filenames.size().
		if (filenames.size() > position) {
			pinglun.setText(filenames.get(position).getImageDesribe());
			String url = filenames.get(position).getImgUrl();
			Tools.getLog(0, "aaa", "url ============= " + url);
			if (url.contains("http")) {
				imageLoader.displayImage(url, bg);
			} else {
				imageLoader.displayImage("file://" + url, bg);
			}
			releaseadapter.setItemIndex(position);
			releaseadapter.notifyDataSetChanged();
			delete.setVisibility(View.VISIBLE);
			jiandao.setVisibility(View.VISIBLE);
			zhutu.setVisibility(View.VISIBLE);
			xiangce.setVisibility(View.GONE);
			paizhao.setImageResource(R.drawable.paizhao_dianji);
			Tools.getLog(0, "aaa", "filenames.get(curPosition).isZhutu() ==== " + filenames.get(curPosition).isZhutu());
			zhutu.setChecked(filenames.get(curPosition).isZhutu());
		} else {
			pinglun.setText("");
			delete.setVisibility(View.GONE);
			zhutu.setVisibility(View.GONE);
			jiandao.setVisibility(View.GONE);
			xiangce.setVisibility(View.VISIBLE);
			bg.setImageResource(R.drawable.toumingimg);
			paizhao.setImageResource(R.drawable.paizhao);
			releaseadapter.setItemIndex(filenames.size());
			releaseadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Offers a camera capture or the gallery; the gallery choice goes through the same GALLERY
	 * result as the xiangce button.
	 */
	private void showdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PublishNewActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					opencamera();
					break;
					
				case 1:
					Intent galleryIntent = new Intent(PublishNewActivity.this, PhotoActivity.class);
					startActivityForResult(galleryIntent, GALLERY);
					break;

				default:
					break;
				}
				
			}
			private void opencamera() {
				// The target file name is built from the current time in milliseconds under
				// FileURl.GoodsIamgeURL.
				imagename = "bravolor_" + System.currentTimeMillis() + ".jpg";
				Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FileURl.GoodsIamgeURL + imagename)));
			}
		});
		builder.show();
	}

	/**
	 * 返回一个调用系统相册的Activity所需要的Intent对象
	 */
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		// Asks the picker for a 1:1 crop scaled to 80 by 80, with the result returned in the
		// intent's data.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results whose request code has a registered Umeng SSO handler are passed on to it first;
		// the checks below still run.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		Tools.getLog(0, "aaa", "resultCode ======= "+resultCode);
		Tools.getLog(0, "aaa", "requestCode ======= "+requestCode);
		// A clipped image replaces the selected one. Its old server id is queued for deletion and
		// cleared, so the clip counts as a new upload. A cancelled clip changes nothing.
		if (requestCode == PHOTO && resultCode == RESULT_OK && filenames.get(curPosition).getImgUrl() != null) {
			delImageArray.add(filenames.get(curPosition).getPimageid());
			filenames.get(curPosition).setPimageid(null);
			filenames.get(curPosition).setImgUrl(curClipPhoto);
			imageLoader.displayImage("file://"+filenames.get(curPosition).getImgUrl(), bg);
			releaseadapter.notifyDataSetInvalidated();
		}
		Tools.getLog(0, "aaa", "resultCode ======= "+resultCode);
		if(requestCode == 123 && resultCode == 321){
			Tools.getLog(0, "aaa", "123");
			List<String> list = (List<String>)data.getSerializableExtra("selectimage");
		}
		// Each gallery path becomes a new bean with no server id, so it counts as a new upload.
		// The selection moves to the empty slot, and at exactly six images the shutter shows
		// paizhao_dianji instead.
		if(requestCode == GALLERY && resultCode == 444){
			Tools.getLog(0, "aaa", "GRALLEY");
			List<String> list = (List<String>)data.getSerializableExtra("selectimage");
			for(int i = 0; i < list.size(); i++){
				ImageListBean bean = new ImageListBean();
				bean.setImgUrl(list.get(i));
				filenames.add(bean);
			}
			curPosition = filenames.size();
			releaseadapter.setItemIndex(curPosition);
			releaseadapter.notifyDataSetInvalidated();
			if(filenames.size() == 6){
				paizhao.setImageResource(R.drawable.paizhao_dianji);
			}
			return;
		}
	}

	public void onClick(View v) {

	}

	 /**
	  * Back never leaves directly; it goes through the same confirmation as the cancel button.
	  */
	 @Override
	 public void onBackPressed() {
		 showdialogexit();
	 }

	private void showdialogexit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("提示");
		builder.setMessage("您确定取消发布吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming clears the "publishCur" entry in the "LOGIN" preferences with a
				// synchronous commit before closing; the negative button only dismisses the
				// dialog.
				SharedPreferences settings = getBaseContext().getSharedPreferences("LOGIN", 0);
				Tools.getLog(0, "aaa", "您确定取消发布吗？您确定取消发布吗？您确定取消发布吗？");
				Editor edit = settings.edit();
				edit.putString("publishCur", "");
				edit.commit();
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Both ServiceListener callbacks post to mHandler, with what 0 for success and 1 for failure
	 * and connType in arg1, so the reply is handled on the main thread.
	 */
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
		Message msg = new Message();
		msg.what = 0;
		msg.obj = bean;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	public void getJSONdataFail(String errcode, String errmsg, int connType) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errmsg;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created during construction on the main thread, so it runs there. Both cases only dismiss
	 * mDialog when it is showing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:

				break;
			case 1:
				break;
			}
		};
	};

	PictureCallback jpeg = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Re-enabled as soon as data arrives, before decoding and writing, so a failure below
			// does not lock the shutter.
			isCanPai = true;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				photoBitmap = BitmapFactory.decodeByteArray(data, 0,data.length, opts);
				photoBitmap = ImageTool.rotateBitMap(photoBitmap, 1);
				int w= photoBitmap.getWidth();
				// Keeps a w by w square from the top-left corner; for example a 600 by 800 bitmap
				// becomes 600 by 600.
				photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, w, w);
				// A millisecond timestamp names each photo, so two shots in the same second still
				// get different files.
				filepath = FileURl.GoodsIamgeURL
						+ new SimpleDateFormat("yyyyMMddHHmmssSSS")
								.format(new Date()) + ".jpg";
				File file = new File(filepath);
				if (file.exists()) {
					file.mkdirs();
				}
				// Written at full JPEG quality; the file path, not the bitmap, is what goes into
				// the image list.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				// The camera stops its preview after taking a picture, so the preview is restarted
				// for the next shot.
				camera.stopPreview();
				camera.startPreview();
				// A bean with no server id, so in edit mode the photo counts as a new upload.
				ImageListBean bean = new ImageListBean();
				bean.setImgUrl(filepath);
				filenames.add(bean);
				curPosition = filenames.size()-1;
				Tools.getLog(0, "aaa", "curIndex ===== " + curPosition);
				// At index 5 the sixth image fills the list and no empty slot is left. The new
				// image is selected and shown with its edit buttons; below that, the empty slot
				// after it is highlighted and selected, so the shutter takes the next photo.
				if (curPosition == 5) {
					releaseadapter.setItemIndex(curPosition);
					releaseadapter.notifyDataSetChanged();
					if (filenames.get(curPosition).getImgUrl().contains("http")) {
						imageLoader.displayImage(filenames.get(curPosition).getImgUrl(), bg);
					} else {
						imageLoader.displayImage("file://" + filenames.get(curPosition).getImgUrl(), bg);
					}
					delete.setVisibility(View.VISIBLE);
					jiandao.setVisibility(View.VISIBLE);
					zhutu.setVisibility(View.VISIBLE);
					xiangce.setVisibility(View.GONE);
				}else if(curPosition <= 1){
					releaseadapter.setItemIndex(curPosition + 1);
					releaseadapter.notifyDataSetInvalidated();
				}else if(curPosition > 4){
					releaseadapter.setItemIndex(curPosition + 1);
					releaseadapter.notifyDataSetInvalidated();
					mHListView.setSelection(3);
				}else if(curPosition > 1 && curPosition < 5){
					releaseadapter.setItemIndex(curPosition + 1);
					releaseadapter.notifyDataSetInvalidated();
					mHListView.setSelection(curPosition+1);
				}
				// At six images the new photo stays selected; otherwise the selection moves to the
				// empty slot so the next tap shoots.
				if(filenames.size() == 6){
					paizhao.setImageResource(R.drawable.paizhao_dianji);
				}else{
					curPosition = filenames.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 第三方分享
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	// 微信AppID
	String appID = "YOUR_WECHAT_APP_ID";
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// Opens the device's default camera; with none available the activity fails with a
		// RuntimeException.
		mCamera = Camera.open();
		if (mCamera == null) {
			throw new RuntimeException("Default camera not available");
		}
		try {
			mCamera.setPreviewTexture(surface);
			mCamera.setDisplayOrientation(getPreviewDegree(this));
			mCamera.startPreview();
			// Applies the sizes and the fixed 90-degree orientation after the preview is already
			// running.
			initCamera(mPreviewRate);
		} catch (IOException t) {
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Nulling mCamera here makes onDestroy skip a second release; returning true lets the
		// TextureView release the surface.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	
	/**
	 * Static path of the latest clipped image, read by onActivityResult for the PHOTO request.
	 */
	public static String curClipPhoto;
	/**
	 * Turns the display rotation into a preview angle, as (90 - rotation in degrees + 360) % 360:
	 * 0 gives 90, 90 gives 0, 180 gives 270 and 270 gives 180. Any other value returns 0.
	 */
	public static int getPreviewDegree(Activity activity) {
        // 获得手机的方向  
        int rotation = activity.getWindowManager().getDefaultDisplay()  
                .getRotation();  
        int degree = 0;  
        // 根据手机的方向计算相机预览画面应该选择的角度  
        switch (rotation) {  
        case Surface.ROTATION_0:  
            degree = 90;  
            break;  
        case Surface.ROTATION_90:  
            degree = 0;  
            break;  
        case Surface.ROTATION_180:  
            degree = 270;  
            break;  
        case Surface.ROTATION_270:  
            degree = 180;  
            break;  
        }  
        return degree;  
    }  
}
