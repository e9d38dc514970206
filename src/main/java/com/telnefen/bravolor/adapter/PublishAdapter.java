/*
 * Shows a grid of chosen local image paths, followed by an "add" cell while fewer than maxnum
 * images are held. Each method that changes the list notifies the grid and then resizes the
 * GridView's height to fit its rows. getView shows either an image or the add selector. Each image
 * view's tag remembers the path it last loaded, so the same file is not loaded again.
 */
package com.telnefen.bravolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.telnefen.bravolor.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends BaseAdapter
{
	/**
	 * Static and public, so changing it affects every instance; getCount never returns more than
	 * this.
	 */
	public static int maxnum = 9;
	
	private List<String> list = new ArrayList<String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options ;
	 GridView gridView;
	 Context mContext ;
	public PublishAdapter(GridView gridView,Context mContext)
	{
		this.gridView=gridView;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	    
		this.mContext=mContext;
	}
	
	
	public List<String> getlist()
	{
		// Returns the live list, so edits made through it skip both notifyDataSetChanged and the
		// resize.
		return list;
	}
	
	
	/**
	 * 添加
	 * @param listtemp
	 */
	public void addlist(List<String> listtemp)
	{
		list.addAll(listtemp);
		notifyDataSetChanged();
		setlayoutparams();
	}
	
	private void setlayoutparams() 
	{
		 // Treats cells as square: a cell is a quarter of the screen width minus 26dp. The height
		 // covers size/4 + 1 rows plus 18dp, so 3 images give one row and 4 give two, making room
		 // for the add cell on a new row.
		 int h=(BaseActivity.ScreenWidth-DisplayUtil.dip2px(mContext, 26.0F))/4;
     h=h*((list.size()/4)+1)+DisplayUtil.dip2px(mContext, 18.0F);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		gridView.setLayoutParams(lp);
	}

	/**
	 * 清空 添加
	 * @param listtemp
	 */
	public void addclearlist(List<String> listtemp) 
	{
		list.clear();
		list.addAll(listtemp);
		notifyDataSetChanged();
		setlayoutparams();
	}
	
	
	public void additem(String filename)
	{
		list.add(filename);
		notifyDataSetChanged();
		setlayoutparams();
	}
	
	@Override
	public int getCount() {
		// Below the limit there is one extra slot for the add cell; at 9 or more images only the
		// first 9 are shown, with no add cell.
		return list.size()<maxnum?list.size()+1:maxnum;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.release_item_layout, null);
			holdView = new HoldView(convertView);	
			
			convertView.setTag(holdView);
		}

		else
		{
			holdView = (HoldView) convertView.getTag();
		}
		
		if (position < getCount()-1) 
		{			
				showimageview(position,holdView);
		}
		else
		{
			// When the list is full, the last slot holds the ninth image instead of the add
			// selector.
			if (list.size()<maxnum) {
				holdView.mImageView.setImageResource(R.drawable.release_gallery_selector);
				// The view no longer shows a path, so a later showimageview loads it again.
				holdView.mImageView.setTag(null);
			}else
			{
				showimageview(position,holdView);
			}
		}
		return convertView;
	}


    private void showimageview(int position,HoldView holdView) 
    {
    	String path=list.get(position);
    	
		if (holdView.mImageView.getTag()==null||(!(holdView.mImageView.getTag().toString().equals(path))))
		{	
		imageLoader.displayImage("file://"+path, holdView.mImageView, options);
		}
    	holdView.mImageView.setTag(path);
	}

	
	public class HoldView
    {
	    public RoundedImageView mImageView;
	    
		public HoldView(View convertView)
		{
			mImageView = (RoundedImageView) convertView.findViewById(R.id.release_item_image);
		}
    }
	
}
