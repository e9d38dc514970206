/*
 * Shows search results, one row per product bean. getView reuses a row's HoldView through its tag,
 * and show fills the row. It requests the product image only when the image view's tag holds a
 * different URL, sets the story text and a "distance | time" line, and shows the price with a ￥
 * prefix. Tapping the row passes its position and product id to the setonSearchClickItem listener
 * set through setOnClickItem.
 */
package com.telnefen.bravolor.adapter;

import android.content.Context;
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
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.util.TimeUtil;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {

	private ArrayList<ProductBean> list;
	Context context;
	
	/**
	 * Shared singleton loader, initialised with a default configuration in the constructor.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 		//图片缓存
	
	/**
	 * Same loading options as the other lists, except for a corner radius of 20.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(null)	//默认图片
	.showImageForEmptyUri(null)								//url爲空图片
	.showImageOnFail(null)									//加载失败图片
	.bitmapConfig(Bitmap.Config.RGB_565)					//设置图片的解码类型
	.displayer(new RoundedBitmapDisplayer(20))				//圆角图片
	.cacheInMemory(true)									//设置立即缓存
	.cacheOnDisc(true)
	.imageScaleType(ImageScaleType.EXACTLY)					//设置图片以如何的编码方式显示
	.build();//构建完成
	
	public SearchListAdapter(Context context,ArrayList<ProductBean> list,NearLocaBean bean){
		this.context=context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));		//初始化图片缓存区
		this.list=list;
		this.bean=bean;
	}

	/**
	 * One row per product with no placeholder, so an empty list shows no rows.
	 */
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
		ProductBean product=list.get(position);
		HoldView holdView=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.search_list_item, null);
			holdView=new HoldView(convertView);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		show(holdView,product,position);
		return convertView;
	}
	
	//显示商品数据
	private void show(HoldView holdView,final ProductBean product,final int position){
		// The tag holds the image URL last requested for this view. A recycled row showing the
		// same product is not reloaded.
		Object object = holdView.loca_item_bigimageview.getTag();
		if (object==null || !object.toString().equals(product.getProductimage())) {
			imageLoader.displayImage(product.getProductimage(), holdView.loca_item_bigimageview,options);	//加载图片
		}
		holdView.loca_item_bigimageview.setTag(product.getProductimage());
		holdView.loca_item_name.setText(product.getProductStory());
		
		Tools.getLog(0, "aaa", "product.getProductuseractiontime() ==== "+product.getProductuseractiontime());
		Tools.getLog(0, "aaa", "TimeUtil.getTimes(product.getProductuseractiontime()) ==== "+TimeUtil.getTimes(product.getProductuseractiontime()));
		
		
		// Example: distance D and time T give "D | T".
		holdView.loca_name.setText(product.getProductuserdistan()+" | "+ TimeUtil.getTimes(product.getProductuseractiontime()));
		// Drops the last character. Example: "25元" has length 3, substring(0, 2) gives "25", and
		// the row shows ￥25.
		if(product.getPrice().contains("元")){
			String price=product.getPrice().substring(0,product.getPrice().length()-1);
			holdView.loca_pice.setText("￥"+price);
		}else{
			// A price without 元 is shown as given, e.g. "25" becomes ￥25.
			holdView.loca_pice.setText("￥"+product.getPrice());
		}
		
		// The listener sits on the whole row layout, so a tap anywhere in the row counts.
		holdView.search_list_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// No null check, so setOnClickItem must run before a row can be tapped. position
				// is the row that show was called for.
				clickItem.getClick(position, product.getProductid());
			}
		});
	}
	
	/**
	 * Keeps a row's views found once, so recycled rows skip findViewById.
	 */
	public class HoldView{
		public RelativeLayout search_list_layout;
		public TextView loca_item_name,loca_name,loca_pice;
		public ImageView loca_item_bigimageview;	//商品图
		public TextView loca_item_lvl,loca_item_text_imagenum;
		public HoldView(View convertView){
			loca_item_bigimageview=(ImageView) convertView.findViewById(R.id.loca_item_bigimageview);
			loca_item_name=(TextView) convertView.findViewById(R.id.loca_item_name);
			loca_name=(TextView) convertView.findViewById(R.id.name);
			loca_pice=(TextView) convertView.findViewById(R.id.pice);
			
			search_list_layout=(RelativeLayout) convertView.findViewById(R.id.search_list_layout);
		}
	}

	/**
	 *搜索界面购买物品的单击事件
	 */
	private setonSearchClickItem clickItem;
	
	/**
	 * Callback for a tapped result; receives the row position and its product id.
	 */
	public interface setonSearchClickItem {
		void getClick(int position,String productid);
	}
	
	/**
	 * Rows already drawn use the new listener, because their handlers read the field at tap time.
	 */
	public void setOnClickItem(setonSearchClickItem clickItem){
		this.clickItem=clickItem;
	}
	
	private NearLocaBean bean;
	
}
