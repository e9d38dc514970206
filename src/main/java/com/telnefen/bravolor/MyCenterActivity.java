/*
 * Shows the signed-in user's personal center and reloads it from the server when asked. onCreate
 * reads the phone number and user id from the "LOGIN" preferences, binds the rows, and calls conn
 * to post the phone number to version1/userHome. Replies come back through getJSONdataSuccess or
 * getJSONdataFail. These wrap each result in a Message for mHandler, which fills the profile
 * through initInfo or opens the selled or bought list, using the type field set by the tap that
 * sent the request. The profile is reloaded when a screen started with request code 3 returns
 * result 12, or on resume while a refresh flag is set. Logout clears the stored login keys.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.bean.ViewUserHomeBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.FileURl;
import com.telnefen.bravolor.util.SharedDialog;
import com.telnefen.bravolor.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的中心
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener, ServiceListener {
    /**
     * Request code for the camera capture intent. It differs from the gallery code 100 declared
     * further down, and onActivityResult only reacts to request code 3, so neither code reaches
     * the reload branch.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;

    ImageView headImage, seximage;
    View line;
    View line2;
    /**
     * userID and number are read from the "LOGIN" preferences in onCreate and fall back to "-1"
     * when the key is missing. isOpen is replaced by each userHome reply and handed to
     * SettingsActivity as an extra.
     */
    String userID, isOpen, number;
    TextView userName, ageText, sellLevelText, buyLevelText, selledRightText, buyedRightText, relationimage;
    RelativeLayout head, collect, wantbuy, sex, age, sellLevel, buyLevel, selled, buyed, name, set, zhuxiao;
    LinearLayout buyLevelLayout, sellLevelLayout;
    TextView selledText, buyedText, sexText;
    NearLocaBean userBean;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Avatar display options: a loading placeholder, RGB_565 bitmaps, disc and memory caching,
     * exact scaling and a RoundedBitmapDisplayer with a corner radius of 450.
     */
    public DisplayImageOptions headoptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.load_headimage).showImageForEmptyUri(null).showImageOnFail(null)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(450))
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();
    SharedPreferences settings;
    /**
     * Which list the latest viewUserHome request asked for, 0 for the selled row and 2 for the
     * buyed row; the handler reads it when the reply arrives. Since it is one field, a second tap
     * before the first reply returns overwrites it.
     */
    int type;
    /**
     * Static flag read in onResume together with Contanst.isReFlash; if either is true the profile
     * is requested again. Nothing in this class sets it back to false.
     */
    public static boolean isReflash;

    /**
     * Binds every view before conn runs, because the reply fills these views through initInfo;
     * each clickable row shares this activity as its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_center);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        YtApplication.getApp().addActivity(this);
        MobclickAgent.onEvent(this, "gerenzhongxin");
        settings = getBaseContext().getSharedPreferences("LOGIN", 0);
        // When nobody has signed in, "-1" is kept and conn still sends it as the phone parameter.
        number = settings.getString("phone", "-1");
        userID = settings.getString("userID", "-1");
        head = (RelativeLayout) findViewById(R.id.head);
        headImage = (ImageView) findViewById(R.id.my_center_name_image);
        userName = (TextView) findViewById(R.id.my_center_name_text);
        seximage = (ImageView) findViewById(R.id.nature_sex);
        ageText = (TextView) findViewById(R.id.nature_age);
        sellLevelLayout = (LinearLayout) findViewById(R.id.nature_sellLayout);
        sellLevelText = (TextView) findViewById(R.id.nature_sellLvl);
        buyLevelLayout = (LinearLayout) findViewById(R.id.nature_buyLayout);
        buyLevelText = (TextView) findViewById(R.id.nature_buyLvl);
        relationimage = (TextView) findViewById(R.id.nature_relation);
        buyedRightText = (TextView) findViewById(R.id.my_center_buyed_mytext);
        selledRightText = (TextView) findViewById(R.id.my_center_sellLevel_mytext);
        collect = (RelativeLayout) findViewById(R.id.collect);// 收藏
        wantbuy = (RelativeLayout) findViewById(R.id.wantbuy);// 我想买
        sellLevel = (RelativeLayout) findViewById(R.id.sellLevel);// 出售等级
        buyLevel = (RelativeLayout) findViewById(R.id.buyLevel);// 购买等级
        selled = (RelativeLayout) findViewById(R.id.selled);
        buyed = (RelativeLayout) findViewById(R.id.buyed);// 我买到的
        set = (RelativeLayout) findViewById(R.id.set);// 设置
        zhuxiao = (RelativeLayout) findViewById(R.id.my_center_exit);// 注销

        head.setOnClickListener(this);
        collect.setOnClickListener(this);
        wantbuy.setOnClickListener(this);
        sellLevel.setOnClickListener(this);
        buyLevel.setOnClickListener(this);
        selled.setOnClickListener(this);
        buyed.setOnClickListener(this);
        set.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        conn();
    }

    void initTitle() {
        TextView left = (TextView) findViewById(R.id.general_title_left);
        TextView title = (TextView) findViewById(R.id.general_title_center_text);
        TextView right = (TextView) findViewById(R.id.general_title_right);
        ImageView rightImage = (ImageView) findViewById(R.id.general_title_rightImage);
        LinearLayout back = (LinearLayout) findViewById(R.id.general_title_backLayout);
        TextView backText = (TextView) findViewById(R.id.general_title_backtext);
        backText.setText("个人中心");
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies userBean into the views, so it needs userBean already set; it is called only from the
     * USERHOME branch of mHandler. An age of "-1" hides the age text, while a null age leaves the
     * view as it was.
     */
    void initInfo() {
        String age = userBean.getBabyyear();
        if (age != null) {
            if (age.equals("-1")) {
                ageText.setVisibility(View.GONE);
            } else {
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(age);
            }
        }
        String babyState = userBean.getBabystate();
        // Only "0", "1" and "2" pick an icon and show it; null, "-1" or any other value hides the
        // sex image.
        if (babyState != null && !babyState.equals("-1")) {
            seximage.setVisibility(View.VISIBLE);
            if (babyState.equals("0")) {
                seximage.setImageResource(R.drawable.sign_girl);
            } else if (babyState.equals("1")) {
                seximage.setImageResource(R.drawable.sign_boy);
            } else if (babyState.equals("2")) {
                seximage.setImageResource(R.drawable.sign_zhunmama);
            } else {
                seximage.setVisibility(View.GONE);
            }
        } else {
            seximage.setVisibility(View.GONE);
        }
        // An empty sale level hides both the level badge and the right-hand text of the selled
        // row; any other value shows the same text in both.
        String saleLvl = userBean.getSalelvl();// 出售等级
        if (saleLvl.equals("")) {
            sellLevelLayout.setVisibility(View.GONE);
            selledRightText.setVisibility(View.GONE);
        } else {
            selledRightText.setVisibility(View.VISIBLE);
            sellLevelLayout.setVisibility(View.VISIBLE);
            sellLevelText.setText(saleLvl);
            selledRightText.setText(saleLvl);
        }
        String buyLvl = userBean.getBuylvl();
        String buyNum = userBean.getBuyednum();

        // The buy level shows only if a level exists and the bought count is present, non-empty
        // and not "0"; for example buyLvl "3" with buyednum "0" still hides both views.
        if (buyLvl.equals("") || buyNum == null || buyNum.equals("") || buyNum.equals("0")) {
            buyLevelLayout.setVisibility(View.GONE);
            buyedRightText.setVisibility(View.GONE);
        } else {
            buyedRightText.setVisibility(View.VISIBLE);
            buyLevelLayout.setVisibility(View.VISIBLE);
            buyedRightText.setText(buyLvl);
            buyLevelText.setText(buyLvl);
        }
        relationimage.setVisibility(View.GONE);
        options =
                new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
                        .displayer(new RoundedBitmapDisplayer(20)).showImageOnFail(null)
                        .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.EXACTLY).build();
        // The avatar URL is loaded asynchronously with headoptions, so the loading placeholder
        // shows until the image arrives or fails.
        imageLoader.displayImage(userBean.getPhoto(), headImage, headoptions);
        userName.setText(userBean.getUsername());
    }

    /**
     * Sends the stored phone number to version1/userHome. It is called from onCreate, from
     * onActivityResult after request 3 returns result 12, and from onResume when a refresh flag is
     * set. Each successful reply replaces the profile shown.
     */
    private void conn() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("phone", number));

        } catch (Exception e) {
           
        }
        // The reply comes back through getJSONdataSuccess or getJSONdataFail, not as a return
        // value.
        Service.getService("version1/userHome", null, null, this).addList(params).request("POST");
    }

    /**
     * Rows that only navigate start their screen at once. The selled and buyed rows instead record
     * type and post to version1/viewUserHome, and MyCenterListActivity opens only once that reply
     * reaches mHandler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head:
            Intent headin = new Intent(this, HeadItemActivity.class);
            // Request code 3 is shared with the settings row, so a result code of 12 from either
            // screen reloads the profile.
            startActivityForResult(headin, 3);
            break;
        case R.id.sellLevel:
            // 出售等级
            Intent goSellLevel = new Intent(this, MyCenterSecondActivity.class);
            // index 1 for the sell-level row and 2 for the buy-level row tell
            // MyCenterSecondActivity which page to show.
            goSellLevel.putExtra("index", 1);
            startActivity(goSellLevel);
            break;
        case R.id.buyLevel:
            Intent goBuyLevel = new Intent(this, MyCenterSecondActivity.class);
            goBuyLevel.putExtra("index", 2);
            startActivity(goBuyLevel);
            break;

        case R.id.collect:
            Intent collectin = new Intent(this, CollectGoodsActivity.class);
            startActivity(collectin);
            break;

        case R.id.wantbuy:
            Intent wantbuyin = new Intent(mContext, MyWantToBuyActivity.class);
            MobclickAgent.onEvent(mContext, "woyugoumai");
            mContext.startActivity(wantbuyin);
            break;
        case R.id.selled:
            // type must be set before the request goes out, because the handler forwards it to the
            // list screen; the request carries the same value as a string.
            type = 0;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                params.add(new BasicNameValuePair("userid", userID));
                params.add(new BasicNameValuePair("type", "0"));
            } catch (Exception e) {
            }
            Service.getService("version1/viewUserHome", null, null, this).addList(params).request("POST");
            break;
        case R.id.buyed:
            // The bought list uses type 2, matched by the "2" sent in the request below.
            type = 2;
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            try {
                params1.add(new BasicNameValuePair("userid", userID));
                params1.add(new BasicNameValuePair("type", "2"));
            } catch (Exception e) {
            }
            Service.getService("version1/viewUserHome", null, null, this).addList(params1).request("POST");
            break;
        case R.id.set:
            Intent setin = new Intent(this, SettingsActivity.class);
            // Passes the isOpen value from the last userHome reply; it is null if no reply has
            // arrived yet.
            setin.putExtra("isOpen", isOpen);
            startActivityForResult(setin, 3);
            break;
        case R.id.my_center_exit:
            showdialogexit();
            break;

        default:
            break;
        }

    }

    private void showsetheaddialog() {
        android.app.AlertDialog.Builder
                builder =
                new android.app.AlertDialog.Builder(
                        new ContextThemeWrapper(this, R.style.CustomDiaLog_by_SongHang));
        // 指定下拉列表的显示数据
        final String[] items =
                {"拍照", "从相册选择"};
        // 设置一个下拉的列表选择项
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    opencamera();
                    break;

                case 1:
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");

                    if (Build.VERSION.SDK_INT < 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }


                    File out = new File(FileURl.ImageFilePath, "bravolor.jpg");

                    Uri uri = Uri.fromFile(out);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, GALLERY_IMAGE_ACTIVITY_REQUEST_CODE);
                    break;
                }
            }

            private void opencamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File out = new File(FileURl.ImageFilePath, "bravolor.jpg");
                Uri uri = Uri.fromFile(out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }

        });
        builder.show();
    }

    /**
     * On confirm, removes each stored login key, sets isexit to true and commits, then calls the
     * application's exit and starts MainMenuFragmentActivity. Cancel only closes the dialog.
     */
    private void showdialogexit() {
        android.app.AlertDialog.Builder
                builder =
                new android.app.AlertDialog.Builder(
                        new ContextThemeWrapper(this, R.style.CustomDiaLog_by_SongHang));
        builder.setTitle("提示");
        builder.setMessage("确定注销吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = getSharedPreferences("LOGIN", 0);
                SharedPreferences.Editor localEditor = settings.edit();
                localEditor.remove("phone");
                localEditor.remove("alias");
                localEditor.remove("userID");
                localEditor.remove("userName");
                localEditor.remove("photo");
                localEditor.remove("babySex");
                localEditor.remove("babyYear");
                localEditor.putBoolean("isexit", true);
                // commit writes synchronously, so the cleared keys are stored before the next
                // screen starts.
                localEditor.commit();

                YtApplication.getApp().exit();

                Intent i = new Intent(MyCenterActivity.this, MainMenuFragmentActivity.class);
                startActivity(i);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Request code for the gallery intent; Java lets the dialog code above use it before this
     * declaration.
     */
    private static final int GALLERY_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    /**
     * Only request 3 with result 12 triggers a reload; any other request or result code is passed
     * to the base class and otherwise ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 12) {
            conn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.getLog(0, "aaa", "onResumeonResumeonResume === ");
        // Either the static flag of this class or the shared Contanst flag forces a reload each
        // time the screen comes back into view.
        if (isReflash || Contanst.isReFlash) {
            conn();
        }
    }

    /**
     * Created while the activity is constructed, so the handler is bound to that thread's looper
     * and handleMessage runs there. It first dismisses mDialog if it is showing, for successes and
     * failures alike.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // what is 0 for success and 1 for failure; arg1 carries the connType. USERHOME fills
            // the profile and VIEWUSERHOME opens the item list; other success types are dropped.
            switch (msg.what) {
            case 0:
                if (msg.arg1 == Contanst.USERHOME) {
                    // Stores the bean for later use: isOpen is read from it here and handed to the
                    // settings row.
                    userBean = (NearLocaBean) msg.obj;
                    isOpen = userBean.getIsOpen();
                    initInfo();
                } else if (msg.arg1 == Contanst.VIEWUSERHOME) {
                    // The items from the reply go to MyCenterListActivity together with userID and
                    // the type recorded by the tap that sent the request.
                    ViewUserHomeBean bean = (ViewUserHomeBean) msg.obj;
                    ArrayList<NewProductGridViewBean> list = bean.getList();
                    Intent in = new Intent(MyCenterActivity.this, MyCenterListActivity.class);
                    in.putExtra("userID", userID);
                    Tools.getLog(0, "aaa", "type ======= " + type);
                    in.putExtra("type", type);
                    in.putExtra("myList", list);
                    startActivity(in);
                }
                break;

            // Failures from any connType show the server's error message as a long toast; nothing
            // on screen is cleared.
            case 1:
                String message = (String) msg.obj;
                Tools.getLog(0, "aaa", "message = " + message);

                Toast.makeText(MyCenterActivity.this, message, Toast.LENGTH_LONG).show();

                break;
            default:
                break;
            }
        }
    };

    /**
     * Wraps the parsed bean and connType in a message with what 0 and posts it, so the view
     * updates happen in mHandler rather than in the caller.
     */
    @Override
    public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
        Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
        Message msg = new Message();
        msg.what = 0;
        msg.obj = bean;
        msg.arg1 = connType;
        mHandler.sendMessage(msg);
    }

    /**
     * Same as the success path but with what 1 and the error message as obj; errcode is not passed
     * on.
     */
    @Override
    public void getJSONdataFail(String errcode, String errmsg, int connType) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = errmsg;
        msg.arg1 = connType;
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mycenter_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home arrow closes the screen, and the invite item logs an event and shows the sharing
     * dialog. Every selection returns true, so all items are handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home :
            finish();
            break;

        case R.id.action_mycenter_invite :
            TCAgent.onEvent(mContext, "grzx_yaoqinhaoyou");
            SharedDialog dialog = new SharedDialog(mContext, this, "邀请好友:");
            dialog.show();
            break;

        default:
            break;
        }
        return true;
    }
}
