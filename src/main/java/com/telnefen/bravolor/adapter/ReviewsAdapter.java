/*
 * Lists the bids on a product, or a single placeholder row when there are none. The placeholder
 * message depends on whether status was "1". A bid row is reused through its HoldView tag and
 * filled by show with an avatar (loaded only when the tag's URL changes), name, price, a
 * relation|distance|time line and an optional message. When the product info's isMyself flag is
 * "1", every bid row gets accept and delete handlers. Otherwise only the bid whose user id matches
 * userID keeps its buttons. Clicks leave through three listener interfaces that the caller sets.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.telnefen.bravolor.ProductActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.BidingBean;
import com.telnefen.bravolor.bean.ProductInfoBean;
import com.telnefen.bravolor.util.TimeUtil;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

public class ReviewsAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list.
	 */
	private ArrayList<BidingBean> list = new ArrayList<BidingBean>(10);
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 		//图片缓存


	/**
	 * A corner radius of 450 makes avatars up to 900 pixels across appear as circles. A
	 * placeholder drawable shows while an avatar loads.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.load_headimage)	//默认图片
	.showImageForEmptyUri(null)								//url爲空图片
	.showImageOnFail(null)									//加载失败图片
	.bitmapConfig(Bitmap.Config.RGB_565)					//设置图片的解码类型
	.cacheOnDisc(true)
	.cacheInMemory(true)
	.displayer(new RoundedBitmapDisplayer(450))				//圆角图片
	.imageScaleType(ImageScaleType.EXACTLY)					//设置图片以如何的编码方式显示
	.build();//构建完成
	private String userID;
	private String isMyself;
	ProductInfoBean productInfoBean;

	/**
	 * id is compared with each bidder's user id, and status "1" selects the first empty-state
	 * message. productInfoBean must carry a product bean, because the log line reads it.
	 */
	public ReviewsAdapter(Context context,ArrayList<BidingBean> list,String id,ProductInfoBean productInfoBean,String status){
		this.mContext = context;
		this.list=list;
		this.userID=id;
		this.productInfoBean=productInfoBean;
		this.isMyself=status;
		Tools.getLog(Log.INFO, "ccc", "3333"+productInfoBean.getProductBean().getProbuyuserid());
	}

	/**
	 * Avatar tap callback; receives the bidder's user id.
	 */
	public interface OnItemClick{
		void getClick(String userid);
	}
	OnItemClick onItemClick;
	public void setOnItemClick(OnItemClick onItemClick){
		this.onItemClick=onItemClick;
	}

	/**
	 * Delete callback; receives the bid id.
	 */
	public interface OnDeleteItemClick{
		void getClick(String bidingid);
	}
	OnDeleteItemClick onDeleteItemClick;

	public void setDeleteItemClick(OnDeleteItemClick onDeleteItemClick){
		this.onDeleteItemClick=onDeleteItemClick;
	}
	
	/**
	 * Accept callback; receives the bid id and the row position.
	 */
	public interface OnOKClick{
		void getClick(String id, int position);
	}
	OnOKClick onOKClick;

	public void setOKItemClick(OnOKClick onOKClick){
		this.onOKClick=onOKClick;
	}

	@Override
	public int getCount() {
		// Zero bids still give one row, so the placeholder can be shown.
		return list.size()==0?1:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bid.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tools.getLog(Log.INFO, "aaa", "list.size():"+list.size());
		if(list.size()==0){
			// The placeholder is inflated on every call and never tagged, so it is never reused.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.no_goods, null);
			TextView no_goodstext=(TextView) convertView.findViewById(R.id.no_text);
			ImageView image=(ImageView) convertView.findViewById(R.id.no_goods_topImage);
			if (isMyself.equals("1")) {
				image.setImageResource(R.drawable.bid_myself);
				no_goodstext.setText("没人出价又怎样，傲娇的继续等待");
			}else {
				image.setImageResource(R.drawable.bid_others);
				no_goodstext.setText("耶，没人和我抢，赶快去砍价");
			}
		}else{
			HoldView holdView=null;
			// A recycled placeholder carries no HoldView tag, so it is not reused for a bid.
			if(convertView==null || convertView.getTag()==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.biding_list_item, null);
				holdView=new HoldView(convertView);
				convertView.setTag(holdView);
			}else{
				holdView=(HoldView) convertView.getTag();
			}
			BidingBean bidingBean=list.get(position);
			show(holdView, bidingBean,position);
		}
		return convertView;
	}

	//显示出价数据
	private void show(HoldView holdView,final BidingBean bidingBean,final int position){
		// The tag holds the avatar URL last requested for this ImageView.
		Object object = holdView.loca_item_bigimageview.getTag();
		if (object==null || !object.toString().equals(bidingBean.getBidingUserPhoto())) {
			imageLoader.displayImage(bidingBean.getBidingUserPhoto(), holdView.loca_item_bigimageview,options);	//加载图片
		}
		holdView.loca_item_bigimageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No null check, so setOnItemClick must be called before an avatar can be tapped.
				onItemClick.getClick(bidingBean.getBidingUserId());
			}
		});
		holdView.loca_item_bigimageview.setTag(bidingBean.getBidingUserPhoto());

		holdView.name.setText(bidingBean.getBidingUserName());
		holdView.price.setText("￥"+bidingBean.getBidingPrice());
		String conStr=bidingBean.getBidingContact();
		// Maps the contact code: null or "-1" becomes empty, "0" becomes 自己, "1" becomes 1度好友 and
		// "2" becomes 2度好友. Any other value is shown as it is.
		if(conStr!=null&&!conStr.equals("-1")){
			if(conStr.equals("0")){
				conStr="自己";
			}else if(conStr.equals("1")){
				conStr="1度好友";
			}else if(conStr.equals("2")){
				conStr="2度好友";
			}
		}else{
			conStr="";
		}
		// Example: with relation 1度好友, distance D and time T the text is 1度好友|D|T. With an empty
		// relation it is D|T.
		StringBuffer sb = new StringBuffer() ;
		String jili=bidingBean.getBidingDistan();
		String time=TimeUtil.getTimes(bidingBean.getBidingTime());
		if(conStr!=null&&!conStr.equals("")){
			if(jili!=null&&time!=null){
				sb.append(conStr+"|");
			}else{
				sb.append(conStr);
			}
		}
		if(jili!=null){
			if(time!=null){
				sb.append(jili+"|");
			}else{
				sb.append(jili);
			}
		}
		if(time!=null){
			sb.append(time);
		}
		holdView.timeandloca.setText(sb.toString());
		String luiyan=bidingBean.getBidingContext();
		// The message line is hidden when the message is null or empty.
		if(luiyan==null||luiyan.length()==0){
			holdView.luiyan.setVisibility(View.GONE);
		}else{
			holdView.luiyan.setVisibility(View.VISIBLE);
			holdView.luiyan.setText(luiyan);
		}
		// Handlers are set again on each call, so a recycled row never keeps the handler of the
		// bid it showed before.
		if(productInfoBean.getIsMyself().equals("1")){
			holdView.leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onOKClick!=null){
						onOKClick.getClick(bidingBean.getBidingId(),position);
					}
				}
			});
			Tools.getLog(Log.INFO, "ccc", "productInfoBean.getProductBean().getProbuyuserid():::"+productInfoBean.getProductBean().getProbuyuserid());
			Tools.getLog(Log.INFO, "ccc", "bidingBean.getBidingUserId():::"+bidingBean.getBidingUserId());
			// Reads the static ProductActivity.productInfoBean, not the field, to find the buyer.
			// That buyer's row shows 已成交 and its accept click is removed.
			if(ProductActivity.productInfoBean.getProductBean().getProbuyuserid().equals(bidingBean.getBidingUserId())){
				holdView.leftButton.setText("已成交");
				holdView.leftButton.setOnClickListener(null);
			}else{
				// A recycled row of the accepted buyer's bid showed 已成交.
				holdView.leftButton.setText("成交");
			}
			
			// Deletes through the callback when one is set and always records an analytics event.
			holdView.rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onDeleteItemClick!=null){
						onDeleteItemClick.getClick(bidingBean.getBidingId());
					}
					MobclickAgent.onEvent(mContext, "shanchuchujiageiwo");
				}
			});
		}else{
			if(userID.equals(bidingBean.getBidingUserId())){
				// A recycled row of another user's bid hid the buttons.
				holdView.buttonLayout.setVisibility(View.VISIBLE);
				holdView.leftButton.setVisibility(View.VISIBLE);
				holdView.rightButton.setPadding(0, 0, 0, 0);
				holdView.rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(onDeleteItemClick!=null){
							onDeleteItemClick.getClick(bidingBean.getBidingId());
						}
						MobclickAgent.onEvent(mContext, "shanchuchujiawoxie");
					}
				});
			}else{
				// Hides both buttons on bids by other users.
				holdView.buttonLayout.setVisibility(View.GONE);
			}
		}
		holdView.name.setText(bidingBean.getBidingUserName());
	}

	/**
	 * Keeps a bid row's views found once, so recycled rows skip findViewById.
	 */
	public class HoldView{
		public ImageView loca_item_bigimageview;			//出价人头像
		public TextView name,timeandloca;
		public TextView leftButton,rightButton;
		public TextView price;
		public TextView luiyan;
		RelativeLayout buttonLayout;
		public HoldView(View convertView){
			buttonLayout=(RelativeLayout) convertView.findViewById(R.id.buttonLayout);
			loca_item_bigimageview=(ImageView) convertView.findViewById(R.id.loca_item_bigimageview);
			name=(TextView) convertView.findViewById(R.id.loca_item_name);
			timeandloca=(TextView) convertView.findViewById(R.id.loca_item_timeandloca);
			price=(TextView) convertView.findViewById(R.id.price);
			luiyan=(TextView) convertView.findViewById(R.id.liuyan);
			leftButton=(TextView) convertView.findViewById(R.id.leftButton);
			rightButton=(TextView) convertView.findViewById(R.id.rightButton);
		}
	}
}
