/*
 * Backs a photo-picking GridView that holds the file paths of chosen images. While fewer than
 * maxnum paths are held, it appends one extra add cell at the end. Each add method changes the
 * list, calls notifyDataSetChanged and then setlayoutparams, which sets the GridView height to
 * cover every row so it can sit inside a ScrollView. getView draws path cells through
 * showimageview, which loads a file only when the cell's tag holds a different path, and draws the
 * add cell with a selector drawable.
 */
package com.telnefen.bravolor.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.gallety.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telnefen.bravolor.BaseActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.YtApplication;
import com.telnefen.bravolor.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ReleaseAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every instance and changing it changes getCount for all of them.
	 */
	public static int maxnum=6;  //能够选择照片的最大数目
	
	private  ArrayList<String> list = new ArrayList<String>();	//图片列表
	GridView gridView;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 		//图片缓存
	
	DisplayImageOptions options;
	
	
	public ReleaseAdapter(GridView gridView) {
		this.gridView=gridView;
		
		options= new DisplayImageOptions.Builder()
				.showImageOnLoading(null)	//默认图片
				.showImageForEmptyUri(null)								//url爲空图片
				.showImageOnFail(null)									//加载失败图片
				.bitmapConfig(Bitmap.Config.RGB_565)					//设置图片的解码类型
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)					//设置图片以如何的编码方式显示
				.build();//构建完成
	}

	/**
	 * Returns the live list, not a copy. Changes made through it skip both notifyDataSetChanged
	 * and the height update.
	 */
	public List<String> getlist(){
		return list;
	}
	public void addlist(List<String> listtemp){   //添加图片列表
		list.addAll(listtemp);
		notifyDataSetChanged();
		setlayoutparams();
	}
	
	
	//设置界面的高度  用于ScrollView
	private void setlayoutparams(){
		// Height = cell side × rows + 18dp, where cell side = (screen width − 26dp) / 4 in integer
		// division and rows = size / 4 + 1. Example: a 1080px screen at density 3 gives (1080 −
		// 78) / 4 = 250; with 5 paths, rows = 2 and the height is 250 × 2 + 54 = 554. With 4
		// paths, rows is also 2, which leaves room for the add cell.
		int dheigth=(BaseActivity.ScreenWidth-DisplayUtil.dip2px(YtApplication.getInstance(), 26))/4*(list.size()/4+1)+DisplayUtil.dip2px(YtApplication.getInstance(), 18);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dheigth);
		gridView.setLayoutParams(params);
	}
	/**
	 * Replaces the current paths instead of appending to them.
	 */
	public void addclearlist(List<String> listtemp){  //只是同一次的用
		list.clear();
		list.addAll(listtemp);
		notifyDataSetChanged();
		setlayoutparams();
	}
	
	public void additem(String filename){     //添加单个
		list.add(filename);
		notifyDataSetChanged();
		setlayoutparams();
	}

	/**
	 * Example: 3 paths give 4 cells, the last being the add cell. 6 or more paths give 6 cells,
	 * all images, so paths after the sixth are not shown.
	 */
	@Override
	public int getCount() {
		//如果添加的图片大于 最大的数目则只显示 最大的数目
		return list.size()<maxnum?list.size()+1 : maxnum;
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
		HoldView holdView=null;
		if(convertView==null){
			convertView=LayoutInflater.from(YtApplication.getInstance()).inflate(R.layout.release_item_layout, null);
			holdView=new HoldView(convertView);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		if(position<getCount()-1){		//非最后一个则为 图片
			showimageview(position,holdView);
		}else{//最后一个为  添加
			// With maxnum or more paths, the last cell shows the path at index maxnum − 1 instead
			// of the add button.
			if(list.size()<maxnum){
				holdView.mImageView.setImageResource(R.drawable.release_gallery_selector);
				// The view no longer shows a path, so a later showimageview loads it again.
				holdView.mImageView.setTag(null);
			}else{  //超过界限  显示最后一张图片
				showimageview(position,holdView);
			}
		}
		
		
		return convertView;
	}
	
	private void showimageview(int position, HoldView holdView){
		String path=list.get(position);
		// The tag holds the path this view last loaded. A recycled view already showing the same
		// path is not reloaded.
		if(holdView.mImageView.getTag()==null ||!holdView.mImageView.getTag().toString().equals(path)){
			imageLoader.displayImage("file://" + path, holdView.mImageView, options);
		}
		holdView.mImageView.setTag(path);
	}
	
	/**
	 * Keeps the cell's RoundedImageView so recycled cells skip findViewById.
	 */
	public class HoldView{
		public RoundedImageView mImageView;
		public HoldView(View convertView){
			mImageView=(RoundedImageView) convertView.findViewById(R.id.release_item_image);
		}
	}
}
