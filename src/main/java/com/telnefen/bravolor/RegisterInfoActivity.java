/*
 * Collects a new user's registration details and submits them to the "version1/achieveUser"
 * service. The user taps one of three layouts to choose a state (boy, girl or STATE_DAIYUN), and
 * can pick a birthday from a date picker. Finish sends these along with the name and photo passed
 * in the Intent and the phone and location saved in the "LOGIN" preferences. The service answers
 * through the ServiceListener callbacks, which forward to mHandler. On success, mHandler saves the
 * returned user fields, opens MainMenuFragmentActivity and closes this screen and the head-photo
 * screen.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.AchieveUserService;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the click listener for the state layouts, the birthday row and the
 * background, and as the ServiceListener that receives the achieveUser reply.
 */
@SuppressLint("ResourceAsColor")
public class RegisterInfoActivity extends BaseActivity implements OnClickListener,ServiceListener{
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private static final int GALLERY_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	ImageView boyImage;
	ImageView girlImage;
	ImageView motherImage;
	ImageView selectBoy;
	ImageView selectGirl;
	ImageView selectMom;
	TextView button1;
	TextView button2;
	TextView button3;
	LinearLayout boy;
	LinearLayout girl;
	LinearLayout mother;
	LinearLayout changbirthday;
	TextView birthdayName;
	/**
	 * Starting date for the picker, with a zero-based month, so 1991, 0, 1 opens on January 1,
	 * 1991. onDateSet never updates these, so the picker reopens on that date each time.
	 */
	int year, month, date;
	TextView registerinfo_sex;
	private LinearLayout registerinfo_backgroud;
	/**
	 * Birthday in whole seconds since the epoch, not milliseconds. It is 0 until initdata sets the
	 * default, and it is sent only when state is not STATE_DAIYUN.
	 */
	private long birthday = 0;
	private boolean isman = true;
	public static final int STATE_BOY = 0;
	public static final int STATE_GIRL = 1;
	public static final int STATE_DAIYUN = 2;
	/**
	 * Starts as STATE_BOY, but showBabyState is not called at startup, so the images keep the
	 * layout's own look until the user taps a choice.
	 */
	private int state = STATE_BOY;
	String photoStr;
	/** 判断头像是否修改 */
	public static boolean isHeadTrue = false;
	String userName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_baby_layout);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		 // Both values go straight into the request; a missing extra gives null.
		 userName = this.getIntent().getStringExtra("userName");
		 photoStr = this.getIntent().getStringExtra("photoStr");
		initview();
		initdata();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		closeInputMethod();
		return super.onTouchEvent(event);
	}
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		imm.isActive();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initdata(){
		try {
			// Default birthday, used when no date is picked: local midnight of 2014-01-01, divided
			// by 1000 to give seconds.
			birthday = (new SimpleDateFormat("yyyy-MM-dd").parse("2014-01-01").getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initview() {
		registerinfo_backgroud = (LinearLayout) findViewById(R.id.registerinfo_backgroud);
		changbirthday = (LinearLayout) findViewById(R.id.changbirthday);
		registerinfo_sex= (TextView) findViewById(R.id.registerinfo_sex);
		button1 = (TextView) findViewById(R.id.button1);
		button2 = (TextView) findViewById(R.id.button2);
		button3 = (TextView) findViewById(R.id.button3);
		boyImage = (ImageView) findViewById(R.id.boyImage);
		girlImage = (ImageView) findViewById(R.id.girlImage);
		motherImage = (ImageView) findViewById(R.id.momImage);
		selectBoy = (ImageView) findViewById(R.id.selectBoy);
		selectGirl = (ImageView) findViewById(R.id.selectGirl);
		selectMom = (ImageView) findViewById(R.id.selectMom);


		boy = (LinearLayout) findViewById(R.id.boyLayout);
		girl = (LinearLayout) findViewById(R.id.girlLayout);
		mother = (LinearLayout) findViewById(R.id.motherLayout);
		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		mother.setOnClickListener(this);
		birthdayName = (TextView) findViewById(R.id.birthday);
		changbirthday.setOnClickListener(this);
		registerinfo_backgroud.setOnClickListener(this);
		 year =1991;
		 month = 0;
		 date = 1;

		 TextView finish = (TextView) findViewById(R.id.finish);
		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mContext, "register_wcdl");
				SharedPreferences settings = getBaseContext()
						.getSharedPreferences("LOGIN",
								Context.MODE_PRIVATE);
				// "-1" is sent as the phone when no number has been stored.
				String number =settings.getString("phone", "-1");
				String longitude = settings.getString("longitude", "");
				String latitude = settings.getString("latitude", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair("name",userName));
					params.add(new BasicNameValuePair("photo",photoStr));
					params.add(new BasicNameValuePair("phone",number));
					// The server codes are 1 for boy and 0 for girl. Any other state is sent as
					// its own number, so STATE_DAIYUN sends "2".
					if(state == STATE_BOY){
						params.add(new BasicNameValuePair("babytype","1"));
					}else if(state == STATE_GIRL){
						params.add(new BasicNameValuePair("babytype","0"));
					}else{
						params.add(new BasicNameValuePair("babytype",state+""));
					}

					if(state != STATE_DAIYUN){
						params.add(new BasicNameValuePair("babybirthday",birthday+""));
					}
					params.add(new BasicNameValuePair("longitude",longitude));
					params.add(new BasicNameValuePair("latitude",latitude));
				} catch (Exception e) {
				}

				// The answer comes back through getJSONdataSuccess or getJSONdataFail. Both only
				// post to mHandler, so the work on views and preferences runs on the main thread.
				Service.getService("version1/achieveUser",null,  null,RegisterInfoActivity.this).addList(params).request("POST");
			}
		});

		// Fills imm on the timer's thread about 200 ms after the views are set up. onClick still
		// checks for null in case a tap comes before then.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				if (imm == null) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				}
			}

		}, 200);

	}

	private InputMethodManager imm;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerinfo_backgroud:
			if (imm == null) {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			// nothing to hide when no view holds the focus
			if (getCurrentFocus() != null) {
				// HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.boyLayout:
			state = STATE_BOY;
			showBabyState(state);
			break;
		case R.id.girlLayout:
			state = STATE_GIRL;
			showBabyState(state);
			break;
		case R.id.motherLayout:
			state = STATE_DAIYUN;
			showBabyState(state);
			break;
		case R.id.changbirthday:
			// The picker opens on the fixed year/month/date fields, not on the birthday chosen
			// last. Its max date is now, so no future date can be picked.
			DatePickerDialog dpd = new DatePickerDialog(new ContextThemeWrapper(this,R.style.CustomDiaLog_by_SongHang) ,dateListener, year, month, date);
			dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
			dpd.show();
			break;
		}
	}

	/**
	 * Highlights one of the three choices. It shows that choice's image, selection mark and
	 * meibao_color3 label, and greys the other two. STATE_DAIYUN hides the birthday row with GONE,
	 * so the row takes no space. An unknown value changes nothing.
	 */
	private void showBabyState(int selected) {
		switch (selected) {
		case STATE_BOY:
			boyImage.setImageResource(R.drawable.boy);
			girlImage.setImageResource(R.drawable.girl_unselect);
			motherImage.setImageResource(R.drawable.mother_unselect);
			selectBoy.setVisibility(View.VISIBLE);
			selectGirl.setVisibility(View.INVISIBLE);
			selectMom.setVisibility(View.INVISIBLE);
			button1.setTextColor(getResources().getColor(R.color.meibao_color3));
			button2.setTextColor(getResources().getColor(R.color.meibao_color_8));
			button3.setTextColor(getResources().getColor(R.color.meibao_color_8));
			changbirthday.setVisibility(View.VISIBLE);
			break;
		case STATE_GIRL:
			boyImage.setImageResource(R.drawable.boy_unselect);
			girlImage.setImageResource(R.drawable.girl);
			motherImage.setImageResource(R.drawable.mother_unselect);
			selectBoy.setVisibility(View.INVISIBLE);
			selectGirl.setVisibility(View.VISIBLE);
			selectMom.setVisibility(View.INVISIBLE);
			button1.setTextColor(getResources().getColor(R.color.meibao_color_8));
			button2.setTextColor(getResources().getColor(R.color.meibao_color3));
			button3.setTextColor(getResources().getColor(R.color.meibao_color_8));
			changbirthday.setVisibility(View.VISIBLE);
			break;
		case STATE_DAIYUN:
			boyImage.setImageResource(R.drawable.boy_unselect);
			girlImage.setImageResource(R.drawable.girl_unselect);
			motherImage.setImageResource(R.drawable.mother);
			selectBoy.setVisibility(View.INVISIBLE);
			selectGirl.setVisibility(View.INVISIBLE);
			selectMom.setVisibility(View.VISIBLE);
			button1.setTextColor(getResources().getColor(R.color.meibao_color_8));
			button2.setTextColor(getResources().getColor(R.color.meibao_color_8));
			button3.setTextColor(getResources().getColor(R.color.meibao_color3));
			changbirthday.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
		Message msg = new Message();
		// what 0 means success and 1 means failure. arg1 carries connType so mHandler can tell
		// requests apart.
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
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {               
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Once a date is set, it caps the dialog's picker at now for both baby states.
			// STATE_DAIYUN sets no cap.
			switch (state) {
			case STATE_BOY:
				view.setMaxDate(System.currentTimeMillis());
				break;
			case STATE_GIRL:
				view.setMaxDate(System.currentTimeMillis());
				break;
			case STATE_DAIYUN:
				break;
			}
			birthdayName.setTextColor(getResources().getColor(R.color.yt21_color2));
			// monthOfYear is zero-based, so 1 is added. Month and day get a leading zero below 10,
			// so 2015, 2, 5 shows as "2015/03/05".
			birthdayName.setText(new StringBuilder().append(myyear).append("/")
		            .append((monthOfYear + 1)<10 ? "0"+(monthOfYear + 1) : (monthOfYear + 1)).append("/")
		            .append((dayOfMonth < 10)? "0" + dayOfMonth : dayOfMonth).toString());
			try {
				// Builds an unpadded string such as "2015-3-5". SimpleDateFormat's lenient default
				// parses it to local midnight, which is stored in seconds. On a parse error,
				// birthday keeps its previous value.
				birthday = (new SimpleDateFormat("yyyy-MM-dd").parse(myyear + "-"+ (monthOfYear+1) + "-" + dayOfMonth).getTime() / 1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			updateDate();
		}           

		private void updateDate() {
		}



	};

	
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				// Only connType ACHIEVEUSER is acted on here. Other success replies are ignored.
				case Contanst.ACHIEVEUSER:
					SharedPreferences settings = getBaseContext().getSharedPreferences("LOGIN",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = settings.edit();
					Tools.getLog(0, "aaa", "AchieveUserService.photo === "+AchieveUserService.pushalias);
					Tools.getLog(0, "aaa", "AchieveUserService.photo === "+AchieveUserService.userID);
					Tools.getLog(0, "aaa", "AchieveUserService.photo === "+AchieveUserService.userName);
					Tools.getLog(0, "aaa", "AchieveUserService.photo === "+AchieveUserService.photo);
					Tools.getLog(0, "aaa", "AchieveUserService.photo === "+AchieveUserService.babytype);

					edit.putString("alias",AchieveUserService.pushalias);
					edit.putString("userID",AchieveUserService.userID);
					edit.putString("userName",AchieveUserService.userName);
					edit.putString("photo",AchieveUserService.photo);
					edit.putString("babySex",AchieveUserService.babytype);
					edit.putString("babyYear",AchieveUserService.babyYear);
					// commit writes synchronously, so the saved user fields are on disk before the
					// app exits its activities and opens the main menu.
					edit.commit();
					// Closes the app's tracked activities before the main menu starts, so the new
					// menu is not caught by that call.
					YtApplication.getApp().exit();
					Intent in = new Intent(RegisterInfoActivity.this,MainMenuFragmentActivity.class);
					startActivity(in);
					finish();
					// This depends on RegisterHeadActivity having set its static mContext. If it
					// is null, this line throws.
					RegisterHeadActivity.mContext.finish();
					break;
				}


				break;
			case 1:
				switch (msg.arg1) {
				// For other connTypes, a failure is dropped with no message.
				case 0://表示断网了
					Toast.makeText(RegisterInfoActivity.this, "断网了", Toast.LENGTH_LONG).show();
					break;
				case 1:
					break;
				case Contanst.ACHIEVEUSER:
					String message = (String) msg.obj;
					Tools.getLog(0, "aaa", "message = "+message);
					// Shows the server's errmsg as it was passed to getJSONdataFail.
					Toast.makeText(mContext,  message, Toast.LENGTH_LONG).show();
					break;
				}
				break;
			}
		}
	};






}
