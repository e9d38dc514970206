/*
 * Feeds a list of nearby users, optionally topped by a banner ViewPager that advances on its own.
 * The constructor fixes whether that header row exists, and getCount, getItemViewType and getView
 * all shift user indices by one when it does. Each user row is bound through a HoldView by show().
 * A null or empty list yields a single placeholder image row instead, and when chanceType is 2 and
 * the user is logged out, every row is drawn as that placeholder. initViewPager builds the banner
 * pager and its dots, and a background thread, the page listener and a Handler share the index in
 * what to change pages every five seconds.
 */
package com.telnefen.bravolor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.telnefen.bravolor.BaseActivity;
import com.telnefen.bravolor.LoginActivity;
import com.telnefen.bravolor.PosterActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.ImageAdvertisBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.fragment.NearFragment;
import com.telnefen.bravolor.util.TimeUtil;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LocaListAdapter extends BaseAdapter {

	// 定义Context
	Activity context = null;
	/**
	 * User rows. The constructor keeps the caller's list itself, not a copy.
	 */
	private ArrayList<NearLocaBean> list;
	/**
	 * Banner entries; each one gets one pager page and one indicator dot.
	 */
	private ArrayList<ImageAdvertisBean> views;
	/**
	 * isLogin picks between the two placeholder images when chanceType is 2. A false isNet swaps
	 * in the no-location image on a newly created placeholder row.
	 */
	private boolean isLogin, isNet;

	/**
	 * 网络图片缓存技术
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Dot indicators under the banner, rebuilt by initViewPager; its length is the wrap-around
	 * bound for the slideshow index.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * The pager last built by initViewPager; getView compares a recycled header row's pager
	 * against it.
	 */
	private ViewPager advPager = null;
	/**
	 * Page index shared by the slideshow thread, which advances it, and the page listener, which
	 * resets it after a swipe; it is atomic because both threads write it.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Cleared while a finger is down or moving on the pager, so the slideshow stops posting page
	 * changes; it is set again on release.
	 */
	private boolean isContinue = true;
	/**
	 * Screen mode: 0 at construction adds the banner header, and 2 selects the friend and login
	 * placeholders. setType changes it later but leaves isHaveTopViewPager as it was.
	 */
	private int chanceType;
	private boolean isHaveTopViewPager;

	public LocaListAdapter(Activity context, ArrayList<NearLocaBean> list,
			ArrayList<ImageAdvertisBean> views, int type, boolean islogin,
			boolean isNet){
		this.context = context;
		// Initialises the shared ImageLoader singleton with its default configuration before any
		// row or banner loads an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.views = views;
		chanceType = type;
		this.isLogin = islogin;
		this.isNet = isNet;
		if(chanceType == 0){
			isHaveTopViewPager = true;
		}
	}

	public void setType(int type) {
		chanceType = type;
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, the placeholder. Otherwise the header adds
		// one; for example, 5 users with a banner give 6 rows.
		int size = 1;
		if (list != null) {
			if (list.size() == 0) {
				size = 1;
			}else {
				if (isHaveTopViewPager) {
					size = list.size() + 1;
				}else {
					size = list.size();
				}
			}
		} else {
			size = 1;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position 0 is type 0 when the list has items. Other rows are type 1 when the list has items
	 * and type 2 otherwise.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (position == 0 && list != null && list.size() != 0) {
			type = 0;
		} else if (list != null && list.size() != 0) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// When logged out in mode 2, every position is drawn as the login placeholder, whatever
		// its computed type.
		if (isLogin == false && chanceType == 2) {
			type = 2;
		}

		HoldView holdView;
		NearLocaBean nearLocaBean;

		if (convertView == null) {
			switch (type) {
			case 0:
				// Without a header, type 0 falls through to case 1, so position 0 becomes an
				// ordinary user row.
				if (isHaveTopViewPager) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.list_pager, null);
					initViewPager(convertView, context);
					break;
				}
			case 1:
				// The header shifts user indices down by one: position 3 reads list item 2.
				int i = position;
				if (isHaveTopViewPager) {
					i = position-1;
				}
				nearLocaBean = list.get(i);
				convertView = LayoutInflater.from(context).inflate(
						R.layout.loca_list_item, null);
				// The holder is stored on the view, so a recycled row can be rebound without
				// looking its subviews up again.
				holdView = new HoldView(convertView);
				convertView.setTag(holdView);
				show(holdView, nearLocaBean);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_pager_image, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				// Mode 2 shows the empty-friends image when logged in and the login prompt
				// otherwise. Other modes always show the no-location image.
				if (chanceType == 2) {
					if (isLogin) {
						image.setImageResource(R.drawable.friend_null);
					} else {
						image.setImageResource(R.drawable.friend_onlogin);
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 前往登陆
								Intent in = new Intent(context,
										LoginActivity.class);
								context.startActivity(in);
							}
						});
					}
					// With no network, the no-location image overrides both images; a login click
					// listener set above stays attached.
					if(!isNet){
						image.setImageResource(R.drawable.gps_null);
						Tools.getLog(Log.INFO, "aaa", "have11111111111111111111");
					}
				} else {
					Tools.getLog(Log.INFO, "aaa", "have22222222222222222222");
					image.setImageResource(R.drawable.gps_null);
				}
				break;
			}
		} else {
			switch (type) {
			case 0:
				if (isHaveTopViewPager) {
					// The recycled pager row is kept as it is: a new pager would start another
					// slideshow.
					if (advPager == null
							|| convertView.findViewById(R.id.adv_pager) != advPager) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.list_pager, null);
						initViewPager(convertView, context);
					}
					break;
				}
			case 1:
				int i = position;
				if (isHaveTopViewPager) {
					i = position-1;
				}
				// Reuses the holder stored on the recycled row and rebinds it to this position's
				// user.
				holdView = (HoldView) convertView.getTag();
				nearLocaBean = list.get(i);
				show(holdView, nearLocaBean);
				break;
			case 2:
				// Placeholder rows are inflated anew even when a recycled view is offered.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_pager_image, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				if (chanceType == 2) {
					if (isLogin) {
						image.setImageResource(R.drawable.friend_null);
					} else {
						image.setImageResource(R.drawable.friend_onlogin);
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 前往登陆
								Intent in = new Intent(context,
										LoginActivity.class);
								context.startActivity(in);
							}
						});
					}
					// This branch reads the static NearFragment.isNet rather than the flag passed
					// to the constructor.
					if(!NearFragment.isNet){
						Tools.getLog(Log.INFO, "aaa", "1111111111111111111111");
						image.setImageResource(R.drawable.gps_null);
					}
				} else {
					Tools.getLog(Log.INFO, "aaa", "2222222222222222");
					image.setImageResource(R.drawable.gps_null);
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Avatar options: rounded corners of radius 13, and RGB_565 at two bytes per pixel instead of
	 * four. Images are cached in memory and on disc.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_headimage)
			.showImageForEmptyUri(null).showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(13))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	/**
	 * Banner options: the same caching and scaling without rounding, with a poster placeholder
	 * shown while loading.
	 */
	public DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_main_poster)
			.showImageForEmptyUri(null).showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();

	/**
	 * 初始化viewPager
	 */
	private void initViewPager(View view, Context context) {
		advPager = (ViewPager) view.findViewById(R.id.adv_pager);
		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);

		// Creates one 40x40 dot per banner and appends it to the group. The first dot is marked
		// focused to match page 0.
		imageViews = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
			imageView.setPadding(10, 5, 10, 5);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.detail_dot_focus);
			} else {
				imageViews[i].setImageResource(R.drawable.detail_dot_normal);
			}
			group.addView(imageViews[i]);
		}

		advPager.setAdapter(new AdvAdapter(views));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move pause the slideshow; up and any other action resume it.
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
				// Returning false lets the pager still handle the touch for swiping.
				return false;
			}
		});

		/**
		 * 实现viewPager自动播放
		 * The slideshow thread runs while the pager is attached to a window: detaching interrupts
		 * it, and attaching again starts a new one.
		 */
		advPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			private Thread thread;

			@Override
			public void onViewAttachedToWindow(View v) {
				// Each attach makes a new thread. Its loop posts the current index, then
				// whatOption advances the index and sleeps five seconds.
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (!Thread.currentThread().isInterrupted()) {
							if (isContinue) {
								viewHandler.sendEmptyMessage(what.get());
								whatOption();
							}
						}
					}
				});
				thread.start();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Interrupting ends the loop, including while the thread sleeps in whatOption,
				// which restores the interrupt flag.
				thread.interrupt();
			}
		});

	}

	/**
	 * Runs on the slideshow thread. It advances the shared index with wrap-around, then pauses
	 * that thread. With 3 banners, index 2 becomes 3; 3 exceeds 2, so 3 is taken off and the index
	 * becomes 0.
	 */
	private void whatOption() {
		what.incrementAndGet();
		// 超过最后一页时回到开头
		if (what.get() > imageViews.length - 1) {
			what.getAndAdd(-imageViews.length);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			// Keeps the interrupt so the slideshow loop ends.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Created on the thread that builds the adapter and bound to its looper, so setCurrentItem
	 * runs there and not on the slideshow thread. msg.what carries the page index.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Pages show one banner each. The page object is the inflated layout itself, which
	 * isViewFromObject compares by identity.
	 */
	private final class AdvAdapter extends PagerAdapter {

		ArrayList<ImageAdvertisBean> banners;

		private LayoutInflater inflater;

		public AdvAdapter(ArrayList<ImageAdvertisBean> views) {
			banners = views;
			inflater = context.getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view the pager hands back, which is the same view instantiateItem
			// returned.
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_list, view,
					false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			imageLoader.displayImage(banners.get(position).getImageUrl(),
					imageView, options2);
			
			// Height is 9/16 of the screen width, computed in integer steps: a width of 1080 gives
			// 1080/16 = 67, times 9 = 603, not 607.5.
			RelativeLayout.LayoutParams imageviewlayout = new RelativeLayout.LayoutParams(
					BaseActivity.ScreenWidth, BaseActivity.ScreenWidth / 16
							* 9);

			imageView.setLayoutParams(imageviewlayout);

			// Opening a banner passes its link with the stored user id appended as pd. With no
			// stored id the default is sent, e.g. ...?pd=-1.
			imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SharedPreferences sharedPreferences = context
							.getBaseContext().getSharedPreferences("LOGIN",
									Context.MODE_PRIVATE);
					String userID = sharedPreferences.getString("userID", "-1");

					Intent intent = new Intent(context, PosterActivity.class);
					Tools.getLog(0, "aaa", "uuuuuuuuu ===="
							+ banners.get(position).getImageHttp() + "?pd="
							+ userID);
					// Records a "haibao" event with the analytics agent before opening the poster
					// screen.
					TCAgent.onEvent(context, "haibao");
					intent.putExtra("posterUrl", banners.get(position)
							.getImageHttp()
							+ "?pd=" + userID);
					context.startActivity(intent);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	private final class GuidePageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Syncs the slideshow index to the page the user picked, so the next automatic step
			// continues from there.
			what.getAndSet(position);
			// Marks the selected dot focused and every other dot normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setImageResource(R.drawable.detail_dot_focus);
				if (position != i) {
					imageViews[i]
							.setImageResource(R.drawable.detail_dot_normal);
				}
			}
		}
	}

	/**
	 * Caches one user row's subviews, looked up once when the row is inflated.
	 */
	public class HoldView {
		LinearLayout buyLayout, sellLayout;
		public ImageView loca_item_bigimageview;
		public TextView loca_item_name;// 头像名字
		public TextView loca_item_time;// 头像左上角时间
		public TextView loca_item_loca;// 左下角距离
		public TextView loca_item_age;// 年龄
		public TextView sellLvl, buyLvl;// 出售/购买等级
		public TextView guanxi;// 关系度
		public TextView zaishou;// 在售
		public TextView jiaobiao;// 数量
		public ImageView imageView1;

		public HoldView(View convertView) {
			loca_item_bigimageview = (ImageView) convertView
					.findViewById(R.id.loca_item_bigimageview);
			zaishou = (TextView) convertView.findViewById(R.id.zaishou);
			loca_item_name = (TextView) convertView
					.findViewById(R.id.loca_item_name);
			loca_item_time = (TextView) convertView
					.findViewById(R.id.loca_item_time);
			loca_item_loca = (TextView) convertView
					.findViewById(R.id.loca_item_loca);
			buyLayout = (LinearLayout) convertView.findViewById(R.id.buyLayout);
			sellLayout = (LinearLayout) convertView
					.findViewById(R.id.sellLayout);
			imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			loca_item_age = (TextView) convertView.findViewById(R.id.item_age);
			sellLvl = (TextView) convertView.findViewById(R.id.near_sellLvl);
			buyLvl = (TextView) convertView.findViewById(R.id.near_buyLvl);
			guanxi = (TextView) convertView.findViewById(R.id.guanxi);
			jiaobiao = (TextView) convertView.findViewById(R.id.jiaobiao);
		}
	}

	/**
	 * Binds one user to a holder. Most views are explicitly shown or hidden because rows are
	 * reused for other users.
	 */
	private void show(HoldView holdView, NearLocaBean nearLocaBean) {
		// 加载头像
		imageLoader.displayImage(nearLocaBean.getPhoto(),
				holdView.loca_item_bigimageview, options);
		holdView.loca_item_bigimageview
				.setBackgroundResource(R.drawable.headimage_border);
		holdView.loca_item_bigimageview.setTag(nearLocaBean.getPhoto());
		holdView.loca_item_name.setText(nearLocaBean.getUsername());// 名字
		holdView.loca_item_loca.setText(nearLocaBean.getDistance());// 距离
		holdView.loca_item_time.setText(TimeUtil.getTimes(nearLocaBean
				.getLasttime()));// 时间
		String num = nearLocaBean.getOnSellCount();// 在售件数
		// A count of "0" or an empty count hides both the badge and its label. INVISIBLE keeps
		// their space, so the row layout does not shift.
		if (num.equals("0") || num.equals("")) {
			holdView.jiaobiao.setVisibility(View.INVISIBLE);
			holdView.zaishou.setVisibility(View.INVISIBLE);
		} else {
			holdView.jiaobiao.setVisibility(View.VISIBLE);
			holdView.zaishou.setVisibility(View.VISIBLE);
			holdView.jiaobiao.setText(num);
		}
		// 性别
		String babyState = nearLocaBean.getBabystate();
		// Null or "-1" hides the icon. "0", "1" and "2" choose an image, and any other value hides
		// it too. A recycled row may have hidden it, so it is shown again first.
		if (babyState != null && !babyState.equals("-1")) {
			holdView.imageView1.setVisibility(View.VISIBLE);
			if (babyState.equals("0")) {// 女
				holdView.imageView1.setImageResource(R.drawable.sign_girl);
			} else if (babyState.equals("1")) {// 男
				holdView.imageView1.setImageResource(R.drawable.sign_boy);
			} else if (babyState.equals("2")) {// 2 —准妈妈
				holdView.imageView1.setImageResource(R.drawable.sign_zhunmama);
			} else {
				holdView.imageView1.setVisibility(View.GONE);
			}
		} else {
			holdView.imageView1.setVisibility(View.GONE);// 性别
		}
		// 初始化卖等级的string
		String saleLvl = nearLocaBean.getSalelvlName();
		// An empty level name hides the whole sell block.
		if (saleLvl.equals("")) {
			holdView.sellLayout.setVisibility(View.GONE);
		} else {
			holdView.sellLayout.setVisibility(View.VISIBLE);
			holdView.sellLvl.setText(saleLvl);
		}
		// 初始化买等级的string
		String buyLvl = nearLocaBean.getBuylvlName();
		String buyNum = nearLocaBean.getBuyednum();
		// The buy block needs both a level name and a non-empty, non-zero purchase count.
		if (buyLvl.equals("") || buyNum == null || buyNum.equals("")
				|| buyNum.equals("0")) {
			holdView.buyLayout.setVisibility(View.GONE);
		} else {
			holdView.buyLayout.setVisibility(View.VISIBLE);
			holdView.buyLvl.setText(buyLvl);
		}
		// 关系
		String contact = nearLocaBean.getContact();
		// Only degrees 1 and 2 are shown, as the degree followed by the friend label; degree 2
		// also gets its own background colour.
		if (contact.equals("1")) {// 好友
			holdView.guanxi.setVisibility(View.VISIBLE);
			holdView.guanxi.setText(contact + "度好友");
		} else if (contact.equals("2")) {// 好友的好友
			holdView.guanxi.setVisibility(View.VISIBLE);
			holdView.guanxi.setText(contact + "度好友");
			holdView.guanxi.setBackgroundResource(R.color.friends2);
		} else {
			holdView.guanxi.setVisibility(View.GONE);
		}
		// 设定年龄
		String age = nearLocaBean.getBabyyear();
		// A null age leaves the age view's visibility and text as the previous binding left them;
		// "-1" hides it.
		if (age != null) {
			if (age.equals("-1")) {
				holdView.loca_item_age.setVisibility(View.GONE);
			} else {
				holdView.loca_item_age.setVisibility(View.VISIBLE);
				holdView.loca_item_age.setText(age);
			}
		}
	}
}
