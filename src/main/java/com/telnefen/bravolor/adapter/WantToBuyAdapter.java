/*
 * Feeds a two-column list in which each row shows two consecutive entries of a flat list of
 * product beans, so row r holds indexes 2r and 2r+1. getView inflates a row or recycles one,
 * caches the row's child views in a HoldView stored as its tag, and hands both beans to show. show
 * fills the images through the shared image loader, sets the price and user-name text, and
 * attaches the click listeners. The type chosen at construction picks between two display modes,
 * and the mode other than 1 also fills a status label for each item. Clicks go out through two
 * optional callbacks: item clicks report the flat index, and delete clicks report the product ID.
 */
package com.telnefen.bravolor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class WantToBuyAdapter extends BaseAdapter{

	/**
	 * Activity used to inflate rows and to build the image loader's default configuration.
	 */
	Activity context;
	/**
	 * Held by reference; the adapter reads it but never copies or modifies it.
	 */
	private ArrayList<NewProductGridViewBean> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor and shared by every image request.
	 */
	public DisplayImageOptions options;
	/**
	 * Display mode: 1 shows price and user name only, and any other value also fills the status
	 * labels.
	 */
	int type;
	/**
	 * Receives the flat list index of the tapped cell, not the row position.
	 */
	public interface OnItemClick{
		public void getClick(int pos);
	}
	/**
	 * Receives the product ID of the cell whose delete icon was tapped.
	 */
	public interface OnDeleteClick{
		public void getClick(String id);
	}
	/**
	 * Either callback may stay null; each click handler checks before calling it.
	 */
	OnItemClick onItemClick;
	OnDeleteClick onDeleteClick;
	public void setOnItemClickListener(OnItemClick click){
		this.onItemClick=click;
	}
	public void setOnDeleteClickListener(OnDeleteClick click){
		this.onDeleteClick=click;
	}
	public WantToBuyAdapter(Activity context, ArrayList<NewProductGridViewBean> list,int type) {
		// Images show a placeholder while loading and nothing for an empty URI or a failed load.
		// They are decoded as RGB_565, cached in memory and on disk, scaled exactly to the view,
		// and drawn with corners rounded by 5 pixels.
		options = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.load_product_littleimage)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true)		
		.displayer(new RoundedBitmapDisplayer(5))
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		this.context=context;	
		// Configures the shared ImageLoader singleton with defaults before any displayImage call
		// in show.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		this.list=list;
		this.type=type;
	}
	// Two items per row
	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row: 5 items give 5/2+1 = 3 rows, 4 items
		// give 2, and an empty list gives 0.
		int count = 0;
		int size = list.size();
		if(size%2==0){
			count = size/2 ;
			
		}else{
			count =size/2+1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat list directly with the given position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Only a new row pays for inflation and view lookups; a recycled row reuses the HoldView
		// saved as its tag.
		if(convertView==null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.my_gridview_adapter_item,null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView)convertView.getTag();
		}
		// Always in range because getCount rounds up; with 5 items, row 2 reads index 4 as its
		// left item.
		NewProductGridViewBean leftData = list.get(position*2);
		NewProductGridViewBean rightData = null;
		// The right cell exists only when index 2r+1 is inside the list; for row 2 of 5 items the
		// test 5 < 5 fails and rightData stays null.
		if(position*2+1<list.size()){
			rightData=list.get(position*2+1);			
		}
		show(holdView,leftData,rightData,position*2,position*2+1);
		return convertView;
	}
	private void show(HoldView holdView ,final NewProductGridViewBean leftBean,
			final NewProductGridViewBean rightBean,final int left,final int right) {
		// Each branch rebinds every listener on each call, so a recycled row never keeps callbacks
		// captured for the beans it showed before.
		if(type==1){
			imageLoader.displayImage(leftBean.getImageUrl(), holdView.imageLeft,options);
			// A null price throws NullPointerException at the contains call.
			String priceleft=leftBean.getProprice();
			// Strips the unit character before adding the currency sign, so "120元" becomes "120"
			// and shows as "￥120". The last character is dropped whenever the unit appears
			// anywhere in the text.
			if(priceleft.contains("元")){
				priceleft=priceleft.substring(0, priceleft.length()-1);
			}
			// priceRight is bound to R.id.price_left in HoldView, so this line writes the left
			// cell's price, while priceLeft, bound to R.id.merchandise_newsa, gets the user name.
			holdView.priceRight.setText("￥"+priceleft);
			
			holdView.priceLeft.setText(leftBean.getOtherUserName());
			holdView.leftLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(onItemClick!=null){
						onItemClick.getClick(left);
					}
				}

			});
			holdView.deletea.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
				
					if(onDeleteClick!=null)
					{
						onDeleteClick.getClick(leftBean.getProductID());
					}
				}
			});
			if(rightBean!=null)
			{
				// Must be set visible again because a recycled row may come from a short last row
				// that hid it.
				holdView.rightLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(rightBean.getImageUrl(), holdView.imageRight,options);
				String priceright=rightBean.getProprice();
				if(priceright.contains("元")){
					priceright=priceright.substring(0, priceright.length()-1);
				}
				holdView.priceRight2.setText("￥"+priceright);
				
				holdView.priceLeft2.setText(rightBean.getOtherUserName());
				holdView.rightLayout.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						if(onItemClick!=null){
							// left+1 is the right bean's flat index.
							onItemClick.getClick(left+1);
						}
					}
				});
				holdView.deleteb.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {

						if(onDeleteClick!=null)
						{
							onDeleteClick.getClick(rightBean.getProductID());
						}
						
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the empty cell's space, so the left cell keeps
				// its width on a short last row.
				holdView.rightLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			// Logs each bound image URL at info level through the Tools helper.
			Tools.getLog(Log.INFO, "aaa", leftBean.getImageUrl());
			imageLoader.displayImage(leftBean.getImageUrl(), holdView.imageLeft,options);
			// Maps state codes "1" to "5" to a fixed label each. Any other code leaves the label's
			// previous text, which on a recycled row belongs to an earlier item, and a null state
			// throws NullPointerException.
			if(leftBean.getProductstate().equals("1")){
				holdView.bida.setText("拒绝");
			}else if(leftBean.getProductstate().equals("2")){
				holdView.bida.setText("在售");
			}else if(leftBean.getProductstate().equals("3")){
				holdView.bida.setText("已售");
			}else if(leftBean.getProductstate().equals("4")){
				holdView.bida.setText("已成交");
			}else if(leftBean.getProductstate().equals("5")){
				holdView.bida.setText("已下架");
			}
			String priceleft=leftBean.getProprice();
			if(priceleft.contains("元")){
				priceleft=priceleft.substring(0, priceleft.length()-1);
			}
			holdView.priceRight.setText("￥"+priceleft);			
			holdView.priceLeft.setText(leftBean.getOtherUserName());
			holdView.deletea.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
				
					if(onDeleteClick!=null)
					{
						onDeleteClick.getClick(leftBean.getProductID());
					}
				}
			});
			holdView.leftLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(onItemClick!=null){
						onItemClick.getClick(left);
					}
				}

			});
			if(rightBean!=null)
			{
				holdView.rightLayout.setVisibility(View.VISIBLE);
				Tools.getLog(Log.INFO, "aaa", rightBean.getImageUrl());
				imageLoader.displayImage(rightBean.getImageUrl(), holdView.imageRight,options);
				if(rightBean.getProductstate().equals("1")){
					holdView.bidb.setText("拒绝");
				}else if(rightBean.getProductstate().equals("2")){
					holdView.bidb.setText("在售");
				}else if(rightBean.getProductstate().equals("3")){
					holdView.bidb.setText("已售");
				}else if(rightBean.getProductstate().equals("4")){
					holdView.bidb.setText("已成交");
				}else if(rightBean.getProductstate().equals("5")){
					holdView.bidb.setText("已下架");
				}
				String priceright=rightBean.getProprice();
				if(priceright.contains("元")){
					priceright=priceright.substring(0, priceright.length()-1);
				}
				holdView.priceRight2.setText("￥"+priceright);
			    holdView.priceLeft2.setText(rightBean.getOtherUserName());
				holdView.deleteb.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {

						if(onDeleteClick!=null)
						{
							onDeleteClick.getClick(rightBean.getProductID());
						}
						
					}
				});
				holdView.rightLayout.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						if(onItemClick!=null){
							onItemClick.getClick(left+1);
						}
					}
				});
			}else{
				holdView.rightLayout.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	/**
	 * Holds the child views of one inflated row so that getView looks them up only once per row.
	 */
	public class HoldView{
		public ImageView imageLeft,imageRight;
		public TextView priceLeft,priceRight;
		public TextView priceLeft2,priceRight2;
		public ImageView imageLeftDelete,imageRightDelete,deleteb,deletea;
		public RelativeLayout leftLayout,rightLayout;
		public TextView bida,bidb;
		public HoldView(View convertView){
			imageLeft = (ImageView)convertView.findViewById(R.id.image_left);
			imageRight = (ImageView)convertView.findViewById(R.id.image_right);
			deletea=(ImageView)convertView.findViewById(R.id.imageView1);
			deleteb=(ImageView)convertView.findViewById(R.id.imageView2);
			// The delete icons are set once here at creation; show only changes their listeners.
			deletea.setImageResource(R.drawable.delete);
			deleteb.setImageResource(R.drawable.delete);
			priceLeft2=(TextView)convertView.findViewById(R.id.merchandise_newsb);
			priceRight2=(TextView)convertView.findViewById(R.id.price_right);
			priceLeft = (TextView)convertView.findViewById(R.id.merchandise_newsa);
			priceRight =(TextView)convertView.findViewById(R.id.price_left);
			bida=(TextView)convertView.findViewById(R.id.bida);
			bidb=(TextView)convertView.findViewById(R.id.bidb);
			rightLayout=(RelativeLayout)convertView.findViewById(R.id.rightLayout);
			leftLayout=(RelativeLayout)convertView.findViewById(R.id.leftLayout);
			
		}
	}
}
