/*
 * Builds the header of a product detail screen: the first product image with a photo count, the
 * product's name, type, condition, price, struck-through cost price and contact phone, and, unless
 * the product is the viewer's own, a card for the seller. The data comes from the constructor or,
 * when the system rebuilds the fragment, from its arguments Bundle. onCreateView reads the login
 * phone and user id from preferences, then init fills the product fields and calls bottonView for
 * the seller card. showdialogexit posts a delete or cancel-sale request with this fragment as
 * listener, and the two callbacks hand results to mHandler, which closes the activity or shows a
 * toast. initViewPager sets up an image carousel with dot indicators, which a background thread
 * advances through viewHandler.
 */
package com.telnefen.bravolor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.telnefen.bravolor.PeopleMainActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.ImageListBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.bean.ProductInfoBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.fragment.BaseFragment;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.MyProductHeadViewDialog;
import com.telnefen.bravolor.util.TimeUtil;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Takes its data through the constructor, which also keeps it in the arguments Bundle for the
 * no-argument constructor that the system uses; the lint check for fragment constructors is
 * silenced here.
 */
@SuppressLint("ValidFragment")
public class ProductHeaderView extends BaseFragment implements ServiceListener{

	/**
	 * Root view inflated in onCreateView; every findViewById in init and bottonView goes through
	 * it, so those methods only work after inflation.
	 */
	View homeSale;
	/**
	 * Phone number from the "LOGIN" preferences ("-1" when absent), sent as the "phone" parameter
	 * by showdialogexit.
	 */
	String number;
	/**
	 * Image list of the product; init reads index 0, so it must hold at least one entry.
	 */
	private ArrayList<ImageListBean> views;

