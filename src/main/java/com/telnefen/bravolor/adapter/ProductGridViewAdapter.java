/*
 * Backs a list whose row 0 is a profile header built from one NearLocaBean, and whose later rows
 * each show two products from the list side by side. getCount pairs the products into rows.
 * getView builds the header fresh on every call and reuses product rows through a HoldView tag,
 * which show then fills. The header's blurred background is made on a worker thread and handed to
 * mHandler, which writes it into the shared headBackground field. The constructor reads the
 * logged-in user id from the "LOGIN" preferences. That id decides whether tapping the sold or
 * bought counts opens the lists or shows a privacy toast.
 */
package com.telnefen.bravolor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.telnefen.bravolor.PeopleSellActivity;
import com.telnefen.bravolor.PublishNewActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.util.ImageUtils;
import com.telnefen.bravolor.util.TimeUtil;

import java.util.ArrayList;

public class ProductGridViewAdapter extends BaseAdapter {
	Activity context ;
	private ArrayList<NewProductGridViewBean> list;
	/**
	 * Background view of the most recently built header; mHandler writes the blurred photo into
	 * whatever view this holds when the message arrives.
	 */
	ImageView headBackground;
	  protected ImageLoader imageLoader = ImageLoader.getInstance();
	  /**
	   * Options for product thumbnails: a placeholder while loading, cached in memory and on disc,
	   * with corners rounded by radius 5.
	   */
	  public DisplayImageOptions options = new DisplayImageOptions.Builder()
			  .showImageOnLoading(R.drawable.load_product_littleimage)
			  .showImageForEmptyUri(null)
			  .showImageOnFail(null)
			  .bitmapConfig(Bitmap.Config.RGB_565)
			  .cacheOnDisc(true)
			  .displayer(new RoundedBitmapDisplayer(5))
			  .cacheInMemory(true)
			  .imageScaleType(ImageScaleType.EXACTLY)
			  .build();
	  /**
	   * Options for the header avatar; the radius of 450 rounds it far more than the product
	   * thumbnails.
	   */
	  public DisplayImageOptions headoptions = new DisplayImageOptions.Builder()
			  .showImageOnLoading(R.drawable.load_headimage)
			  .showImageForEmptyUri(null)
			  .showImageOnFail(null)
			  .bitmapConfig(Bitmap.Config.RGB_565)
			  .cacheOnDisc(true)
			  .displayer(new RoundedBitmapDisplayer(450))
			  .cacheInMemory(true)
			  .imageScaleType(ImageScaleType.EXACTLY)
			  .build();
	private NearLocaBean bean;
	OnItemClick onItemClick;
	OnShareClick onShareClick;
	/**
	 * userid falls back to "-1" when no login is stored. An isopen value of "0" makes the
	 * sold/bought lists private to everyone but their owner.
	 */
	public ProductGridViewAdapter( Activity context , ArrayList<NewProductGridViewBean> list ,NearLocaBean bean ,String isopen){
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.bean = bean;
		settings = context.getSharedPreferences("LOGIN", Activity.MODE_PRIVATE);
		userid = settings.getString("userID", "-1");
		this.isOpen = isopen;
	}
	public void setOnItemClickListener(OnItemClick onItemClick){
		this.onItemClick = onItemClick;
	}
	public void setOnShareClickListener(OnShareClick onShareClick){
		this.onShareClick = onShareClick;
	}
	
