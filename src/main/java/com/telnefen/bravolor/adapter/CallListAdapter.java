/*
 * Shows a two-party chat as list rows, one row per TwoTalkBean, in list order. getView picks an
 * outgoing or received row layout for each message and loads the avatar through the shared
 * ImageLoader. It then hands the row to show, which renders either the text or an image. Tapping
 * an image passes that message's content string to the OnQuerenClick callback supplied by the
 * caller.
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
import com.telnefen.bravolor.bean.TwoTalkBean;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

/**
 * 适配器
 */
public class CallListAdapter extends BaseAdapter {
	Context context;
	String userHead;
	private ArrayList<TwoTalkBean> list;
	OnQuerenClick click;
	/**
	 * The process-wide ImageLoader singleton; the constructor initialises it before getView can
	 * call displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * No placeholder image is set for loading, empty address or failure. RGB_565 stores two bytes
	 * per pixel. Bitmaps are cached in memory and on disk and scaled exactly to the target view.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).showImageForEmptyUri(null)
			.showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	public CallListAdapter(Context context, ArrayList<TwoTalkBean> list,
			String userHead, OnQuerenClick click) {
		super();
		this.context = context;
		// Must run before the first displayImage call in getView, since the loader has to be
		// configured before it can load anything.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.userHead = userHead;
		this.click = click;
		Tools.getLog(0, "aaa", "userHead === " + userHead);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		TwoTalkBean callBean = list.get(position);
		// "1" marks the current user's own message. It gets the outgoing layout and the userHead
		// passed to the constructor. Other messages get the received layout and the sender photo
		// from the bean.
		if (callBean.getIsmyself().equals("1")) {
			// convertView is ignored and a new row is inflated on every call. The layout depends
			// on which side sent the message, so a recycled row could have the wrong layout. A
			// null flag from getIsmyself throws NullPointerException.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.call_list_item_to, null);
			holdView = new HoldView(convertView);
			imageLoader.displayImage(userHead, holdView.head, options);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_received_message, null);
			holdView = new HoldView(convertView);
			imageLoader.displayImage(callBean.getPhoto(), holdView.head,
					options);
		}
		show(holdView, callBean);
		return convertView;
	}

	private void show(HoldView holdView, final TwoTalkBean twoBean) {
		// Only "0" is treated as text. Any other value makes getContext an image address; the text
		// view is then hidden and the image is shown instead.
		if (twoBean.getIsImage().equals("0")) {
			holdView.image.setVisibility(View.GONE);
			holdView.text.setText(twoBean.getContext());
		} else {
			imageLoader.displayImage(twoBean.getContext(), holdView.image,
					options);
			holdView.text.setVisibility(View.GONE);
			// The listener captures twoBean, so a tap reports this row's image address; click must
			// be non-null by the time of the tap.
			holdView.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					click.getClick(twoBean.getContext());
				}
			});
		}
	}

	/**
	 * Both row layouts must contain the head, image and talk ids, because show uses all three
	 * fields without null checks.
	 */
	public class HoldView {
		public ImageView image;
		public ImageView head;
		public TextView text;

		public HoldView(View view) {
			head = (ImageView) view.findViewById(R.id.head);
			image = (ImageView) view.findViewById(R.id.image);
			text = (TextView) view.findViewById(R.id.talk);
		}
	}

	/**
	 * Receives the content string of the image message that was tapped.
	 */
	public interface OnQuerenClick {
		void getClick(String url);
	}
}
