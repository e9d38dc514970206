package com.telnefen.bravolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsIntroThenMainMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.my_productheadview_viewpager);
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i).findViewById(R.id.image);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		assertTrue(activity.getSharedPreferences("LOGIN", 0).getBoolean("isin", false));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuFragmentActivity.class.getName(), next.getComponent().getClassName());
	}
}
