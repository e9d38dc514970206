/*
 * Shows a full-screen, untitled dialog with a ViewPager in one of two modes chosen by the
 * constructor. In gallery mode each page loads one ImageListBean's picture and optional caption, a
 * label tracks the page, and tapping a picture closes the dialog. In login mode the pages are the
 * four loginImage drawables, and tapping the last one saves a flag, closes the dialog, calls the
 * application's exit and starts MainMenuFragmentActivity. The ismain flag adds four dots kept in
 * step with the selected page.
 */
package com.telnefen.bravolor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telnefen.bravolor.MainMenuFragmentActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.YtApplication;
import com.telnefen.bravolor.bean.ImageListBean;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MyProductHeadViewDialog extends Dialog{
    private Context mContext;
    private ViewPager pager;
    private LinearLayout group;
    private TextView text;
    private int[] loginImage =new int[]{R.drawable.login_1,R.drawable.login_2,R.drawable.login_3,R.drawable.login_4};
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Pages show load_produt_bigimage while loading and nothing for an empty or failed URL;
	 * RGB_565 uses half the bytes per pixel of ARGB_8888, and images are cached in memory and on
	 * disk.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.load_produt_bigimage)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
		.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();
	/**
	 * islogin selects the page source for getCount and instantiateItem; when it is false, mlist
	 * must be non-null, which only the list constructor ensures.
	 */
	boolean islogin = false;
	boolean ismain = false;
	ArrayList<ImageListBean> mlist;
	private MyDialogAdapter adapter;
	private  ImageView imageView=null;
	private int currentPage;

	private   AtomicInteger what  = new AtomicInteger(0);
	private   ImageView[] imageViews=null;
	private ImageView image;
	public MyProductHeadViewDialog(Context context, int theme,ArrayList<ImageListBean> views,int page) {
		super(context, theme);
		this.mContext =context;
		this.mlist =views;
		inflater = LayoutInflater.from(mContext);
		currentPage =page;
	}
    /**
     * Leaves mlist null and currentPage 0, so it works only with islogin true, and the pager opens
     * on the first image.
     */
    public MyProductHeadViewDialog(Context context, int theme,boolean islogin) {
        super(context, theme);
        this.islogin = islogin;
        this.mContext =context;
        inflater = LayoutInflater.from(mContext);
    }
    public MyProductHeadViewDialog(Context context, int theme,boolean islogin,boolean ismain) {
        super(context, theme);
        this.islogin = islogin;
        this.mContext =context;
        this.ismain = ismain;
        inflater = LayoutInflater.from(mContext);
    }
    private int position = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; Android throws if a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_productheadview_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pager = (ViewPager) this.findViewById(R.id.my_productheadview_viewpager);
        text = (TextView) this.findViewById(R.id.page_pager);
        group = (LinearLayout) this.findViewById(R.id.my_productheadview_viewGroup);
        // The dot count is fixed at four, matching loginImage, and onPageSelected indexes
        // imageViews by page position, so ismain only fits a pager of at most four pages.
        if(ismain){
	        imageViews =new ImageView[4];
	    	for(int i=0;i<4;i++){
	    		image = new ImageView(mContext);
	    		image.setLayoutParams(new RelativeLayout.LayoutParams(40, 40));
	    		image.setPadding(10, 5, 10, 5);
	    		imageViews[i]=image;
	    		if(i==0)
	    			imageViews[i].setImageResource(R.drawable.detail_dot_focus);
	    		else 
	    			imageViews[i].setImageResource(R.drawable.detail_dot_normal);
	    		group.addView(imageViews[i]);
	    	}
        }
        
        
        adapter =new MyDialogAdapter();    
        pager.setAdapter(adapter);
        if(!islogin){
	        pager.setCurrentItem(currentPage);
	        // For currentPage 2 and five images the label reads "第 3 页/共 5 页", page 3 of 5. It is
	        // set here because the listener is attached afterwards, so this first setCurrentItem
	        // never reaches onPageSelected.
	        text.setText("第 "+(currentPage+1)+" 页/共 "+mlist.size()+" 页");
        }else{
        	text.setVisibility(View.GONE);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if(!islogin)
				text.setText("第 "+(position+1)+" 页/共 "+mlist.size()+" 页");
				if(ismain){
					
		            // Each pass sets the selected dot to focus and resets dot i unless it is the
		            // selected one, so for position 2 only dot 2 ends focused and dots 0, 1 and 3
		            // are normal.
		            for(int i=0;i<imageViews.length;i++){
		            	imageViews[position].setImageResource(R.drawable.detail_dot_focus);
		             	if (position!=i)
		             		imageViews[i].setImageResource(R.drawable.detail_dot_normal);
		            }
		           }
			}
        	
        });
    }
    private final class MyDialogAdapter extends PagerAdapter{

    	@Override
		public int getCount() {
			// Login mode always has four pages; gallery mode has one per list entry.
			return islogin?loginImage.length:mlist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			 View imageLayout = inflater.inflate(R.layout.item_pager_list, container, false);

	        
	        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
	        if(islogin){
	        	imageView.setBackgroundResource(loginImage[position]);
	        	// Only the last intro image gets a click action. commit writes "isin"
	        	// synchronously, so the flag is stored before the dialog closes, exit runs and the
	        	// main activity starts.
	        	if(position == loginImage.length-1){
	        		imageView.setOnClickListener(new View.OnClickListener() {

	        			@Override
	        			public void onClick(View v) {
	        				SharedPreferences settings = mContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);   
		        		    SharedPreferences.Editor editor = settings.edit();   
		        		    editor.putBoolean("isin", true);   
		        		    editor.commit();  
	        				MyProductHeadViewDialog.this.dismiss();
	        				YtApplication.getInstance().exit();
	        				Intent intent = new Intent(mContext,MainMenuFragmentActivity.class);
	        				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|  
	        						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        				mContext.startActivity(intent);
	        			}
	        		});
	        	}
	        }else{
	        imageLoader.displayImage(mlist.get(position).getImgUrl(), imageView, options);
	        TextView miaoshu= (TextView) imageLayout.findViewById(R.id.miaoshu);
	        String desribe= mlist.get(position).getImageDesribe();
	        // The caption shows only for non-null, non-empty text; otherwise it is GONE and takes
	        // no space.
	        if(desribe!=null&&desribe.length()>0){
	        	miaoshu.setText(desribe);
	        	miaoshu.setVisibility(View.VISIBLE);
	        }
	        else
	        	miaoshu.setVisibility(View.GONE);

	        imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	MyProductHeadViewDialog.this.dismiss();
                }
            });
	        }
	        ((ViewPager) container).addView(imageLayout, 0);
	        return imageLayout;
		}

		@Override
		public void finishUpdate(View arg0) {
			
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
        public void startUpdate(View arg0) {
        }
    }

   
}