	/**
	 * One header row plus one row per pair of products, rounding up. 4 products give 4/2+1 = 3, 5
	 * give 5/2+2 = 4 (the last row half full), and an empty list gives 2, so a placeholder row
	 * follows the header.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if(list.size() == 0){
			count = 2;
		}else if(list.size()%2 == 0){
			count = list.size()/2 + 1;
		}else{
			count = list.size()/2+2;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat product list with the position exactly as given.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is inflated anew on each call and never gets a tag, which is how product rows
		// tell it apart when it is recycled.
		if(position == 0){
			convertView = LayoutInflater.from(context).inflate(R.layout.people_gridview_adapter_header, null);
			ImageView head = (ImageView)convertView.findViewById(R.id.mom_item_bigimageview);
			headBackground = (ImageView)convertView.findViewById(R.id.people_grid_background);
			ImageView imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			TextView name = (TextView)convertView.findViewById(R.id.mom_item_name);
			final TextView guanxi = (TextView)convertView.findViewById(R.id.guanxi);
			TextView near_sellLvl = (TextView)convertView.findViewById(R.id.near_sellLvl);
			TextView near_buyLvl = (TextView)convertView.findViewById(R.id.near_buyLvl);
			ImageView no_image = (ImageView)convertView.findViewById(R.id.people_nullimage);
			LinearLayout sellLayout = (LinearLayout)convertView.findViewById(R.id.sellLayout);
			LinearLayout buyLayout = (LinearLayout)convertView.findViewById(R.id.buyLayout);
			TextView item_age =(TextView)convertView.findViewById(R.id.item_age);
			final TextView yishou = (TextView)convertView.findViewById(R.id.yishou);
			final TextView yigou = (TextView)convertView.findViewById(R.id.yigou);
			final TextView loca_item_loca = (TextView)convertView.findViewById(R.id.loca_item_loca);
			final TextView loca_item_time = (TextView)convertView.findViewById(R.id.loca_item_time);
			loca_item_loca.setText(bean.getDistance());
			loca_item_time.setText(TimeUtil.getTimes(bean.getLasttime()));
			// Built once per header and shared by both click listeners below.
			final Toast toast = Toast.makeText(context, "给人家保留一点隐私吧", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 100);
			yishou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					
					TCAgent.onEvent(context, "yishouchu");
					 // The owner of the profile can always open their own sold list; anyone else
					 // can only when isOpen is not "0".
					 if (userid.equals(bean.getUserid())) {
						Intent in = new Intent(context,PeopleSellActivity.class);
						in.putExtra("userID", bean.getUserid());
						in.putExtra("headimage",bean.getPhoto());
						// true asks PeopleSellActivity for sold items; the bought-count listener
						// passes false for the same screen.
						in.putExtra("isSelled", true);
						MobclickAgent.onEvent(context, "yishou");
						context.startActivity(in);
					}
					else
					 {
						if (isOpen.equals("0")) {
							toast.show();
						}else
						{
							Intent in = new Intent(context,PeopleSellActivity.class);
							in.putExtra("userID", bean.getUserid());
							in.putExtra("headimage",bean.getPhoto());
							in.putExtra("isSelled", true);
							MobclickAgent.onEvent(context, "yishou");
							context.startActivity(in);
						}
					}

					
				}
			}); 
			
			yigou.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) 
				
				{
					
					TCAgent.onEvent(context, "yigouru");
					if (userid.equals(bean.getUserid())){
						Intent in = new Intent(context,PeopleSellActivity.class);
						in.putExtra("userID", bean.getUserid());
						in.putExtra("headimage",bean.getPhoto());
						in.putExtra("isSelled", false);
						MobclickAgent.onEvent(context, "yigou");
						context.startActivity(in);
					}
					else
					 {
						 if (isOpen.equals("0")) {
							 toast.show();
						}else
						{
							Intent in = new Intent(context,PeopleSellActivity.class);
							in.putExtra("userID", bean.getUserid());
							in.putExtra("headimage",bean.getPhoto());
							in.putExtra("isSelled", false);
							MobclickAgent.onEvent(context, "yigou");
							context.startActivity(in);
						}
					}
				}
			}); 
			imageLoader.displayImage(bean.getPhoto(), head,headoptions);
			// loadImageSync blocks, so the photo is loaded and blurred (radius 100) off the main
			// thread and posted to mHandler. If loading or blurring throws, bit stays null and the
			// message still goes out, so the background is set to a null bitmap.
			new Thread(new Runnable() {
                @Override
                public void run() {
                  Bitmap bit = null ;
                    try {
  	                	 bit = Bitmap.createBitmap(ImageUtils.fastblur(imageLoader.loadImageSync(bean.getPhoto()),100));
                         } 
                	catch (Exception e) 
                	{
                		e.printStackTrace();
                	}
                  Message msg = new Message();
                  msg.obj = bit;
                  mHandler.sendMessage(msg);
                  }
            }).start();
			name.setText(bean.getUsername());
			// "1", "0" and "2" each pick a badge drawable; null or any other value hides the
			// badge.
			if (bean.getBabystate() == null) {
				imageView1.setVisibility(View.GONE);
			}else if (bean.getBabystate().equals("1")) {
				imageView1.setImageResource(R.drawable.sign_boy);
			}else if (bean.getBabystate().equals("0")) {
				imageView1.setImageResource(R.drawable.sign_girl);
			}else if (bean.getBabystate().equals("2")) {
				imageView1.setImageResource(R.drawable.sign_zhunmama);
			}
			else
			{
				imageView1.setVisibility(View.GONE);
			}
			
			// Only "1" and "2" get a label, and "2" also changes the background colour; any other
			// value hides the label.
			if (bean.getContact().equals("1")) {
				guanxi.setText("1度好友");
			}else if (bean.getContact().equals("2")) {
				guanxi.setText("2度好友");
				guanxi.setBackgroundResource(R.color.friends2);
			}else{
				guanxi.setVisibility(View.GONE);
			}
			
			String saleLvl = bean.getSalelvlName();
			// Falls back from the level name to the raw level value, and the row is hidden only if
			// that is empty too.
			if (saleLvl == null || saleLvl.equals("")) {
				saleLvl = bean.getSalelvl();
			}
			if (saleLvl.equals("")) {
				sellLayout.setVisibility(View.GONE);
			}else
			{
				near_sellLvl.setText(saleLvl);
			}
			
			String buyLvl = bean.getBuylvlName();
			String buyNum = bean.getBuyednum();
			
			if (buyLvl == null || buyLvl.equals("")) {
				buyLvl = bean.getBuylvl();	
			}
			// The bought-level row also needs a bought count that is present and not "0"; for
			// example buyednum "0" hides it even when a level name exists.
			if (buyLvl.equals("") || buyNum == null || buyNum.equals("") || buyNum.equals("0")) {
				buyLayout.setVisibility(View.GONE);
				
			}else
			{
				near_buyLvl.setText(buyLvl);
			}
			
			String age = bean.getBabyyear();
			// "-1" is treated like a missing age and hides the field.
			if (age == null || age.equals("-1")) {
				item_age.setVisibility(View.GONE);
			}else
			{
				item_age.setText(age);
			}
			TextView text = (TextView)convertView.findViewById(R.id.people_goods_title);
			LinearLayout layout =(LinearLayout)convertView.findViewById(R.id.people_hint);
			final TextView hintText = (TextView)convertView.findViewById(R.id.people_hint_text);
			// With no products the hint replaces the goods title. Only the profile owner gets the
			// publish prompt and a tap that opens PublishNewActivity; other viewers keep the
			// layout's own hint.
			if (list.size() == 0) {
				if (bean.getUserid().equals(userid)) {
					hintText.setText("没有东西卖！？~\n马上发布，闲置变钱");
					no_image.setImageResource(R.drawable.yigou_bieren);
					layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent in = new Intent(context,PublishNewActivity.class);
							MobclickAgent.onEvent(context, "shangpinfabu");
							context.startActivity(in);
						}
					});
				}
				layout.setVisibility(View.VISIBLE);
				text.setVisibility(View.GONE);
			}else
			{
				layout.setVisibility(View.GONE);
			}
			yishou.setText("已售出 "+bean.getSallednum());
			yigou.setText("已购入 "+bean.getBuyednum());

		}else
		{
			HoldView holdView ;
			// A recycled header view carries no HoldView tag, so it is not reused for a product row.
			if (convertView ==null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_gridview_adapter_item,null);
				holdView = new HoldView(convertView);
				
				convertView.setTag(holdView);
			}else{
				holdView = (HoldView)convertView.getTag();
			}
			// Row 1 holds products 0 and 1, row 3 holds 4 and 5, and so on. The right product is
			// taken only when its index is inside the list, e.g. 5 products leave row 3 with no
			// right item.
			int index = position - 1;
			NewProductGridViewBean leftBean = null;
			// With an empty list leftBean stays null, and show hides both cells of the placeholder
			// row.
			if (list.size()>0) {
				leftBean = list.get(index*2);
			}
			NewProductGridViewBean rightBean = null;
			if (index*2 + 1 < list.size()) {
				rightBean = list.get(index*2 + 1);
			}
			show(holdView ,leftBean ,rightBean ,index*2);
		}
		return convertView;
	}
	private String isOpen;
	private String userid;
	SharedPreferences settings;
	/**
	 * Created on the thread that builds the adapter, so the blurred bitmap posted from the worker
	 * thread is applied on that thread's looper.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler(){
		
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          headBackground.setImageBitmap((Bitmap)msg.obj);
        }
    };
	
	/**
	 * left is the flat list index of the left product; clicks report left and left + 1, so
	 * listeners receive list positions, not row positions.
	 */
	private void show(HoldView holdView ,final NewProductGridViewBean leftBean ,final NewProductGridViewBean rightBean ,final int left){
		if (list.size() ==0 ) {
			holdView.rightLayout.setVisibility(View.GONE);
			holdView.leftLayout.setVisibility(View.GONE);
		}else
		{			
			// A recycled row may have hidden either cell, so the left one is shown again here and
			// the right one when it has a product.
			holdView.leftLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(leftBean.getImageUrl(), holdView.imageLeft, options);
			String price = leftBean.getProprice();
			// Drops the last character whenever the price contains 元, so "25元" is shown as "￥25".
			if (price.contains("元")) {
				price = price.substring(0, price.length() -1);
			}
			String productnewsa = leftBean.getProductnews();
			productnewsa = productnewsa.trim();
			// The pattern removes every whitespace character, not just the ends. The right cell's
			// text below is only trimmed.
			productnewsa = productnewsa.replaceAll("\\s*", "");
			holdView.merchandise_newsa.setText(productnewsa);
			String probidingCounta = leftBean.getProbidingCount();
			// A missing bid count is shown as zero bids.
			if (probidingCounta == null || probidingCounta.equals("0")) {
				holdView.bida.setText("0人出价");
			}else
			{
				holdView.bida.setText(leftBean.getProbidingCount()+"人出价");
			}
			holdView.priceLeft.setText("￥"+price);
			holdView.imageLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onItemClick !=null) {
						onItemClick.getClick(left);
					}
				}
			});
			holdView.shareLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onShareClick !=null) {
						onShareClick.getClick(leftBean.getProductID() ,leftBean.getImageUrl());
					}
				}
			});
			// An absent right product makes the cell INVISIBLE rather than GONE, so it still takes
			// its space and the left cell keeps its width.
			if (rightBean != null) {
				holdView.rightLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(rightBean.getImageUrl(), holdView.imageRight, options);
				String priceRight = rightBean.getProprice();
				if (priceRight.contains("元")) {
					priceRight = priceRight.substring(0, priceRight.length() -1);
				}
				holdView.merchandise_newsb.setText(rightBean.getProductnews().trim());
			    String probidingCountb =rightBean.getProbidingCount();
				if (probidingCountb == null || probidingCountb.equals("0")) {
					holdView.bidb.setText("0人出价");
				}else
				{
					holdView.bidb.setText(rightBean.getProbidingCount()+"人出价");
				}
				holdView.priceRight.setText("￥"+priceRight);
				holdView.imageRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onItemClick !=null) {
						
						onItemClick.getClick(left + 1);
					}
				}
			   });
				holdView.shareRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onShareClick !=null) {
							onShareClick.getClick(rightBean.getProductID() ,rightBean.getImageUrl());
						}
					}
			    });
		   }else
		   {
			   holdView.rightLayout.setVisibility(View.INVISIBLE);
		   }
		}
		
		
		

	}
	/**
	 * Caches the views of one two-cell product row; it is stored as that row's tag so getView can
	 * reuse the row.
	 */
	public class HoldView{
		public  ImageView imageLeft;
		public  ImageView imageRight;
		public  ImageView shareLeft;
		public  ImageView shareRight;
		public  TextView priceLeft;
		public  TextView priceRight;
		public  TextView merchandise_newsa;
		public  TextView merchandise_newsb;
		public  TextView bida;
		public  TextView bidb;
		public  RelativeLayout rightLayout;
		public RelativeLayout leftLayout;
		public HoldView (View convertView){
			imageLeft = (ImageView)convertView.findViewById(R.id.image_left);
			imageRight = (ImageView)convertView.findViewById(R.id.image_right);
			shareLeft =(ImageView) convertView.findViewById(R.id.imageView1);
			shareRight = (ImageView)convertView.findViewById(R.id.imageView2);
			priceLeft = (TextView)convertView.findViewById(R.id.price_left);
			priceRight = (TextView)convertView.findViewById(R.id.price_right);
			merchandise_newsa = (TextView)convertView.findViewById(R.id.merchandise_newsa);
			merchandise_newsb = (TextView)convertView.findViewById(R.id.merchandise_newsb);
			bida = (TextView)convertView.findViewById(R.id.bida);
			bidb = (TextView)convertView.findViewById(R.id.bidb);
			rightLayout = (RelativeLayout)convertView.findViewById(R.id.rightLayout);
			leftLayout = (RelativeLayout)convertView.findViewById(R.id.leftLayout);
		}
	}
	
	/**
	 * Receives the flat list index of the tapped product image.
	 */
	public interface OnItemClick{
		public void getClick(int position);
	}
	/**
	 * Receives the product id and image URL of the cell whose share icon was tapped.
	 */
	public interface OnShareClick{
		public void getClick(String id, String imageUrl);
	}

	
}
