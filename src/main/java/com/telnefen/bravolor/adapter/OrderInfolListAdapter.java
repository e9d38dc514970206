/*
 * Shows one row per order entry, with the user's photo, name, apply message and a coloured corner
 * badge chosen by the entry's contact value. Row views are recycled through a HoldView kept in the
 * view's tag, and show rewrites every one of its views for the current entry.
 */
package com.telnefen.bravolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.OrderBean;

import java.util.ArrayList;

public class OrderInfolListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * No placeholder image in any state; bitmaps are RGB_565 and cached in memory and on disk.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).showImageForEmptyUri(null)
			.cacheInMemory(true).showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	Context context;
	private ArrayList<OrderBean> list;

	public OrderInfolListAdapter(Context context, ArrayList<OrderBean> list) {
		this.context = context;
		// Initializes the shared ImageLoader singleton with a default configuration; the list is
		// kept by reference.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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

		OrderBean orderBean = list.get(position);

		HoldView holdView;
		// A new view is inflated and bound once; a recycled view reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_info_list_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		show(holdView, orderBean);
		return convertView;
	}

	private void show(HoldView holdView, OrderBean orderBean) {
			imageLoader.displayImage(orderBean.getUserphoto(), holdView.it_head, options);
			holdView.userName.setText(orderBean.getUsername());
			holdView.time.setText(orderBean.getApplymess());
			
			// Contact 0, 1 and 2 pick the yellow, red and blue badges, and any other value sets
			// the toumingimg drawable. Since every case sets an image, a recycled row never keeps
			// the previous entry's badge.
			switch(orderBean.getContact()){
			case 0:
				holdView.jiaobiao.setImageResource(R.drawable.jiaobiao_yellow);
				break;
			case 1:
				holdView.jiaobiao.setImageResource(R.drawable.jiaobiao_red);
				break;
			case 2:
				holdView.jiaobiao.setImageResource(R.drawable.jiaobiao_blue);
				break;
			
			default:
				holdView.jiaobiao.setImageResource(R.drawable.toumingimg);
				break;
			}
	}

	/**
	 * Caches the four views of one order_info_list_item row; the view held in time is filled with
	 * the entry's apply message.
	 */
	public class HoldView {
		public ImageView it_head; // 头像
		public TextView userName, time;
		public ImageView jiaobiao;
		public HoldView(View convertView) {
			it_head = (ImageView) convertView.findViewById(R.id.order_head);
			userName = (TextView) convertView.findViewById(R.id.order_name);
			time = (TextView) convertView.findViewById(R.id.order_info);
			jiaobiao = (ImageView) convertView.findViewById(R.id.imageView1);

		}
	}
}
