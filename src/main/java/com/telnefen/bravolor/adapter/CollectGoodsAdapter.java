/*
 * Shows saved products in a grid of two per row, with the flat bean list split into consecutive
 * pairs. getView recycles row views through a HoldView tag, then show fills the left product and,
 * if there is one, the right product. Each half shows an image, a sale-state label, a price and
 * another user's name. Taps report the product's list index to OnItemClick, and delete icons
 * report its product id to OnDeleteClick; both listeners are optional.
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
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

public class CollectGoodsAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * A loading placeholder is shown while images load. Corners are rounded with radius 5, and
	 * bitmaps are cached in memory and on disk.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_product_littleimage)
			.showImageForEmptyUri(null)
			.showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.build();
	private ArrayList<NewProductGridViewBean> list;
	private LayoutInflater inflater;
	private Context mContext;
	OnItemClick onItemClick;
	OnDeleteClick onDeleteClick;

	public CollectGoodsAdapter(Context mContext,
							   ArrayList<NewProductGridViewBean> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	public interface OnItemClick {
		void getClick(int id);
	}

	public void setOnItemClickListener(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public interface OnDeleteClick {
		void getClick(String productId);
	}

	public void setOnDeleteClickListener(OnDeleteClick onDeleteClick) {
		this.onDeleteClick = onDeleteClick;
	}

	@Override
	public int getCount() {
		// each row shows two products
		int number;
		// Rounds up when halving: 4 products give 2 rows, 5 give 3, and 0 give 0.
		if (list.size() % 2 == 0) {
			number = list.size() / 2;
		} else {
			number = list.size() / 2 + 1;
		}
		return number;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position itself, not a bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Recycled rows keep their HoldView in the tag, so show has to reset every field it uses,
		// including the visibility of the right half.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_gridview_adapter_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Row p holds indices 2p and 2p+1. With 5 products, row 2 has left index 4; index 5 is not
		// below 5, so rightBean stays null.
		final NewProductGridViewBean leftBean = list.get(position * 2);
		NewProductGridViewBean rightBean = null;
		if (position * 2 + 1 < list.size()) {
			rightBean = list.get(position * 2 + 1);
		}
		final int left = position * 2;
		show(holdView, leftBean, rightBean, left, left + 1);

		return convertView;
	}

	private void show(final HoldView holdView,
					  final NewProductGridViewBean leftBean,
					  final NewProductGridViewBean rightBean, final int left, final int right) {
		Tools.getLog(Log.INFO, "aaa", leftBean.getImageUrl());
		imageLoader.displayImage(leftBean.getImageUrl(), holdView.imageLeft,
				options);
		// Only "0", "1" and "2" set the label; any other value leaves the label text as it was.
		if (leftBean.getProductstate().equals("0")) {
			holdView.bida.setText("已售");
		} else if (leftBean.getProductstate().equals("1")) {
			holdView.bida.setText("在售");
		} else if (leftBean.getProductstate().equals("2")) {
			holdView.bida.setText("已下架");
		}
		String priceA=leftBean.getProprice();
		// When the string contains "元" anywhere, the last character is removed: "120元" becomes
		// "120" and is shown as "￥120".
		if(priceA.contains("元")){
			priceA=priceA.substring(0, priceA.length()-1);
		}
		holdView.priceRight.setText("￥"+priceA);
		holdView.priceLeft.setText(leftBean.getOtherUserName());
		holdView.deletea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onDeleteClick != null) {
					onDeleteClick.getClick(leftBean.getProductID());
				}
			}
		});
		// left is the list index (2 × position), not the row position, so the callback can index
		// the bean list directly.
		holdView.leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onItemClick != null) {
					onItemClick.getClick(left);
				}
			}
		});
		// Recycled rows may have had the right half hidden before, so it is set back to VISIBLE
		// when a second product exists.
		if (rightBean != null) {
			holdView.rightLayout.setVisibility(View.VISIBLE);
			Tools.getLog(Log.INFO, "aaa", rightBean.getImageUrl());
			imageLoader.displayImage(rightBean.getImageUrl(),
					holdView.imageRight, options);
			if (rightBean.getProductstate().equals("0")) {
				holdView.bidb.setText("已售");
			} else if (rightBean.getProductstate().equals("1")) {
				holdView.bidb.setText("在售");
			} else if (rightBean.getProductstate().equals("2")) {
				holdView.bidb.setText("已下架");
			}
			String priceB=rightBean.getProprice();
			if(priceB.contains("元")){
				priceB=priceB.substring(0, priceB.length()-1);
			}
			holdView.priceRight2.setText("￥"+priceB);
			holdView.priceLeft2.setText(rightBean.getOtherUserName());
			holdView.deleteb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onDeleteClick != null) {
						onDeleteClick.getClick(rightBean.getProductID());
					}
				}
			});
			holdView.rightLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onItemClick != null) {
						onItemClick.getClick(left + 1);
					}
				}
			});
		} else {
			// INVISIBLE, unlike GONE, keeps the empty half's space so the left product stays at
			// half width.
			holdView.rightLayout.setVisibility(View.INVISIBLE);
		}
	}

	public class HoldView {
		public TextView bidb;
		public ImageView deleteb;
		public RelativeLayout rightLayout;
		public RelativeLayout leftLayout;
		public ImageView deletea;
		public TextView bida;
		public TextView priceLeft;
		public TextView priceRight;
		public TextView priceLeft2;
		public TextView priceRight2;
		public ImageView imageLeft;
		public ImageView imageRight;
		public ImageView imageLeftDelete;
		public ImageView imageRightDelete;

		public HoldView(View view) {

			imageLeft = (ImageView) view.findViewById(R.id.image_left);
			imageRight = (ImageView) view.findViewById(R.id.image_right);
			deletea = (ImageView) view.findViewById(R.id.imageView1);
			deleteb = (ImageView) view.findViewById(R.id.imageView2);
			// Both delete icons get their drawable once, when the row is first inflated; recycled
			// rows keep it.
			deletea.setImageResource(R.drawable.collect_shoucang);
			deleteb.setImageResource(R.drawable.collect_shoucang);
			priceLeft2 = (TextView) view.findViewById(R.id.merchandise_newsb);
			priceRight2 = (TextView) view.findViewById(R.id.price_right);
			priceLeft = (TextView) view.findViewById(R.id.merchandise_newsa);
			priceRight = (TextView) view.findViewById(R.id.price_left);
			bida = (TextView) view.findViewById(R.id.bida);
			bidb = (TextView) view.findViewById(R.id.bidb);
			rightLayout = (RelativeLayout) view.findViewById(R.id.rightLayout);
			leftLayout = (RelativeLayout) view.findViewById(R.id.leftLayout);

		}
	}



}
