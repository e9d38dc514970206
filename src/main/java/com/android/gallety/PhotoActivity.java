package com.android.gallety;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.BaseActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.adapter.ReleaseAdapter;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;

/**
 * 相册：列出手机里的图片，可勾选多张，完成后以结果码444带回所选图片路径（selectimage）
 */
public class PhotoActivity extends BaseActivity {

	/** 手机里的图片路径，最新的在前 */
	private ArrayList<String> images = new ArrayList<String>();
	/** 勾选的图片路径 */
	private ArrayList<String> selectimage = new ArrayList<String>();
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_g);
		getImages();
		GridView grid = (GridView) findViewById(R.id.child_grid);
		TextView finish = (TextView) findViewById(R.id.finish);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (selectimage.contains(path)) {
					selectimage.remove(path);
				} else if (selectimage.size() >= ReleaseAdapter.maxnum) {
					Toast.makeText(PhotoActivity.this, "最多只能选择" + ReleaseAdapter.maxnum + "张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					selectimage.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("selectimage", selectimage);
				setResult(444, data);
				finish();
			}
		});
	}

	/** 从媒体库读出所有图片的路径 */
	private void getImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			images.add(cursor.getString(index));
		}
		cursor.close();
		Tools.getLog(0, "aaa", "images.size() ==== " + images.size());
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.grid_child_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			imageLoader.displayImage("file://" + images.get(position), image);
			checkBox.setChecked(selectimage.contains(images.get(position)));
			return convertView;
		}
	}
}
