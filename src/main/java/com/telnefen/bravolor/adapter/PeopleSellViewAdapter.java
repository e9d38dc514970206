/*
 * Lays out a product grid two items per row on a list adapter: row p shows list items 2p and 2p+1,
 * each half with an image, price, news text and bid count. Each bind reads the logged-in user ID
 * from the "LOGIN" preferences. The delete icons show only when that ID matches the userID given
 * to the constructor. Item clicks report the flat list index through OnItemClick, and delete
 * clicks report the product ID through OnDeleteGoods. Both listeners are optional and ignored
 * while unset.
 */
package com.telnefen.bravolor.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class PeopleSellViewAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows a loading drawable while fetching and rounds corners with a 5-pixel radius; the other
	 * settings match the plain list adapters: RGB_565 with memory and disc cache.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_product_littleimage)
			.showImageForEmptyUri(null).showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	Activity context;
	private ArrayList<NewProductGridViewBean> list;
	OnItemClick onItemClick;
	OnDeleteGoods onDeleteGoods;
	/**
	 * Null when the two-argument constructor is used, so that adapter never shows delete icons.
	 */
	private String userID;

	/**
	 * Assigned in getView and read in show, so show may only run from getView.
	 */
	SharedPreferences settings;

	public PeopleSellViewAdapter(Activity context,ArrayList<NewProductGridViewBean> list) {
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
	}
	
	public PeopleSellViewAdapter(Activity context,ArrayList<NewProductGridViewBean> list,String userID) {
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.userID = userID;
	}
	
	public void setOnItemClickListener(OnItemClick onItemClick){
		this.onItemClick = onItemClick;
	}
	
	public void setOnDeleteClickListener(OnDeleteGoods onDeleteGoods){
		this.onDeleteGoods = onDeleteGoods;
	}
	
	
	@Override
	public int getCount() {
		// Each row shows two products
		int size = list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
		// Rounds up: 5 items give 5/2+1 = 3 rows, 4 give 2, and an empty list gives 0.
		return size;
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
		
		// Reread on every bind, so a change of logged-in user takes effect as rows are rebound; it
		// must come before show, which reads it.
		settings = context.getSharedPreferences("LOGIN", Activity.MODE_PRIVATE);
		
		HoldView holdView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_gridview_adapter_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		NewProductGridViewBean leftBean = list.get(position * 2);
		NewProductGridViewBean rightBean = null;
		// With 5 items, row 2 has left index 4, and index 5 is not below 5, so rightBean stays
		// null.
		if (position * 2 + 1 < list.size()) {
			rightBean = list.get(position * 2 + 1);
		}
		// position*2 is the flat index of the left item; show adds 1 for the right one.
		show(holdView, leftBean, rightBean, position*2);
		return convertView;
	}

	private void show(HoldView holdView, NewProductGridViewBean leftBean,NewProductGridViewBean rightBean,final int left) {
		
		// "-1" is returned when no user ID is stored.
		String sharedUserID = settings.getString("userID", "-1");
		
		// equals returns false for a null userID, so the icons stay hidden in that case.
		if(!sharedUserID.equals(userID)){
			holdView.deletea.setVisibility(View.GONE);
			holdView.deleteb.setVisibility(View.GONE);
		}else{
			holdView.deletea.setVisibility(View.VISIBLE);
			holdView.deleteb.setVisibility(View.VISIBLE);
		}
		
		imageLoader.displayImage(leftBean.getImageUrl(), holdView.imageLeft,options);
		String price = leftBean.getProprice();
		// A price such as "120元" loses its last character and shows as "￥120"; the cut always
		// drops the final character, so 元 is expected at the end, and getProprice() must not
		// return null.
		if(price.contains("元")){
			price = price.substring(0, price.length()-1);
		}
		// priceRight is bound to R.id.price_left in HoldView, so this fills the left half's price.
		holdView.priceRight.setText("￥" + price);
		holdView.priceLeft.setText(leftBean.getProductnews());
		holdView.bida.setText(leftBean.getProbidingCount()+"人出价");
		
		holdView.leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onItemClick!=null){
					// Reports the flat list index, not the row; for example, row 3's left half
					// gives 6.
					onItemClick.getClick(left);
				}
			}
		});
		

		// The final local keeps this row's ID, so the listener deletes the product it was bound
		// with.
		final String leftProductID = leftBean.getProductID();

		holdView.deletea.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				
				if(onDeleteGoods!=null){
					onDeleteGoods.getClick(leftProductID);
				}
				
			}
		});

		
		if (rightBean != null) {
			holdView.rightLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(rightBean.getImageUrl(),
					holdView.imageRight, options);
			String priceRight = rightBean.getProprice();
			Tools.getLog(0, "aaa", "priceRight ====111111== " + priceRight);
			if(priceRight.contains("元")){
				priceRight = priceRight.substring(0, priceRight.length()-1);
			}
			Tools.getLog(0, "aaa", "priceRight ====== " + priceRight);
			holdView.priceRight2.setText("￥" +priceRight );
			holdView.priceLeft2.setText(rightBean.getProductnews());
			holdView.bidb.setText(rightBean.getProbidingCount()+"人出价");
			holdView.rightLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onItemClick!=null){
						// The right half reports left+1, for example 7 for row 3.
						onItemClick.getClick(left+1);
					}
				}
			});
			final String rightProductID = rightBean.getProductID();
			holdView.deleteb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onDeleteGoods!=null){
						onDeleteGoods.getClick(rightProductID);
					}
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty half's space in the layout.
			holdView.rightLayout.setVisibility(View.INVISIBLE);
		}
	}

	public class HoldView {
		public ImageView imageLeft;
		public ImageView imageRight;
		public TextView priceLeft;
		public TextView priceRight;
		public TextView priceLeft2;
		public TextView priceRight2;
		public TextView bida;
		public TextView bidb;
		public RelativeLayout rightLayout;
		public RelativeLayout leftLayout;
		public ImageView deletea;
		public ImageView deleteb;

		public HoldView(View convertView) {
			imageLeft = (ImageView) convertView.findViewById(R.id.image_left);
			imageRight = (ImageView) convertView.findViewById(R.id.image_right);

			// The delete icons start hidden; show sets their visibility on every bind from the
			// user ID comparison.
			deletea = (ImageView) convertView.findViewById(R.id.imageView1);
			deleteb = (ImageView) convertView.findViewById(R.id.imageView2);
			deletea.setImageResource(R.drawable.delete);
			deleteb.setImageResource(R.drawable.delete);
			
			deletea.setVisibility(View.GONE);
			deleteb.setVisibility(View.GONE);
			
			

			bida = (TextView) convertView.findViewById(R.id.bida);
			bidb = (TextView) convertView.findViewById(R.id.bidb);

			// Field names are crossed with view IDs: priceLeft and priceLeft2 hold the news text
			// views, and priceRight and priceRight2 hold the price views.
			priceLeft2 = (TextView) convertView.findViewById(R.id.merchandise_newsb);
			priceRight2 = (TextView) convertView.findViewById(R.id.price_right);
			
			priceLeft = (TextView) convertView.findViewById(R.id.merchandise_newsa);
			priceRight = (TextView) convertView.findViewById(R.id.price_left);
			
			rightLayout = (RelativeLayout) convertView.findViewById(R.id.rightLayout);
			leftLayout = (RelativeLayout) convertView.findViewById(R.id.leftLayout);
		}

	}
	
	/**
	 * position is the flat index into the list, that is, 2*row or 2*row+1.
	 */
	public interface OnItemClick{
		void getClick(int position);
	}
	
	/**
	 * productid is the ID taken from the bean bound at the time the delete icon's listener was
	 * set.
	 */
	public interface OnDeleteGoods{
		void getClick(String productid);
	}

}
