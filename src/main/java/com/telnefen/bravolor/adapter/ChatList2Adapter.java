/*
 * Binds conversation summaries to list rows. Each row shows an avatar, a name, the last message
 * text, the user's distance and a time, plus an unread marker. The marker is decided by comparing
 * the row's user id with fromArray, or with the bean's own unread flag. An empty list is shown as
 * one placeholder row. Taps and long presses on a row go to the onChatClick and onChatLongClick
 * callbacks, which must be registered through the setters before the user touches a row.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.ChatList2Bean;
import com.telnefen.bravolor.util.TimeUtil;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

/**
 * 适配器
 */
public class ChatList2Adapter extends BaseAdapter {
	Context context;
	private onChatClick chatClick;
	/**
	 * User ids that have new messages; a null entry makes show use the bean's own unread flag
	 * instead of comparing ids.
	 */
	private String[] fromArray;
	private onChatLongClick chatLongClick;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Like the other options, but RoundedBitmapDisplayer(20) gives avatars rounded corners with
	 * radius 20.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null)
			.showImageForEmptyUri(null)
			.showImageOnFail(null)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(20))
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	private ArrayList<ChatList2Bean> list;
	/**
	 * Shared across rows: getView sets it to the row it just inflated and show attaches the
	 * listeners to it right away. The two steps must stay in that order.
	 */
	RelativeLayout talkLayout;
	private String fromuserid;

	public ChatList2Adapter(Context context, ArrayList<ChatList2Bean> list,
			String[] fromArray) {
		super();
		this.context = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.list = list;
		this.fromArray = fromArray;
	}

	public void setonChatClick(onChatClick chatClick) {
		this.chatClick = chatClick;
	}

	public void setonChatLongClick(onChatLongClick chatLongClick) {
		this.chatLongClick = chatLongClick;
	}

	public interface onChatClick {
		void getClick(String fromUserId, boolean hasNew, int position);
	}

	public interface onChatLongClick {
		void getLongClick(String userId, int itemPosition);
	}

	@Override
	public int getCount() {
		// an empty list still shows one placeholder row
		int number;
		// With no data the count is 1, not 0, so getView can draw the placeholder. getItem(0) on
		// an empty list still throws IndexOutOfBoundsException.
		if (list.size() == 0) {
			number = 1;
		} else {
			number = list.size();
		}
		return number;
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
		HoldView holdView = null;
		View view = null;
		// A new view is inflated on every call, because the placeholder and the conversation rows
		// use different layouts.
		if (list.size() == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.no_goods, null);
			TextView no_goodstext = (TextView) view.findViewById(R.id.no_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.no_goods_topImage);
			imageView.setImageResource(R.drawable.talk_onlogin);
			no_goodstext.setText("没有消息，找个辣妈唠几句呗");
		}else {
			ChatList2Bean chatBean = list.get(position);
				view = LayoutInflater.from(context).inflate(
						R.layout.talk_list_item, null);
				talkLayout = (RelativeLayout) view.findViewById(R.id.talkitem);
				holdView = new HoldView(view);
				show(holdView, chatBean, position);
		}

		return view;
	}

	private void show(final HoldView holdView, final ChatList2Bean chatBean,
			final int position) {
		imageLoader.displayImage(chatBean.getHeadphoto(), holdView.head, options);
		Tools.getLog(0, "aaa", "twoBean.getUsername() === " + chatBean.getUsername());
		holdView.name.setText(chatBean.getUsername());
		// Walks fromArray in order. A non-null id equal to this row's user shows the marker and
		// stops the loop; a different id hides it and moves on. A null entry shows the marker and
		// stops only when getIsHaveNoRead is "1", otherwise it hides it. Example: fromArray {"7",
		// null}, user "9", flag "1" gives GONE at i=0 and then VISIBLE at i=1. When fromArray is
		// null the marker keeps the layout's default visibility.
		if (fromArray != null) {
			for (int i = 0; i < fromArray.length; i++) {
				Tools.getLog(Log.INFO, "ccc", "fromArray" + i + "===" + fromArray[i]);
				if (fromArray[i] != null) {
					Tools.getLog(Log.INFO, "ccc", "fromArray[" + i + "]"
							+ fromArray[i]);
					Tools.getLog(Log.INFO, "ccc", "twoBean.getUser().getUserid()+"
							+ chatBean.getUser().getUserid());
					if (fromArray[i].equals(chatBean.getUser().getUserid())) {
						holdView.tishi.setVisibility(View.VISIBLE);
						Tools.getLog(Log.INFO, "ccc", "1");
						break;
					} else {
						holdView.tishi.setVisibility(View.GONE);
						Tools.getLog(Log.INFO, "ccc", "2");
					}
				} else {
					if (chatBean.getIsHaveNoRead().equals("1")) {
						holdView.tishi.setVisibility(View.VISIBLE);
						Tools.getLog(Log.INFO, "ccc", "3");
						break;
					} else {
						holdView.tishi.setVisibility(View.GONE);
						Tools.getLog(Log.INFO, "ccc", "4");
					}
				}
			}
		}
		// hasNew is read from the marker's visibility at tap time. fromUserId stays null unless
		// the marker is visible. chatClick is called without a null check.
		talkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String fromUserId = null;
				boolean hasNew;
				if (holdView.tishi.getVisibility() == View.GONE) {
					hasNew = false;
				} else {
					hasNew = true;
					fromUserId = chatBean.getUser().getUserid();
				}
				chatClick.getClick(fromUserId, hasNew, position);
			}

		});

		// Returning false leaves the long press unconsumed, so the click listener may also run
		// when the finger is lifted.
		talkLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				chatLongClick.getLongClick(chatBean.getUser().getUserid(),position);
				return false;
			}
		});
		holdView.distance.setText(chatBean.getChatmess());
		// The view held in time gets the distance, a "|" and the formatted action time, for
		// example "2km|" followed by the TimeUtil text.
		holdView.time.setText(chatBean.getUser().getDistance() + "|"
				+ TimeUtil.getTimes(chatBean.getActiontime()));

	}
	public class HoldView {
		public ImageView head;
		public ImageView tishi;
		public TextView time;
		public TextView distance;
		public TextView name;

		public HoldView(View view) {
			head = (ImageView) view.findViewById(R.id.loca_item_bigimageview);
			tishi = (ImageView) view.findViewById(R.id.tixing);
			time = (TextView) view.findViewById(R.id.time);
			name = (TextView) view.findViewById(R.id.name);
			distance = (TextView) view.findViewById(R.id.distance);
		}
	}
}
