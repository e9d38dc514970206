/*
 * Collects a product's title, description, prices, brand, category and condition, and posts them
 * with version1/addProduct. It then uploads each local image, one at a time, with version1/upload
 * under the product id the server returns. Every network callback is forwarded to mHandler, which
 * branches on connType. TYPELIST fills the category list used by the two-wheel picker, ADDPRODUCT
 * builds uploadList and starts the upload chain, and UPLOAD continues it. When editing, the form
 * is prefilled from productBean. The progress dialog stays up from addProduct until the last
 * upload or the first failure.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.bean.ImageListBean;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.bean.WheelBean;
import com.telnefen.bravolor.bean.WheelSecondBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.picker.OnWheelChangedListener;
import com.telnefen.bravolor.picker.WheelAdapter;
import com.telnefen.bravolor.picker.WheelView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布第二步：填写标题、描述、价格、分类、新旧和品牌，先addProduct，再把本地图片逐张upload。
 * 编辑商品时带上productid和要删除的图片id（delImageArray）。
 */
public class PublishInfoActivity extends BaseActivity implements ServiceListener {

	/**
	 * All images from the previous step: remote ones (URL containing "http") and local file paths.
	 * Only the local ones are ever uploaded.
	 */
	private ArrayList<ImageListBean> arrayList;
	private ProductBean productBean;
	/**
	 * Ids of existing images to remove. It is only read in edit mode, when productBean is
	 * non-null.
	 */
	private ArrayList<String> delImageArray;
	/**
	 * Sent with every image upload. When it is null, the upload carries a null value for "uuid".
	 */
	private UUID uuid;
	/**
	 * Phone number from the LOGIN preferences, or "-1" when none is stored.
	 */
	private String number;
	EditText title, about, price, costprice, pinpai;
	TextView kinds, xinjiu;
	WheelView typeWheel, subTypeWheel;
	private ArrayList<WheelBean> typeList;
	/**
	 * Filled either by the edit prefill or by confirming the category dialog. If neither happens,
	 * it stays null and is sent as null.
	 */
	private String protypeid;
	private String degree;
	/**
	 * Set from the addProduct response before the first upload, and sent with every image.
	 */
	private String productid;
	/** 还没上传的本地图片 */
	private ArrayList<ImageListBean> uploadList = new ArrayList<ImageListBean>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_info_layout);
		number = getSharedPreferences("LOGIN", 0).getString("phone", "-1");
		arrayList = (ArrayList<ImageListBean>) getIntent().getSerializableExtra("arrayList");
		productBean = (ProductBean) getIntent().getSerializableExtra("productBean");
		delImageArray = (ArrayList<String>) getIntent().getSerializableExtra("delImageArray");
		uuid = (UUID) getIntent().getSerializableExtra("uuid");

		title = (EditText) findViewById(R.id.release_baobao_edit_tile);
		about = (EditText) findViewById(R.id.release_baobao_edit_about);
		price = (EditText) findViewById(R.id.relsese_baobao_edit_price);
		costprice = (EditText) findViewById(R.id.release_baobao_gooddprice);
		pinpai = (EditText) findViewById(R.id.release_pinpai);
		kinds = (TextView) findViewById(R.id.release_text_baobao_kinds);
		xinjiu = (TextView) findViewById(R.id.release_text_baobao_xinjiu);
		// 编辑商品：填入原来的内容
		if (productBean != null) {
			title.setText(productBean.getProtitle());
			about.setText(productBean.getProductStory());
			// When the stored price contains "元", its last character is dropped, so "120元" shows
			// as "120".
			String p = productBean.getPrice();
			if (p.contains("元")) {
				p = p.substring(0, p.length() - 1);
			}
			price.setText(p);
			costprice.setText(productBean.getCostprice());
			pinpai.setText(productBean.getBrand());
			protypeid = productBean.getProtypeid();
			kinds.setText(productBean.getProtype());
			degree = productBean.getDegree();
			xinjiu.setText(degree);
		}
		findViewById(R.id.release_goods_kind).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypeDialog();
			}
		});
		findViewById(R.id.release_goods_old).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDegreeDialog();
			}
		});
		findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.finish).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addProduct();
			}
		});

		// The category list is requested once at start with typeid 1. Until the reply arrives,
		// typeList is null and the category dialog will not open.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("typeid", "1"));
		Service.getService("typelist", null, null, this).addList(params).request("POST");
	}

	/** 分类：左边大类，右边该大类的小类 */
	private void showTypeDialog() {
		// Taps made before the typelist reply are ignored.
		if (typeList == null) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.type_list_picker, null);
		typeWheel = (WheelView) view.findViewById(R.id.country);
		subTypeWheel = (WheelView) view.findViewById(R.id.city);
		String[] names = new String[typeList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = typeList.get(i).getName();
		}
		typeWheel.setAdapter(new NameAdapter(names));
		// The right wheel starts with the subtypes of category index 0.
		subTypeWheel.setAdapter(new NameAdapter(secondNames(0)));
		typeWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each category change rebuilds the subtype wheel and resets it to 0. This keeps
				// an old index from pointing past a shorter list.
				subTypeWheel.setAdapter(new NameAdapter(secondNames(newValue)));
				subTypeWheel.setCurrentItem(0);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("选择分类");
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both wheel positions are read, e.g. category 2 and subtype 1 give
				// typeList.get(2).getData().get(1). Only that subtype's id and name are kept.
				WheelSecondBean bean = typeList.get(typeWheel.getCurrentItem()).getData().get(subTypeWheel.getCurrentItem());
				protypeid = bean.getId() + "";
				kinds.setText(bean.getName());
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private String[] secondNames(int index) {
		// Returns the names of the subtypes under one category. An empty category gives an empty
		// array.
		ArrayList<WheelSecondBean> data = typeList.get(index).getData();
		String[] names = new String[data.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.get(i).getName();
		}
		return names;
	}

	private void showDegreeDialog() {
		final String[] degrees = { "全新", "九成新", "八成新", "七成新及以下" };
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("新旧程度");
		builder.setItems(degrees, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen display text itself is what is sent as "degree".
				degree = degrees[which];
				xinjiu.setText(degree);
			}
		});
		builder.show();
	}

	private void addProduct() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", number));
		params.add(new BasicNameValuePair("protitle", title.getText().toString()));
		params.add(new BasicNameValuePair("prostory", about.getText().toString()));
		params.add(new BasicNameValuePair("price", price.getText().toString()));
		params.add(new BasicNameValuePair("costprice", costprice.getText().toString()));
		params.add(new BasicNameValuePair("degree", degree));
		params.add(new BasicNameValuePair("protypeid", protypeid));
		params.add(new BasicNameValuePair("brand", pinpai.getText().toString()));
		// Edit mode also sends the product id and the deletion ids joined by commas, e.g.
		// ["3","7"] becomes "3,7".
		if (productBean != null) {
			params.add(new BasicNameValuePair("productid", productBean.getProductid()));
			params.add(new BasicNameValuePair("delImageArray", TextUtils.join(",", delImageArray)));
		}
		// mDialog is not dismissed here. uploadNext closes it after the last image, and the
		// failure branch closes it on any error.
		mDialog = ProgressDialog.show(this, null, "正在发布...");
		Service.getService("version1/addProduct", null, null, this).addList(params).request("POST");
	}

	/** 逐张上传本地图片，传完即发布完成 */
	private void uploadNext() {
		// An empty list means every local image has been sent, including the case where there were
		// none. The static flags are set so other screens know to close or reload.
		if (uploadList.size() == 0) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			PublishNewActivity.isFinish = true;
			Contanst.isReFlash = true;
			finish();
			return;
		}
		// Images leave the list in order. The next one is only sent after the previous upload
		// reports success, so one upload is in flight at a time.
		ImageListBean bean = uploadList.remove(0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", number);
		params.put("productid", productid);
		params.put("imageDescribe", bean.getImageDesribe());
		// "1" marks the main image, "0" any other.
		params.put("isIndex", bean.isZhutu() ? "1" : "0");
		params.put("uuid", uuid == null ? null : uuid.toString());
		Map<String, File> files = new HashMap<String, File>();
		files.put("image", new File(bean.getImgUrl()));
		Service.getService("version1/upload", null, null, this).addPart(params, files).request("POST");
	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		// Success results go through mHandler. what=0 carries the parsed bean, and arg1 carries
		// connType so handleMessage can tell the requests apart.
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
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == Contanst.TYPELIST) {
					typeList = (ArrayList<WheelBean>) msg.obj;
				} else if (msg.arg1 == Contanst.ADDPRODUCT) {
					// The addProduct bean is used through its string form as the new product id.
					productid = msg.obj + "";
					Tools.getLog(0, "aaa", "productid ===== " + productid);
					// 网络图片是商品原有的，只传本地图片
					uploadList.clear();
					for (int i = 0; i < arrayList.size(); i++) {
						// Images whose URL contains "http" are already on the server and are
						// skipped.
						if (!arrayList.get(i).getImgUrl().contains("http")) {
							uploadList.add(arrayList.get(i));
						}
					}
					uploadNext();
				} else if (msg.arg1 == Contanst.UPLOAD) {
					uploadNext();
				}
				break;
			// Any failure closes the dialog and shows the server message. After a failed upload,
			// the chain stops and the remaining images stay in uploadList.
			case 1:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(PublishInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 滚轮显示的名字 */
	class NameAdapter implements WheelAdapter {
		private String[] items;

		NameAdapter(String[] items) {
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		public String getItem(int index) {
			return items[index];
		}

		@Override
		public int getMaximumLength() {
			// Returns the length of the longest name, or 0 for an empty array.
			int max = 0;
			for (String item : items) {
				max = Math.max(max, item.length());
			}
			return max;
		}
	}
}
