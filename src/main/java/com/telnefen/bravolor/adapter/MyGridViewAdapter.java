/*
 * Feeds a grid whose first position is a header, and each later position shows two products side
 * by side from one shared list. getCount adds one header row to half the list, rounded up, and
 * keeps at least one product row when the list is empty. getView maps each position back to list
 * indices and passes the pair to show, which fills both cells and wires their taps. What the
 * header shows and opens depends on the isLogin flag given at construction. Product and share taps
 * reach the two callback interfaces only after they have been set.
 */
package com.telnefen.bravolor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;
import com.telnefen.bravolor.LoginActivity;
import com.telnefen.bravolor.PublishNewActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.YtApplication;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

public class MyGridViewAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Product thumbnails use a placeholder drawable while loading and show nothing for empty or
	 * failed URIs. Bitmaps are RGB_565, cached in memory and on disk, with corners rounded at
	 * radius 5.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_product_littleimage)
			.showImageForEmptyUri(null).showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(5)).imageScaleType(ImageScaleType.EXACTLY).build();
	/**
	 * Same caching as options, but the headbackground drawable is shown while loading and for
	 * empty or failed URIs, and no rounding is applied.
	 */
	public DisplayImageOptions options_headbackground = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.headbackground)
			.showImageForEmptyUri(R.drawable.headbackground).showImageOnFail(R.drawable.headbackground).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();
	/**
	 * Like options, but with the head_icon placeholder and a much larger corner radius of 450.
	 */
	public DisplayImageOptions options_headicon = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_icon)
			.showImageForEmptyUri(null).showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(450)).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();

	Activity context;
	private ArrayList<NewProductGridViewBean> list;
	/**
	 * Fixed at construction; it decides the header's content and what its taps open.
	 */
	boolean isLogin;
	NearLocaBean mybean = new NearLocaBean();
	/**
	 * Both listeners stay null until their setters are called, and taps are ignored while they are
	 * null.
	 */
	OnItemClick onItemClick;
	OnItemShareClick onItemShareClick;
	ImageView headBackground;

	/**
	 * Keeps the given list itself rather than a copy, so later changes to it appear when rows are
	 * next drawn. It also initializes the shared ImageLoader singleton with a default
	 * configuration for this context.
	 */
	public MyGridViewAdapter(Activity context, ArrayList<NewProductGridViewBean> list, boolean isLogin, NearLocaBean mybean) {
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.isLogin = isLogin;
		this.mybean = mybean;
	}

	public void setOnItemClickListener(OnItemClick oi) {
		this.onItemClick = oi;
	}
	public void setOnItemShareClick(OnItemShareClick oi){
		this.onItemShareClick = oi;
	}
	/**
	 * Receives the list index of the tapped product (the left cell's index or that plus one), not
	 * the adapter position.
	 */
	public interface OnItemClick {
		public void getClick(int position);
	}
	/**
	 * Receives the product's list index together with its image URL.
	 */
	public interface OnItemShareClick{
		public void getShareClick(int position,String url);
	}
	@Override
	public int getCount() {
		// One row for the header plus one per pair of products, rounded up; an empty list still
		// gives 2, so a blank product row sits under the header. For example, 4 items give 4/2+1 =
		// 3, and 5 items give 5/2+2 = 4, with the last row holding only item 4.
		int count = 2;
		if (list.size() == 0) {
			count = 2;
		} else if (list.size() % 2 == 0) {
			count = list.size() / 2 + 1;
		} else {
			count = list.size() / 2 + 2;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Position 0 is the header; each call inflates a fresh view, so nothing from an earlier
		// row carries over.
		if (position == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_gridview_adapter_header, null);
			new HoldView(convertView, 0);
			LinearLayout nogoods_layout = (LinearLayout) convertView.findViewById(R.id.my_head_nogoods);
			TextView nogoods_text = (TextView) convertView.findViewById(R.id.my_head_nogoods_text);
			LinearLayout add = (LinearLayout) convertView.findViewById(R.id.my_fragment_layout);
			ImageView my_head_nogoods_image = (ImageView) convertView.findViewById(R.id.my_head_nogoods_image);
			TextView nogoods_title = (TextView) convertView.findViewById(R.id.my_gridview_nogoods_title);
			// Logged in with no products, the no-goods panel leads to publishing; logged in with
			// products, the panel is hidden; logged out, the panel becomes a login prompt.
			if (isLogin) {
				if (list.size() == 0) {
					nogoods_layout.setVisibility(View.VISIBLE);
					nogoods_title.setVisibility(View.GONE);
					my_head_nogoods_image.setImageResource(R.drawable.yigou_bieren);
					nogoods_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent in = new Intent(context, PublishNewActivity.class);
							MobclickAgent.onEvent(context, "shangpinfabu");
							context.startActivity(in);
						}
					});
				} else {
					nogoods_layout.setVisibility(View.GONE);
				}
			} else {
				nogoods_title.setVisibility(View.GONE);
				nogoods_text.setText("登录才让看哦~点这里点这里");
				nogoods_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent in = new Intent(context, LoginActivity.class);
						in.putExtra("loginType", 0);
						context.startActivity(in);
					}
				});
			}
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads the isLogin value fixed at construction; logged-out users get the
					// application's login dialog instead of the publish screen.
					if (isLogin == true) {
						TCAgent.onEvent(context, "wode_fabushangpin");
						Intent in = new Intent(context, PublishNewActivity.class);
						MobclickAgent.onEvent(context, "shangpinfabu");
						context.startActivity(in);
					} else {
						YtApplication.getInstance().showdialogLogin(context, 0);
					}
				}
			});
		} else {
			Tools.getLog(0, "aaa", "position last ========= " + position);
			// Product rows start after the header, so pos = position - 1 and the row's left item
			// is list index pos*2; position 3 gives pos 2 and items 4 and 5.
			int pos = position - 1;
			Tools.getLog(0, "aaa", "position ========= " + pos);
			convertView = LayoutInflater.from(context).inflate(R.layout.my_gridview_adapter_item, null);
			HoldView holdView = new HoldView(convertView, 1);
			convertView.setTag(holdView);
			NewProductGridViewBean leftbean = null, rightbean = null;

			// With an empty list both beans stay null, and show hides both cells without reading
			// them.
			if (list.size() > 0) {
				leftbean = list.get(pos * 2);
				// The right item exists only when the list reaches past the left index, so the
				// last row of an odd-sized list has none.
				if (pos * 2 + 1 < list.size()) {
					rightbean = list.get(pos * 2 + 1);
				}
			}
			show(holdView, leftbean, rightbean, pos * 2);
		}

		return convertView;
	}

	private void show(HoldView holdView, final NewProductGridViewBean leftbean, final NewProductGridViewBean rightbean, final int left) {
		// INVISIBLE keeps the cells' space, so the empty row still takes its normal height.
		if (list.size() == 0) {
			holdView.rightLayout.setVisibility(View.INVISIBLE);
			holdView.leftLayout.setVisibility(View.INVISIBLE);
		} else {
			String proprice;
			imageLoader.displayImage(leftbean.getImageUrl(), holdView.imageLeft, options);
			proprice = leftbean.getProprice();
			// A price containing 元 loses its last character before the ￥ prefix and 元 suffix are
			// added, so "120元" shows as "￥120元" with the unit written once.
			if (proprice.contains("元")) {
				proprice = proprice.substring(0, proprice.length() - 1);
			}
			holdView.merchandise_newsa.setText(leftbean.getProductnews());
			String probidingCounta = leftbean.getInfo();
			// A missing or "0" bid count shows as 0 with the same suffix.
			if (probidingCounta == null || probidingCounta.equals("0")) {
				holdView.bida.setText("0人出价");
			} else {
				holdView.bida.setText(probidingCounta + "人出价");
			}
			holdView.priceLeft.setText("￥" + proprice + "元");
			// Taps report the left item's list index through the captured final parameter left.
			holdView.imageLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClick != null) {
						onItemClick.getClick(left);
					}
				}
			});
			holdView.shareLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onItemShareClick != null) {
						onItemShareClick.getShareClick(left,leftbean.getImageUrl());
						
					}
				}
			});
			// Without a right product the right cell is made invisible; every row view is freshly
			// inflated, so it never needs to be made visible again.
			if (rightbean != null) {
				imageLoader.displayImage(rightbean.getImageUrl(), holdView.imageRight, options);
				proprice = rightbean.getProprice();
				if (proprice.contains("元")) {
					proprice = proprice.substring(0, proprice.length() - 1);
				}
				holdView.merchandise_newsb.setText(rightbean.getProductnews());
				String probidingCountb = rightbean.getInfo();
				if (probidingCountb == null || probidingCountb.equals("0")) {
					holdView.bidb.setText("0人出价");
				} else {
					holdView.bidb.setText(probidingCountb + "人出价");
				}
				holdView.priceRight.setText("￥" + proprice + "元");
				holdView.imageRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onItemClick != null) {
							onItemClick.getClick(left + 1);
						}
					}
				});
				holdView.shareRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onItemShareClick != null) {
							onItemShareClick.getShareClick(left+1,rightbean.getImageUrl());
							
						}
					}
				});
			} else {
				holdView.rightLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			headBackground.setImageBitmap((Bitmap)msg.obj);
		}
	};
	/**
	 * Looks up the views for one row type: type 0 (header) binds nothing, and type 1 binds both
	 * cells' image, share icon, price, description and bid views.
	 */
	public class HoldView {
		public ImageView imageLeft, imageRight, shareLeft, shareRight;
		public TextView bida, bidb, priceLeft, priceRight, merchandise_newsa, merchandise_newsb, head_name;
		public RelativeLayout rightLayout, leftLayout;

		@SuppressLint("CutPasteId")
		public HoldView(View convertView, int rowType) {
			switch (rowType) {
			case 0:
				
				break;
			case 1:
				imageLeft = (ImageView) convertView.findViewById(R.id.image_left);
				imageRight = (ImageView) convertView.findViewById(R.id.image_right);
				shareLeft = (ImageView) convertView.findViewById(R.id.imageView1);
				shareRight = (ImageView) convertView.findViewById(R.id.imageView2);
				priceLeft = (TextView) convertView.findViewById(R.id.price_left);
				priceRight = (TextView) convertView.findViewById(R.id.price_right);
				

				merchandise_newsa = (TextView) convertView.findViewById(R.id.merchandise_newsa);
				merchandise_newsb = (TextView) convertView.findViewById(R.id.merchandise_newsb);

				bida = (TextView) convertView.findViewById(R.id.bida);
				bidb = (TextView) convertView.findViewById(R.id.bidb);

				rightLayout = (RelativeLayout) convertView.findViewById(R.id.rightLayout);
				leftLayout = (RelativeLayout) convertView.findViewById(R.id.leftLayout);
				break;

			default:
				break;
			}

		}
	}
}
