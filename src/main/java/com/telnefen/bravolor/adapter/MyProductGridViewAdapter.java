/*
 * Feeds a grid whose rows each show two products from one list: a left item at index 2p and a
 * right one at 2p+1. getView recycles row views through a HoldView stored as the view's tag and
 * hands the pair to show. show loads the images, sets the price and user-name text, and wires the
 * taps. Taps reach the OnItemClick listener as list indices, and only once a listener has been
 * set.
 */
package com.telnefen.bravolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

public class MyProductGridViewAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Thumbnails use a loading placeholder and RGB_565 bitmaps, are cached in memory and on disk,
	 * and have corners rounded at radius 20.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_product_littleimage)
			.showImageForEmptyUri(null).showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(20)).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	Activity context;
	private ArrayList<NewProductGridViewBean> list;

	OnItemClick onItemClick;

	public MyProductGridViewAdapter(Activity context,
			ArrayList<NewProductGridViewBean> list) {
		this.context = context;
		// Initializes the shared ImageLoader singleton with a default configuration for this
		// context; the list is kept by reference, not copied.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClick oi) {
		this.onItemClick = oi;
	}

	/**
	 * Receives the list index of the tapped product, not the row position.
	 */
	public interface OnItemClick {
		public void getClick(int position);
	}

	@Override
	public int getCount() {
		// Rows are half the list rounded up: 4 items give 2 rows and 5 give 3; an empty list gives
		// 0, so no row is requested.
		int size = list.size();
		int count = 0;
		if (size % 2 == 0) {
			count = size / 2;
		} else {
			count = size / 2 + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Row p holds items 2p and 2p+1; the left one stands for the row.
		return list.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Only a new view is inflated and bound; a recycled view brings its holder in its tag, so
		// show must set every field again for each row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wantobuy_adapter_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		NewProductGridViewBean leftbean = null, rightbean = null;
		// position*2 always falls inside the list because getCount rounds up, so only the right
		// item can be missing.
		leftbean = list.get(position * 2);
		if (position * 2 + 1 < list.size()) {
			rightbean = list.get(position * 2 + 1);
		}
		show(holdView, leftbean, rightbean, position * 2);
		return convertView;
	}

	private void show(HoldView holdView, final NewProductGridViewBean leftbean,
			final NewProductGridViewBean rightbean, final int left) {
		Tools.getLog(0, "aaa", "aaaaaaaaaaaaaaaa");
		imageLoader.displayImage(leftbean.getImageUrl(), holdView.imageLeft,
				options);
		String proprice = leftbean.getProprice();
		// A price containing 元 loses its last character before the ￥ prefix is added, so "35元"
		// shows as "￥35".
		if (proprice.contains("元")) {
			proprice = proprice.substring(0, proprice.length() - 1);
		}
		// In the left cell, the view named priceRight carries the price and priceLeft carries the
		// other user's name.
		holdView.priceRight.setText("￥" + proprice);
		holdView.priceLeft.setText(leftbean.getOtherUserName());
		// The whole left layout is the tap target; each bind replaces the listener left over from
		// a recycled row.
		holdView.leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClick != null) {
					onItemClick.getClick(left);
				}
			}
		});
		// The last row of an odd-sized list has no right item. A recycled last row hid the right
		// cell, so it is shown again for a row with two items.
		if (rightbean != null) {
			holdView.rightLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(rightbean.getImageUrl(),
					holdView.imageRight, options);
			proprice = rightbean.getProprice();
			if (proprice.contains("元")) {
				proprice = proprice.substring(0, proprice.length() - 1);
			}
			holdView.priceRight2.setText("￥" + proprice);
			holdView.priceLeft2.setText(rightbean.getOtherUserName());
			holdView.rightLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClick != null) {
						onItemClick.getClick(left + 1);
					}
				}
			});
		} else {
			holdView.rightLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds both cells' views of one wantobuy_adapter_item row, so the lookups happen once per
	 * inflated view.
	 */
	public class HoldView {
		public ImageView imageLeft, imageRight;
		public TextView priceRight, priceLeft, priceRight2, priceLeft2;
		public RelativeLayout rightLayout, leftLayout;

		public HoldView(View convertView) {
			imageLeft = (ImageView) convertView.findViewById(R.id.image_left);
			imageRight = (ImageView) convertView.findViewById(R.id.image_right);

			priceLeft2 = (TextView) convertView.findViewById(R.id.leftText2);
			priceRight2 = (TextView) convertView.findViewById(R.id.rightText2);
			priceLeft = (TextView) convertView.findViewById(R.id.leftText);
			priceRight = (TextView) convertView.findViewById(R.id.rightText);

			rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.rightLayout);
			leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.leftLayout);
		}
	}
}
