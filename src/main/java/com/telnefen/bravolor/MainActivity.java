/*
 * Splash screen that initialises TCAgent analytics and requests a location fix. The fix's
 * coordinates are stored in the LOGIN preferences, where LoginActivity reads them. One second
 * later a handler message either shows a MyProductHeadViewDialog or opens the main menu and
 * finishes.
 */
package com.telnefen.bravolor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.telnefen.bravolor.util.MyProductHeadViewDialog;
import com.telnefen.bravolor.util.Tools;

public class MainActivity extends BaseActivity {
	
    private static final int OPEN_MAIN_MENU = 1;
    private static final int DELAYMILLIS = 1000;
	SharedPreferences settings;
	MyProductHeadViewDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
 		
		TCAgent.init(this);
		
		YtApplication.getInstance().addActivity(this);

		settings = getBaseContext().getSharedPreferences("LOGIN", 0);

		getLocationClient(new LocationListenner() {

			@Override
			public void getLocatione(String longitude, String latitude) {
				Tools.getLog(0, "aaa", "longitude " + longitude);
				Tools.getLog(0, "aaa", "latitude " + latitude);

				SharedPreferences.Editor edit = settings.edit();
				// These keys are the ones LoginActivity sends with its verify request.
				edit.putString("longitude", longitude);
				edit.putString("latitude", latitude);
				edit.commit();
			}

			@Override
			public void fail() {
				Toast.makeText(MainActivity.this, "获取位置失败", Toast.LENGTH_SHORT).show();
			}
		});
        // The one-second delay lets the location request start before the decision runs. onDestroy
        // removes this message if the screen closes first.
        mHandler.sendEmptyMessageDelayed(OPEN_MAIN_MENU, DELAYMILLIS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		TCAgent.onPause(this);
	}

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_MAIN_MENU :
                    
                    // A fresh dialog is built on each run but shown only while the "isin"
                    // preference is false. If it ends up showing, the splash stays open. Otherwise
                    // the main menu starts and this activity finishes.
                    dialog = new MyProductHeadViewDialog(mContext, R.style.dialog, true, true);
            		boolean isIn = settings.getBoolean("isin", false);
            		if( isIn == false ){
            			dialog.show();
            		}
            		if(dialog.isShowing()){
            		} else {
                        openAct();
                        finish();
            		}
                    break;
                default :
                    break;
            }
        }
    };
    
    private void openAct() {
        Intent intent = new Intent(MainActivity.this, MainMenuFragmentActivity.class);
        // CLEAR_TOP plus RESET_TASK_IF_NEEDED opens the menu without stacking a second copy above
        // an existing one in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }
	
	public void commitshare() {
		SharedPreferences preferences = MainActivity.this.getSharedPreferences(
				"HELP", MODE_PRIVATE);
		preferences.edit().putBoolean("isfirst", false).commit();
	}

	/**
	 * Returns true until commitshare has written false to the HELP preferences, which makes it a
	 * first-run flag.
	 */
	public boolean getshare() {
		SharedPreferences preferences = MainActivity.this.getSharedPreferences(
				"HELP", MODE_PRIVATE);
		return preferences.getBoolean("isfirst", true);
	}
	
	public boolean getPhone() {
		SharedPreferences preferences = getSharedPreferences("LOGIN",
				MODE_PRIVATE);
		// "-1" is the default for a missing key, so any stored phone, such as the one
		// LoginActivity saves after verification, returns true.
		String phone = preferences.getString("phone", "-1");
		if (phone.equals("-1")) {
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A start left within the second shows no dialog and opens nothing
		mHandler.removeMessages(OPEN_MAIN_MENU);
	}

}
