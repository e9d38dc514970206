/*
 * Runs the phone-number sign-up screen, where a custom on-screen KeyboardView edits the two fields
 * in place of the system keyboard. Each key press restyles the send-code and next buttons by field
 * lengths. The send-code button starts a 60-second MyCount countdown on its label and posts the
 * phone to version1/sendVerify. The next button posts the phone, code and stored coordinates to
 * version1/verifyCode. Both replies come back through the ServiceListener callbacks, which wrap
 * them in Messages for mHandler, so all UI work happens in handleMessage on the thread that
 * created the activity.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.bravolor.service.AddShowPhotoService;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.service.VerifyCodeService;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements ServiceListener {

	/**
	 * phone holds the number, while pwd takes the verification code from
	 * login_verification_editor.
	 */
	EditText phone, pwd;
	TextView yanzheng, next;
	CheckBox checkBox;
	/**
	 * Filled from the phone field by both click handlers, so it holds the number that was last
	 * submitted when the verify reply saves it to preferences.
	 */
	String number = "";
	/**
	 * Set once a send-code request has gone out and never cleared. Until then the next button
	 * keeps its inactive look even with six digits typed.
	 */
	boolean isYanZheng;
	int loginType;
	KeyboardView keyboardView;
	int offY;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.getLog(0, "aaa", "11111111");
		setContentView(R.layout.login_activity);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		YtApplication.getApp().addActivity(this);
		phone = (EditText) findViewById(R.id.login_phone_edit);
		pwd = (EditText) findViewById(R.id.login_verification_editor);
		Tools.getLog(0, "aaa", "2222222");
		// On API 10 and below, TYPE_NULL keeps the system keyboard from opening for these fields.
		// On newer versions the window's hidden soft-input state and the reflective call below do
		// that job.
		if (Build.VERSION.SDK_INT <= 10) {
			phone.setInputType(InputType.TYPE_NULL);
			pwd.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				// Keep the system soft keyboard from showing; the custom KeyboardView is used instead
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				// Any exception from the lookup or the invoke is only printed, and both fields
				// stay as they were.
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phone, false);
				setShowSoftInputOnFocus.invoke(pwd, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		TextView unline = (TextView) findViewById(R.id.unline);
		unline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		unline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(LoginActivity.this, XieYiActivity.class);
				startActivity(in);
			}
		});

		checkBox = (CheckBox) findViewById(R.id.checkBox);

		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		// The key layout is built from the XML in R.layout.keycontent.
		keyboardView.setKeyboard(new Keyboard(this, R.layout.keycontent));
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(new OnKeyboardActionListener() {
			@Override
			public void swipeUp() {

			}

			@Override
			public void swipeRight() {

			}

			@Override
			public void swipeLeft() {

			}

			@Override
			public void swipeDown() {

			}

			@Override
			public void onText(CharSequence text) {

			}

			@Override
			public void onRelease(int primaryCode) {

			}

			@Override
			public void onPress(int primaryCode) {

			}

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				// Focus picks the target field. When neither field has focus, every key is
				// ignored, including cancel, and the buttons are not restyled.
				EditText edit = null;
				if (phone.hasFocus()) {
					Tools.getLog(0, "aaa", "hasOnClickListeners");
					edit = phone;
				} else if (pwd.hasFocus()) {
					edit = pwd;
				}
				Tools.getLog(0, "aaa", "phone.hasFocusable() = "
						+ phone.hasFocusable());
				Tools.getLog(0, "aaa", "pwd.hasFocus() = " + pwd.hasFocus());
				if (edit != null) {
					Editable editable = edit.getText();
					// With no selection this is the cursor. For example, with "138" and the cursor
					// at 3, delete removes the range 2..3, which is the '8'.
					int start = edit.getSelectionStart();
					Tools.getLog(0, "aaa", "start ========" + start);

					// KEYCODE_CANCEL hides the keyboard and KEYCODE_DELETE deletes. 57419 and 57421
					// move the cursor one place left or right, within 0..length. Any other code is
					// inserted as a character.
					if (primaryCode == Keyboard.KEYCODE_CANCEL) {
						hideKeyboard();
					} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
						Tools.getLog(0, "aaa",
								"editable.length() ===== " + editable.length());
						if (editable != null && start > 0)
							editable.delete(start - 1, start);
					} else if (primaryCode == 57419) {
						if (start > 0)
							edit.setSelection(start - 1);
					} else if (primaryCode == 57421) {
						if (start < edit.length())
							edit.setSelection(start + 1);
					} else {
						// The key code is cast to a single UTF-16 char and inserted at the cursor,
						// so code 49 inserts '1'.
						editable.insert(start, Character.toString((char) primaryCode));
					}

					// Recomputed after every handled key, cursor moves included. While the phone
					// is exactly 11 characters, each key press fires register_txsjhm again and
					// keeps the shape_loca_yidu look.
					String phoneText = phone.getText().toString();
					if (phoneText.length() == 11) {
						TCAgent.onEvent(mContext, "register_txsjhm");
						yanzheng.setBackgroundResource(R.drawable.shape_loca_yidu);
					} else {
						yanzheng.setBackgroundResource(R.drawable.shape_yanzheng);
					}
					String codeText = pwd.getText().toString();
					// The next button takes its active look only when a code was requested and the
					// code field is exactly 6 characters.
					if (isYanZheng && codeText.length() == 6) {
						next.setBackgroundResource(R.drawable.shape_loca_yidu);
						TCAgent.onEvent(mContext, "register_yzsr");

					} else {
						next.setBackgroundResource(R.drawable.shape_yanzheng);
					}
				}
			}
		});
		// The custom keyboard is made visible as soon as the screen opens.
		showKeyboard();
		// yanzheng and next are assigned after the key listener is set, and onKey dereferences
		// both. This works because onKey only runs on later user input.
		yanzheng = (TextView) findViewById(R.id.login_verification_button);
		yanzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				TCAgent.onEvent(mContext, "register_djhqsjyzm");


				// The label acts as the send lock. While MyCount shows seconds, the text differs
				// and clicks do nothing. An empty phone or one that is not 11 characters is also
				// ignored, with no message.
				if (yanzheng.getText().toString().equals("获取手机验证码")) {
					number = phone.getText().toString();
					if (number.length() == 0) {
					} else if (number.length() != 11) {
					} else {

						// Counts down in whole seconds with 1000 ms ticks. For example, 45300 ms
						// left shows 45. The label is restored when the 60000 ms run out.
						myCount = new MyCount(60000, 1000);
						myCount.start();

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {
							params.add(new BasicNameValuePair("phone", number));
							params.add(new BasicNameValuePair("state", "0"));
						} catch (Exception e) {
						}
						// The countdown and isYanZheng are set no matter how the request turns
						// out. A failure only shows its error text through mHandler.
						Service.getService("version1/sendVerify", null, null,
								LoginActivity.this).addList(params)
								.request("POST");
						isYanZheng = true;
					}
				}

			}
		});
		next = (TextView) findViewById(R.id.login_next_button);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				String code = pwd.getText().toString();
				number = phone.getText().toString();
				// Checked in this order: phone, code, agreement. Lengths are not checked here.
				if (number.length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (code.length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (!checkBox.isChecked()) {
					Toast.makeText(LoginActivity.this, "请先同意协议", Toast.LENGTH_SHORT).show();
				} else {
					TCAgent.onEvent(mContext, "register_djwc");

					// MainActivity's location callback writes these coordinates. If no fix was
					// ever stored, "0.0" is sent for both.
					SharedPreferences settings = getBaseContext()
							.getSharedPreferences("LOGIN", 0);
					String longitude = settings.getString("longitude", "0.0");
					String latitude = settings.getString("latitude", "0.0");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					try {
						params.add(new BasicNameValuePair("phone", number));
						params.add(new BasicNameValuePair("code", code));
						params.add(new BasicNameValuePair("longitude",
								longitude));
						params.add(new BasicNameValuePair("latitude", latitude));
					} catch (Exception e) {
					}
					Service.getService("version1/verifyCode", null, null,
							LoginActivity.this).addList(params).request("POST");
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from writing to the label of a destroyed activity.
		if (myCount != null) {
			myCount.cancel();
		}
	}

	private void showKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE hides the keyboard but keeps its layout space. showKeyboard restores it from
	 * either GONE or INVISIBLE.
	 */
	private void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Any showing mDialog is dismissed first, whatever the result.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			switch (msg.what) {

			case 0:
				// arg1 carries connType. SENDVERIFY is treated as the send-code reply, VERIFYCODE as
				// the verify reply.
				if (msg.arg1 == Contanst.SENDVERIFY) {
					Toast.makeText(LoginActivity.this, "验证码发送成功",
							Toast.LENGTH_LONG).show();
				} else if (msg.arg1 == Contanst.VERIFYCODE) {
					SharedPreferences settings = getBaseContext()
							.getSharedPreferences("LOGIN", 0);
					SharedPreferences.Editor edit = settings.edit();

					// obj is the sccmsg string from getJSONdataSuccess. Values other than "1" and
					// "111" leave the screen unchanged.
					if (msg.obj.equals("1")) {
						Toast.makeText(LoginActivity.this, "注册成功",
								Toast.LENGTH_LONG).show();
						Tools.getLog(0, "aaa", "numbernumbernumbernumber ==== "
								+ number);

						// MainActivity.getPhone treats any stored phone as signed in, so this key
						// decides the next launch's state.
						edit.putString("phone", number);
						edit.putString("alias", VerifyCodeService.pushalias);
						edit.putString("userID", VerifyCodeService.userID);
						edit.putString("userName", VerifyCodeService.userName);
						edit.putString("photo", VerifyCodeService.photo);
						edit.putString("babySex", VerifyCodeService.babytype);
						edit.putString("babyYear", VerifyCodeService.babyYear);
						edit.commit();

						Intent contactIntent = new Intent(LoginActivity.this,
								AddShowPhotoService.class);
						contactIntent.putExtra("state", 1);
						startService(contactIntent);

						Intent locationIntent = new Intent(LoginActivity.this,
								AddShowPhotoService.class);
						locationIntent.putExtra("state", 5);
						startService(locationIntent);

						// The two service starts with state 1 and state 5 are separate intents,
						// and both are issued before the main menu opens.
						YtApplication.getApp().exit();
						Intent in = new Intent(LoginActivity.this,
								MainMenuFragmentActivity.class);
						startActivity(in);
						finish();

					} else if (msg.obj.equals("111")) {
						Intent in = new Intent(LoginActivity.this,
								RegisterHeadActivity.class);
						startActivity(in);
						finish();

						// finish() only schedules the close, so this commit still runs after it.
						// Only the phone is stored on this path.
						edit.putString("phone", number);
						edit.commit();
					}
				}
				break;

			// The error text is shown as is.
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

	};

	private MyCount myCount;

	/**
	 * Drives the send-code label. onTick shows the remaining seconds, and onFinish puts the idle
	 * label back, which lets the check in the click handler pass again.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			yanzheng.setText("获取手机验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long s = millisUntilFinished / 1000;
			yanzheng.setText("" + s);
		}

	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");

		// what 0 marks success and what 1 marks failure. arg1 carries connType, so handleMessage
		// can tell the send-code reply from the verify reply.
		Message msg = new Message();
		msg.what = 0;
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up/home item finishes the screen, yet true is returned for every item, so none
		// are passed on.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}
}
