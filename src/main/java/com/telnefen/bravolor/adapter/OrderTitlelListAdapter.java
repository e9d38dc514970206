/*
 * Binds a list of ApplyBean entries into rows. Each row shows a title, a badge image, a colored
 * bottom bar and a nested ListView of that entry's apply list. getView reuses row views through a
 * HoldView tag and passes each bind to show. show builds a fresh inner adapter and click listener
 * on every bind. A click inside a nested list is reported to the constructor's OnItemItemClick as
 * the pair (outer row, inner position).
 */
package com.telnefen.bravolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.ApplyBean;
import com.telnefen.bravolor.util.LvHeightUtil;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class OrderTitlelListAdapter extends BaseAdapter {

	/**
	 * Shared singleton loader, which the constructor configures with defaults from the given
	 * context before any row is bound.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are decoded as RGB_565 and cached in memory and on disc; the loading, empty-URI and
	 * failure images are all null, so no placeholder drawable is set.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).showImageForEmptyUri(null)
			.showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	Context context;
	private ArrayList<ApplyBean> list;
	OnItemItemClick listener;

	public OrderTitlelListAdapter(Context context, ArrayList<ApplyBean> list,OnItemItemClick listener) {
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.listener = listener;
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
		final ApplyBean applyBean = list.get(position);
		HoldView holdView = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child lookups are cached in the tag; otherwise the HoldView stored at that earlier
		// inflate is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_title_list_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		show(position, holdView, applyBean);
		return convertView;
	}

	private void show(final int upPosition, final HoldView holdView, ApplyBean applyBean) {

		holdView.orderTitle.setText(applyBean.getProducttitle());
		
		// Contact flag 0 greys the bottom bar; any other value, such as 1 or -1, turns it azure.
		if(applyBean.getProductcontact() == 0){
			holdView.loca_item_bottom.setBackgroundResource(R.color.btn_gray);
		}else{
			holdView.loca_item_bottom.setBackgroundResource(R.color.azure);
			
		}
		
		imageLoader.displayImage(applyBean.getProductphoto(),holdView.jiaobiao,options);
		// A new inner adapter is built on every bind, so a recycled row shows the current entry's
		// apply list rather than the one it was last bound to.
		holdView.listView.setAdapter(new OrderInfolListAdapter(context, applyBean.getApplyList()));
		// The listener is also replaced on each bind, so the captured upPosition always matches
		// the row now shown, even in a recycled view.
		holdView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				/**
				 * position:listview的子位置
				 * upPosition：listview的父位置
				 * */
				Tools.getLog(0, "aaa", "position ===== "+ position);
				Tools.getLog(0, "aaa", "upPosition ===== "+ upPosition);
				// listener is called without a null check, so the constructor must get a non-null
				// listener.
				listener.getClick(upPosition,position);
				
			}
		});
		// Runs after setAdapter so the nested list is sized against this entry's items.
		LvHeightUtil.setListViewHeightBasedOnChildren(holdView.listView);
	}

	public class HoldView {
		public TextView orderTitle;
		public ImageView jiaobiao;
		public ListView listView;
		View loca_item_bottom;
		public HoldView(View convertView) {
			 orderTitle = (TextView) convertView.findViewById(R.id.order_title);
			 jiaobiao = (ImageView) convertView.findViewById(R.id.jiaobiao);
			 listView = (ListView) convertView.findViewById(R.id.listview);
			 loca_item_bottom = convertView.findViewById(R.id.loca_item_bottom);
		}

	}
	
	/**
	 * upPosition is the outer row and position is the row inside its nested list; for example, the
	 * third inner item of the first row gives (0, 2).
	 */
	public interface OnItemItemClick
	{
		void getClick(int upPosition, int position);
	}

}
