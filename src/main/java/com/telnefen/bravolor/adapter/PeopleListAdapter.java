/*
 * Binds ProductListBean items into rows with a large image, title, info text, owner name, price
 * and a colored corner badge. getView reuses row views through a HoldView tag and passes each item
 * to show. The NearLocaBean given to the constructor supplies the owner name for any product that
 * carries no bean of its own. Image loading is skipped when a recycled view already holds the same
 * URL, which is tracked through the image view's tag.
 */
package com.telnefen.bravolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.ProductListBean;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

public class PeopleListAdapter extends BaseAdapter {

	/**
	 * Shared singleton loader, which the constructor configures with defaults from its context.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).showImageForEmptyUri(null)
			.showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	Context context;
	private ArrayList<ProductListBean> list;
	/**
	 * Fallback owner used for the name of products whose own bean is null.
	 */
	private NearLocaBean bean;

	public PeopleListAdapter(Context context,
			ArrayList<ProductListBean> list,NearLocaBean bean) {
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.bean = bean;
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
		final ProductListBean product = list.get(position);
		HoldView holdView = null;
		// No recycled row: inflate the layout and keep its child views in the tag so later binds
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.people_list_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		show(holdView, product);
		return convertView;
	}

	private void show(HoldView holdView, ProductListBean product) {
		// Only reload the image when the recycled view shows a different URL
		Object tag = holdView.loca_item_bigimageview.getTag();
		// A null tag means a freshly inflated view; otherwise, matching the last URL avoids
		// re-requesting the same image when the same product is bound again, for example on
		// scrolling back.
		if (tag==null || !tag.toString().equals(product.getIndexImg())) {
			imageLoader.displayImage(product.getIndexImg(),
					holdView.loca_item_bigimageview, options);
		}
		
		// Stored after the check so the next bind of this view compares against the URL just
		// shown.
		holdView.loca_item_bigimageview.setTag(product.getIndexImg());
		holdView.loca_item_name.setText(product.getProducttitle());
		holdView.loca_info.setText(product.getProductinfo());
		if(product.getBean()!=null){
			holdView.loca_name.setText(product.getBean().getUsername());
		}else{
			// This branch calls bean.getUsername(), so bean must be non-null whenever a product
			// has no bean of its own.
			holdView.loca_name.setText(bean.getUsername());
		}
	
		Log.e("aaa", "product.getContact() ==== " + product.getContact());
		
		// Contact codes: "-1" hides the badge, and "0", "1" and "2" pick the yellow, red and blue
		// drawables; "-2" leaves the badge as it was. getContact() must be non-null because equals
		// is called on it.
		if(!product.getContact().equals("-2")){
			// Set visible first, so a view recycled from a "-1" row shows the badge again for
			// codes 0 to 2.
			holdView.jiaobiao.setVisibility(View.VISIBLE);
			if(product.getContact().equals("-1")){
				holdView.jiaobiao.setVisibility(View.GONE);
			}else if(product.getContact().equals("0")){
				holdView.jiaobiao.setImageResource(R.drawable.jiaobiao_yellow);
			}else if(product.getContact().equals("1")){
				holdView.jiaobiao.setImageResource(R.drawable.jiaobiao_red);
			}else if(product.getContact().equals("2")){
				holdView.jiaobiao.setImageResource(R.drawable.jiaobiao_blue);
			}
		}else{
			if(bean == null){
				Tools.getLog(0, "aaa", " bean == null");
			}
		}
		holdView.loca_pice.setText((product.getProductprice()));
	}

	/**
	 * Holds the child views found once per inflated row; loca_item_lvl and loca_item_text_imagenum
	 * are never looked up in the constructor and stay null.
	 */
	public class HoldView {
		public ImageView loca_item_bigimageview;
		public TextView loca_item_lvl;
		public TextView loca_item_name;
		public TextView loca_name;
		public TextView loca_item_text_imagenum;
		public TextView loca_pice;
		public TextView loca_info;
		public ImageView jiaobiao;

		public HoldView(View convertView) {
			loca_item_bigimageview = (ImageView) convertView
					.findViewById(R.id.loca_item_bigimageview);
			loca_item_name = (TextView) convertView.findViewById(R.id.loca_item_name);
			loca_name = (TextView) convertView.findViewById(R.id.name);
			loca_pice = (TextView) convertView.findViewById(R.id.pice);
			loca_info = (TextView) convertView.findViewById(R.id.info);
			jiaobiao = (ImageView) convertView.findViewById(R.id.jiaobiao);
		}

	}

}