	ProductBean productBean;
	LinearLayout buyLayout;		//推荐人的求购
	LinearLayout sellLayout;	//推荐人的出售
	public TextView loca_item_name;
	public TextView loca_item_time;
	public TextView loca_item_loca;
	public TextView zaishou;
	public ImageView loca_item_bigimageview;
	public TextView buyLvl;
	public TextView sellLvl;
	Activity mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Product images: a placeholder while loading, memory and disk caching, RGB_565 (2 bytes per
	 * pixel instead of 4) and exact scaling.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.load_produt_bigimage) // 导入图片时显示的图片
	.showImageForEmptyUri(null) // 图片Uri为空是显示的图片
	.showImageOnFail(null) // 图片加载失败时显示的图片
	.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true) // 加载图片时的图片缓存到Disk中
	.cacheInMemory(true) // 加载图片时的图片缓存到Memory中
	.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以怎么样的形式显示到ImageView上
	.build();
	/**
	 * Avatar images for the seller card in bottonView, drawn with rounded corners and stretched to
	 * the view.
	 */
	public DisplayImageOptions options2 = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.load_headimage) // 导入图片时显示的图片
	.showImageForEmptyUri(null) // 图片Uri为空是显示的图片
	.showImageOnFail(null) // 图片加载失败时显示的图片
	.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true) // 加载图片时的图片缓存到Disk中
	.cacheInMemory(true) // 加载图片时的图片缓存到Memory中
	.displayer(new RoundedBitmapDisplayer(400))
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以怎么样的形式显示到ImageView上
	.build();
	private LinearLayout locaLayout;

	/**
	 * "1" hides the seller card in init; any other value shows it, and null fails the equals call
	 * there.
	 */
	String isMyself;
	public TextView guanxi;
	public TextView jiaobiao;
	public TextView loca_item_age;
	RelativeLayout itemLayout;
	public ImageView imageView1;
	RelativeLayout onsell;
	String userName=null;
	public ImageView itemImage;	//大V角标
	String userid;
	boolean isexit;
	private ImageView headImage;
	private TextView imageBottonTitle;

	private ProductInfoBean productInfoBean;
	
	NearLocaBean userBean;
	
	/**
	 * For the system, which makes the page again (after a rotation) from its arguments.
	 */
	public ProductHeaderView() {
	}

	/**
	 * Stores references, and the data in the arguments too; onCreateView reads productInfoBean,
	 * so it must be non-null before the view is created.
	 */
	public ProductHeaderView(Activity mContext,ProductInfoBean productInfoBean,NearLocaBean userBean,boolean isexit){
		this.mContext=mContext;
		this.productInfoBean=productInfoBean;
		this.userBean=userBean;
		this.isexit=isexit;
		Tools.getLog(Log.INFO,"aaa","bean"+userBean);
		// Both beans go in under fixed keys, and onCreateView reads the same keys back when its
		// fields are null.
		Bundle args = new Bundle();
		args.putSerializable("productInfoBean", productInfoBean);
		args.putSerializable("userBean", userBean);
		args.putBoolean("isexit", isexit);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Made again by the system: the data comes back from the arguments.
		if (productInfoBean == null) {
			// After re-creation the constructor has not run, so the host activity replaces the
			// missing mContext field.
			mContext = getActivity();
			productInfoBean = (ProductInfoBean) getArguments().getSerializable("productInfoBean");
			userBean = (NearLocaBean) getArguments().getSerializable("userBean");
			isexit = getArguments().getBoolean("isexit");
		}
		// The layout's root must be a ScrollView, or this cast throws.
		homeSale=(ScrollView)inflater.inflate(R.layout.product_header, null);

		// Both values default to "-1" when no login data has been stored.
		SharedPreferences settings = mContext.getBaseContext().getSharedPreferences(
				"LOGIN", Context.MODE_PRIVATE);
		number = settings.getString(
				"phone", "-1");
		userid = settings.getString(
				"userID", "-1");
		// These fields must be set before init, which reads productBean, isMyself and views.
		productBean=productInfoBean.getProductBean();
		isMyself=productInfoBean.getIsMyself();
		views=productInfoBean.getImageList();
		init(mContext);
		return homeSale;
	}
	
	private void init(final Activity mContext) {
		
		RelativeLayout userLayout=(RelativeLayout)homeSale.findViewById(R.id.userLayout);
		locaLayout=(LinearLayout)homeSale.findViewById(R.id.loca_list_item_layout);
		headImage=(ImageView)homeSale.findViewById(R.id.product_head_image);
		imageBottonTitle=(TextView)homeSale.findViewById(R.id.product_head_news_text);
		
		// Tapping the header image opens the full image dialog at index 0 with the whole list.
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(mContext, "tupianxiangqi");
				MyProductHeadViewDialog dialog = new MyProductHeadViewDialog(
						mContext, R.style.dialog, views,0);
				dialog.show();

			}
		});

		imageLoader.displayImage(views.get(0).getImgUrl(), headImage, options);

		// For example, three images give "共3张商品图".
		imageBottonTitle.setText("共"+views.size()+"张商品图");
		// bottonView reads userBean throughout, so userBean must be non-null whenever isMyself is
		// not "1".
		if (isMyself.equals("1")) {
			locaLayout.setVisibility(View.GONE);
		} else {
			userLayout.setVisibility(View.VISIBLE);
			bottonView();
		}

		final TextView name=(TextView)homeSale.findViewById(R.id.product_goodsname);
		TextView sallType=(TextView)homeSale.findViewById(R.id.sallType);
		TextView sallDegree=(TextView)homeSale.findViewById(R.id.sallDegree);
		TextView sallPrice=(TextView)homeSale.findViewById(R.id.sallPrice);
		TextView costPrice=(TextView)homeSale.findViewById(R.id.costprice);
		TextView tel=(TextView)homeSale.findViewById(R.id.tel);
		// The movement method and phone-number mask make numbers in tel tappable links.
		tel.setMovementMethod(LinkMovementMethod.getInstance());  
		tel.setAutoLinkMask(Linkify.PHONE_NUMBERS);

		productBean.getBrand();
		Tools.getLog(Log.INFO, "ddd", "productBean.getProstory()="+productBean.getProstory());
		name.setText(productBean.getProstory());
		name.post(new Runnable() {
			
			@Override
			public void run() {
				name.getLineCount();
			}
		});
		sallType.setText(productBean.getProtype());
		sallDegree.setText(productBean.getDegree());
		
		// price must be non-null; when it contains 元 the last character is dropped, so "120元"
		// becomes "120" and shows as "￥120".
		String price=productBean.getPrice();
		String cp=productBean.getCostprice();
		if(price.contains("元")){
			price=price.substring(0,price.length()-1);
		}
		sallPrice.setText("￥"+price);
		if(cp!=null&&cp.length()>0)
			costPrice.setText(" 原价￥"+cp+" ");
			else			costPrice.setText(" 原价  无 ");
		// A null or empty cost price shows "原价  无"; either text is drawn with a strike-through
		// line.
		costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		String telephone=productBean.getPhone();	//联系电话
		// null, "0", "-1" and "" all count as no public number, so the 保密 text is shown instead.
		if(telephone==null||telephone.equals("0")||telephone.equals("-1")||telephone.equals("")){
			tel.setText("保密^_^");
		}else{
			tel.setText(telephone);
		}

	}
	public void bottonView() {

		ImageView head = (ImageView) homeSale.findViewById(R.id.loca_item_bigimageview);
		imageLoader.displayImage(userBean.getPhoto(), head,
				options2);
		itemLayout = (RelativeLayout) homeSale.findViewById(R.id.background);
		loca_item_bigimageview = (ImageView) homeSale
				.findViewById(R.id.loca_item_bigimageview);

		zaishou = (TextView) homeSale.findViewById(R.id.zaishou);
		loca_item_name = (TextView) homeSale
				.findViewById(R.id.loca_item_name);
		loca_item_time = (TextView) homeSale
				.findViewById(R.id.loca_item_time);
		loca_item_loca = (TextView) homeSale
				.findViewById(R.id.loca_item_loca);
		buyLayout = (LinearLayout) homeSale.findViewById(R.id.buyLayout);
		sellLayout = (LinearLayout) homeSale.findViewById(R.id.sellLayout);
		imageView1 = (ImageView) homeSale.findViewById(R.id.imageView1);
		loca_item_age = (TextView) homeSale.findViewById(R.id.item_age);
		sellLvl = (TextView) homeSale
				.findViewById(R.id.near_sellLvl);
		buyLvl = (TextView) homeSale.findViewById(R.id.near_buyLvl);
		guanxi = (TextView) homeSale.findViewById(R.id.guanxi);
		jiaobiao=(TextView) homeSale.findViewById(R.id.jiaobiao);
		itemImage = (ImageView) homeSale.findViewById(R.id.loca_list_itemimage);
		onsell=(RelativeLayout) homeSale.findViewById(R.id.layout);
		//获取得到的推荐人的对象数据       
		String name=userBean.getUsername();
		String sex=userBean.getBabystate();
		String age=userBean.getBabyyear();
		String buyrank=userBean.getBuylvlName();
		String sellrank=userBean.getSalelvlName();
		// When the named buy level is missing, the raw level values are used for both buy and
		// sell.
		if(buyrank==null){
			buyrank=userBean.getBuylvl();
			sellrank=userBean.getSalelvl();
		}
		String distance=userBean.getDistance();
		String time=TimeUtil.getTimes(userBean.getLasttime());	//时间
		String contact=userBean.getContact();	//关系

		// The on-sale block is hidden here and the badge image shown.
		onsell.setVisibility(View.GONE);
		itemImage.setVisibility(View.VISIBLE);
		imageLoader.displayImage(userBean.getPhoto(), loca_item_bigimageview,
				options2);
		loca_item_name.setText(name);
		// A missing distance shows as "0.0km".
		if(distance==null)distance="0.0km";
		loca_item_loca.setText(distance);
		loca_item_time.setText(time);
		itemLayout.setBackgroundResource(R.drawable.shangpinxiangqing_bg);
		// Tapping the card opens PeopleMainActivity with userBean under "bean"; getActivity is
		// used, so the fragment must still be attached.
		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(ProductHeaderView.this.getActivity(),PeopleMainActivity.class);
				in.putExtra("bean", userBean);
				ProductHeaderView.this.getActivity().startActivity(in);
			}
		});

		// Codes "0", "1" and "2" pick one of three badge drawables; null, "-1" or any other value
		// hides the badge.
		if(sex==null||sex.equals("-1")){
			imageView1.setVisibility(View.GONE);
		}else{
			if(sex.equals("0")){
				imageView1.setImageResource(R.drawable.sign_girl);
			}else if(sex.equals("1")){
				imageView1.setImageResource(R.drawable.sign_boy);
			}else if(sex.equals("2")){
				imageView1.setImageResource(R.drawable.sign_zhunmama);
			}else{
				imageView1.setVisibility(View.GONE);
			}
		}

		// sellrank must be non-null; an empty rank hides the sell row.
		if(sellrank.equals("")){
			sellLayout.setVisibility(View.GONE);
		}else{
			sellLayout.setVisibility(View.VISIBLE);
			sellLvl.setText(sellrank);
		}
		String buyNum=userBean.getBuyednum();
		// The buy row needs a non-empty rank and a purchase count other than null, "" or "0".
		if(buyrank.equals("")||buyNum==null||buyNum.equals("")||buyNum.equals("0")){
			buyLayout.setVisibility(View.GONE);
		}else{
			buyLayout.setVisibility(View.VISIBLE);
			buyLvl.setText(buyrank);
		}
			
		if(contact==null)contact="";
		// "1" and "2" show "1度好友" or "2度好友"; only "2" also gets the friends2 background; other
		// values, null included, hide the label.
		if(contact.equals("1")){
			guanxi.setVisibility(View.VISIBLE);
			guanxi.setText(contact+"度好友");
		}else if(contact.equals("2")){
			guanxi.setVisibility(View.VISIBLE);
			guanxi.setText(contact+"度好友");
			guanxi.setBackgroundResource(R.color.friends2);
		}else{
			guanxi.setVisibility(View.GONE);
		}
		
		// A null age leaves the view's visibility as the layout set it; "-1" hides it.
		if(age!=null){
			if(age.equals("-1")){
				loca_item_age.setVisibility(View.GONE);
			}else{
				loca_item_age.setVisibility(View.VISIBLE);
				loca_item_age.setText(age);
			}
		}
		
	}
	
	/**
     * 根据手机的分辨率从 dp  的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	//弹出确认对话框,确定后删除商品(type 0)或取消出售(type 1)
	public void showdialogexit(String message,final int type){
		// The negative button has no listener, so 取消 only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,R.style.CustomDiaLog_by_SongHang)); 
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Type 0 posts to delProduct and type 1 to canleProductIsSale, both with productid
				// and the stored phone; any other type sends nothing. The reply arrives in
				// getJSONdataSuccess or getJSONdataFail.
				switch (type) {
				case 0:
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String url="version1/delProduct";
					// An exception while building the parameters is swallowed, and the request
					// still goes out with whatever was added.
					try {
						Tools.getLog(0, "aaa","number ======= "+number);
						Tools.getLog(0, "aaa","productBean.getProductid() ======= "+productBean.getProductid());
						params.add(new BasicNameValuePair("productid",productBean.getProductid()));
						params.add(new BasicNameValuePair("phone", number));
					}catch(Exception e){
					
					}
					Service.getService(url, null, null, ProductHeaderView.this).addList(params)
					.request("POST");
					break;

				case 1:
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					String url1="version1/canleProductIsSale";
					try {
						params1.add(new BasicNameValuePair("productid",productBean.getProductid()));
						params1.add(new BasicNameValuePair("phone", number));
					}catch(Exception e){

					}
					Service.getService(url1, null, null, ProductHeaderView.this).addList(params1)
					.request("POST");
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	

	// 滑动相关设置

	private ImageView[] imageViews = null;//小标图标
	private ImageView imageView = null;
	private ViewPager advPager = null;

	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;


	/** 每隔固定时间切换广告栏图片 */
	private final Handler viewHandler = new Handler() {

		// Runs on the thread whose looper the handler was created with, so view changes from the
		// carousel thread happen there instead of on the background thread.
		@Override
		public void handleMessage(Message msg) {
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};


	/**
	 * Makes one page per image, each showing the picture and, when present, its description.
	 */
	private final class AdvAdapter extends PagerAdapter {
		ArrayList<ImageListBean> image;
		private LayoutInflater inflater;

		public AdvAdapter(ArrayList<ImageListBean> views) {
			image=views;
			// Takes the inflater from mContext, so mContext must be set before the adapter is
			// created.
			inflater = mContext.getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {

			return image.size();
		}


		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

			// Inflated without attaching, then added to the pager explicitly at index 0 below.
			View imageLayout = inflater.inflate(R.layout.item_pager_list, view,
					false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			imageLoader.displayImage(image.get(position).getImgUrl(), imageView, options);
			TextView miaoshu=(TextView) imageLayout
					.findViewById(R.id.miaoshu);
			// Null or empty descriptions hide the caption.
			String desribe=image.get(position).getImageDesribe();
			if(desribe!=null&&desribe.length()>0){
				miaoshu.setText(desribe);
				miaoshu.setVisibility(View.VISIBLE);
			}else{
				miaoshu.setVisibility(View.GONE);
			}

			// Each page opens the full image dialog at its own position.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Tools.getLog(0,"aaa","添加监听 advPager ====== "+advPager.getCurrentItem());
					MyProductHeadViewDialog dialog = new MyProductHeadViewDialog(
							mContext, R.style.dialog, views,position);
					dialog.show();
				}
			});

			((ViewPager) view).addView(imageLayout, 0);

			return imageLayout;
		}

		/**
		 * instantiateItem returns the page view itself, so identity is the right match.
		 */
		@Override
		public boolean isViewFromObject(View v, Object o) {

			return v == o;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means the pager keeps no adapter state across recreation.
		 */
		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override  
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps what in step with the page the user chose, so auto-advance continues from there.
		 */
		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			// Each pass sets the dot at position to focused and any other dot to normal, leaving
			// exactly one dot focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.detail_dot_focus);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.detail_dot_normal);
				}
			}

		}
	}

	private void initViewPager(View view, Context context) {

		advPager = (ViewPager) view.findViewById(R.id.adv_pager);

		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
		// One dot per image, 60 by 40 pixels with padding; the first starts focused to match page
		// 0.
		imageViews = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(60, 40));
			imageView.setPadding(20, 5, 20, 5);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setImageResource(R.drawable.detail_dot_focus);
			} else {
				imageViews[i]
						.setImageResource(R.drawable.detail_dot_normal);
			}

			group.addView(imageViews[i]);
		}

		advPager.setAdapter(new AdvAdapter(views));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Touch down or move pauses auto-advance and any other action resumes it; returning false
		// lets the pager still handle the swipe.
		advPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		// Each loop posts the current index to viewHandler and then calls whatOption, which
		// advances the index and sleeps.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(what.get());
						whatOption();
					} 
				}
			}
		}).start();

	}

	/**
	 * Advances the shared index; past the last dot it steps back by 4, so with five images index 4
	 * becomes 5 and then 1.
	 */
	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.getAndAdd(-4);
		}
		try {
			// Five seconds pass between page changes; an interrupt only ends the wait early.
			Thread.sleep(5000);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * Service callbacks are sent here as messages, so finishing the activity and showing toasts
	 * run on the handler's looper thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A success reply for connection type DELPRODUCT or CANLEPRODUCTISSALE closes the
				// activity and sets Contanst.isReFlash; other types do nothing.
				if(msg.arg1==Contanst.DELPRODUCT){
					// Both request types react the same way: close the screen and set the flag
					// that asks for a refresh.
					mContext.finish();
					Contanst.isReFlash = true;
				}else if(msg.arg1==Contanst.CANLEPRODUCTISSALE){
					mContext.finish();
					Contanst.isReFlash = true;
					}

				break;
			case 1:
				// The failure text chosen in getJSONdataFail is shown as a short toast.
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = "+message);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
				.show();

				break;
			}
		}
	};

	/**
	 * Packs the result with what 0 and the connection type in arg1 so mHandler can tell the delete
	 * and cancel-sale replies apart.
	 */
	@Override
	public void getJSONdataSuccess(Object bean,String sccmsg,int connType) {
		Tools.getLog(0,"aaa","getJSONdataSuccessgetJSONdataSuccess");
		Message msg = new Message();
		msg.what = 0;
		msg.obj = bean;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	/**
	 * what 1 marks a failure; arg1 again carries the connection type.
	 */
	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
		Message msg = new Message();
		msg.what = 1;
		// errcode must be non-null; for code "10011" the code itself is shown instead of errmsg.
		if (errcode.equals("10011")) {
			msg.obj = errcode;
		} else
			msg.obj = errmsg;
		msg.arg1 = connType;

		mHandler.sendMessage(msg);

	}
}
