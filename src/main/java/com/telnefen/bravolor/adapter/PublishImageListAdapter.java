/*
 * Fills a grid of six image cells from a list of image beans, one cell per position. getView
 * reuses a cell's HoldView through the view tag, uses an empty bean for positions past the end of
 * the list, and then lets show choose the image source. A URL containing "http" is loaded as
 * given, any other non-null string is loaded as a local file, and a null URL gets a blank
 * background. The cell whose position equals itemIndex, set through setItemIndex, also gets the
 * add-photo background.
 */
package com.telnefen.bravolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.ImageListBean;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

public class PublishImageListAdapter extends BaseAdapter{

	private ArrayList<ImageListBean> list;
	Context context;
	
	/**
	 * Shared singleton loader. The constructor initialises it with a default configuration before
	 * any cell is drawn.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 		//图片缓存
	
	/**
	 * Applied to every cell: RGB_565 decoding, corners rounded with radius 10, memory and disc
	 * caching, and scaling to fit the view exactly.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(null)	//默认图片
	.showImageForEmptyUri(null)								//url爲空图片
	.showImageOnFail(null)									//加载失败图片
	.bitmapConfig(Bitmap.Config.RGB_565)					//设置图片的解码类型
	.displayer(new RoundedBitmapDisplayer(10))				//圆角图片
	.cacheInMemory(true)									//设置立即缓存
	.cacheOnDisc(true)
	.imageScaleType(ImageScaleType.EXACTLY)					//设置图片以如何的编码方式显示
	.build();//构建完成
	
	public PublishImageListAdapter(Context context,ArrayList<ImageListBean> list){
		this.context=context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));		//初始化图片缓存区
		this.list=list;
	}

	/**
	 * Always six cells, whatever the list size. getView fills the cells beyond the list itself.
	 */
	@Override
	public int getCount() {
		//固定显示6个
		return 6;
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
	 * Position of the cell that shows the add-photo background. It is 0 until setItemIndex is
	 * called, so the first cell is marked by default.
	 */
	int itemIndex ;
	public void setItemIndex(int itemIndex){
		this.itemIndex=itemIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageListBean imageBean = null;
		// Example: with three images, positions 3, 4 and 5 each get a fresh ImageListBean instead
		// of indexing past the list.
		if (position>=list.size()) {
			 imageBean = new ImageListBean();
		}else {
			 imageBean = list.get(position); 
		}
		HoldView holdView=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.deal_info_list_item, null);
			holdView=new HoldView(convertView);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		show(holdView,imageBean,position);
		return convertView;
	}
	
	//显示图片
		private void show(HoldView holdView,ImageListBean imageBean,int position){
			if (imageBean.getImgUrl()!=null){
				if (imageBean.getImgUrl().contains("http")) {
					imageLoader.displayImage(imageBean.getImgUrl(),holdView.it_head ,options);	//加载图片
				}else {
					imageLoader.displayImage("file://"+imageBean.getImgUrl(),holdView.it_head ,options);	//加载图片
				}
			
				Tools.getLog(0, "aaa", "orderBean.getImageUrl() === "+imageBean.getImgUrl());
			}else{
				holdView.it_head.setBackgroundResource(R.drawable.fabu_kongbai);
				Tools.getLog(0, "aaa", "orderBean.getImageUrl() == null");
			}
			
			// Runs after the URL branch, so the itemIndex cell gets the add-photo background
			// whether or not it has a URL.
			if (position==itemIndex) {
				holdView.it_head.setBackgroundResource(R.drawable.icon_photo_add);
			}
			
		}
		
		/**
		 * Keeps the cell's two ImageViews found once, so recycled cells skip findViewById. show
		 * only uses it_head.
		 */
		public class HoldView{
			public ImageView it_head,imgSign;
			public HoldView(View convertView){
				it_head=(ImageView) convertView.findViewById(R.id.order_head);
				imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			}
		}

	
}
