/*
 * Shows a bottom dialog for bidding on a product. The starting price arrives with one trailing
 * unit character, which is stripped and parsed; the shown price can then be stepped by one (never
 * below 1) or typed after tapping it, which swaps it into an edit field that enter, a touch
 * release or back copies back. The bid button posts the saved phone, product id, price and note to
 * commitBiding with the dialog as listener. Replies pass through mHandler, which closes the dialog
 * and sets Contanst.isReFlash on success or shows the error text.
 */
package com.telnefen.bravolor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BidDialog extends Dialog implements ServiceListener {

	// 底部window
	private Window window = null;
	// 内容文本
	private TextView bidText;
	private EditText postscriptinput;
	private EditText input;
	private ImageView mClose;
	private TextView curPrice;
	private Context mContext;
	/**
	 * Holds the raw price with its trailing unit until initView strips the last character.
	 */
	String priceStr;
	/**
	 * Last parsed price; the step buttons fall back to it while the shown price is blank during
	 * editing.
	 */
	int price;
	SharedPreferences settings;
	String productID;
	 
	public BidDialog(Context context, int theme,String price,String productID) {
		super(context, theme);
		mContext = context;
		priceStr = price;
		settings = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
		this.productID = productID;

	}
	/**
	 * Phone number read from the "LOGIN" preferences in initView, or "-1" when none is saved.
	 */
	String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chujia);
		MobclickAgent.onEvent(mContext, "chujia");
		// 初始化
		initView();
		// 设置window属性
		windowDeploy(0, 100); // 设置坐标
	};

	// 动态设置dialog宽度
	DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {

		@Override
		public void onShow(DialogInterface dialog) {
			// The cast requires the dialog to have been created with an Activity context, or
			// showing it throws.
			WindowManager windowManager = ((Activity) mContext)
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Stretches the dialog to the full display width each time it is shown.
			lp.width = display.getWidth(); // 设置宽度
			BidDialog.this.getWindow().setAttributes(lp);

		}
	};

	public void initView() {
		//留言输入框
		postscriptinput = (EditText)findViewById(R.id.editText1);
		number = settings.getString("phone", "-1");
		// The price must be digits followed by exactly one character: "25元" becomes "25" and
		// parses to 25, while "25.5元" makes parseInt throw during onCreate.
		priceStr = priceStr.substring(0, priceStr.length() - 1);
		Tools.getLog(0, "aaa", "productID ==== " + productID);
		price = Integer.parseInt(priceStr);
		bidText = (TextView) findViewById(R.id.chujia_bidtext);
		ImageView add = (ImageView) findViewById(R.id.textView2);
		ImageView jian = (ImageView) findViewById(R.id.textView4);
		curPrice = (TextView) findViewById(R.id.textView3);
		input = (EditText) findViewById(R.id.input_chujia);
		mClose = (ImageView) findViewById(R.id.close);
		curPrice.setText(priceStr + "元");
		setOnShowListener(showListener);
		bidText.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				try {
					// While the edit field is hidden the shown price is used, e.g. "30元" bids 30;
					// otherwise the typed text is used, so a bid made mid-edit still takes the
					// field's value.
					if (input.getVisibility() == View.GONE
							&& curPrice.getVisibility() == View.VISIBLE) {
						price = Integer.parseInt(curPrice.getText().toString()
								.replaceAll("元", ""));
					} else {
						price = Integer.parseInt(input.getText().toString()
								.replaceAll("元", ""));
					}
				} catch (NumberFormatException e) {
					// 价格被清空或不是数字：不出价
					Toast.makeText(mContext, "亲，价格不能低于1元哦", Toast.LENGTH_SHORT).show();
					// No request is sent when neither source holds a whole number.
					return;
				}
				//以下是出价服务请求
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String postscript = postscriptinput.getText().toString();
				try {
					params.add(new BasicNameValuePair("phone", number));
					params.add(new BasicNameValuePair("productid", productID));
					params.add(new BasicNameValuePair("price", price + ""));
					params.add(new BasicNameValuePair("context",postscript));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (postscript != null && postscript.length() > 0) {
					MobclickAgent.onEvent(mContext, "fuyan");
				}
				MobclickAgent.onEvent(mContext, "wanchengchujia");
				// The reply arrives through this dialog's getJSONdataSuccess or getJSONdataFail,
				// which forward it to mHandler rather than touching views directly.
				Service.getService("version1/commitBiding", null, null,
						BidDialog.this).addList(params).request("POST");
			}
		});
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// Enter copies the typed text back with the unit and hides the field; returning
				// false leaves the default editor action to run as well.
				curPrice.setText(textView.getText().toString() + "元");
				input.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				return false;
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					price = Integer.parseInt(curPrice.getText().toString()
							.replaceAll("元", ""));
				} catch (NumberFormatException e) {
					// 价格正在输入框里改（文字已清空）时，接着上次的价格加减
				}
				// Example: a shown "30元" becomes "31元"; while the shown price is blank the step
				// starts from the last parsed price instead.
				price = price + 1;
				curPrice.setText(price + "元");

			}
		});

		jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					price = Integer.parseInt(curPrice.getText().toString()
							.replaceAll("元", ""));
				} catch (NumberFormatException e) {
					// 价格正在输入框里改（文字已清空）时，接着上次的价格加减
				}

				if (price - 1 < 1) {
					Toast.makeText(mContext, "亲，价格不能低于1元哦", Toast.LENGTH_SHORT).show();
				}
				// Example: 5 becomes 4, while 1 stays 1 after the toast, so the price never drops
				// below 1.
				price = (price - 1 >= 1 ? price - 1 : 1);
				Animation shake = AnimationUtils.loadAnimation(mContext,
						R.anim.shake);// 加载动画资源文件
				curPrice.startAnimation(shake); // 给组件播放动画效果
				curPrice.setText(price + "元");
			}
		});
		curPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				input.setVisibility(View.VISIBLE);
				input.requestFocus();
				input.setFocusable(true);

				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

				String num = curPrice.getText().toString().replaceAll("元", "");
				input.setText(num);
				input.setSelection(num.length());
				// Clearing the shown price here is why the step buttons must tolerate a parse
				// failure.
				curPrice.setText("");
			}
		});

	}

	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:

			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			String str = input.getText().toString();
			// Only non-empty input is copied back; an empty field stays visible and the shown
			// price stays blank.
			if (str != null && str.length() > 0) {
				curPrice.setText(input.getText() + "元");
				input.setVisibility(View.GONE);
			}

			break;
		}
		return super.onTouchEvent(e);
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back copies the field even when empty, leaving just "元"; a bid then fails to parse
			// and shows the toast.
			curPrice.setText(input.getText() + "元");
			input.setVisibility(View.GONE);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 设置window属性
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x; // 这两句设置了对话框的位置.0为中间
		wl.y = y;
		// 设置显示位置
		window.setAttributes(wl);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// Only a commitBiding success closes the dialog and sets the refresh flag; success
				// replies of other types are ignored.
				if (msg.arg1 == Contanst.COMMITBIDING) {
					Contanst.isReFlash = true; 
					BidDialog.this.dismiss();
				}
				break;
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message " + " = " + message);
				// Shows the failure text passed by getJSONdataFail, which is the server's message
				// or a generic network or server error.
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
		Message msg = new Message();
		msg.what = 0; // 表示请求成功
		msg.obj = bean;
		msg.arg1 = connType;
		// Results are posted to mHandler so that dismissing the dialog happens on the Handler's
		// thread.
		mHandler.sendMessage(msg);
	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {

		Message msg = new Message();
		msg.what = 1; // 表示加载失败
		msg.obj = errmsg;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}
}
