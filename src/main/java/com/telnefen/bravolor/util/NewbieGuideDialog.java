/*
 * Shows a full-screen guide image in a dialog that closes when the image is tapped. onCreate reads
 * the type passed to the constructor. Only type 2 swaps in a specific image; any other value keeps
 * the image the layout defines.
 */
package com.telnefen.bravolor.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.telnefen.bravolor.R;

/**
 * 新手引导对话框：整屏显示引导图，点击关闭
 * type 2:商品详情页
 */
public class NewbieGuideDialog extends Dialog {

	private int type;

	public NewbieGuideDialog(Context context, int type) {
		super(context, R.style.dialog);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbieguide_dialog);
		// This is called after setContentView so the window fills the screen instead of wrapping
		// the image.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView image = (ImageView) findViewById(R.id.Newbieguide_Image);
		if (type == 2) {
			// 出价引导
			image.setImageResource(R.drawable.yindao_chujiaye);
		}
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
