/*
 * Robolectric tests for the launch flow and the main menu, with the test server started before
 * each test. On the first run, MainActivity stores a simulated GPS fix and shows a four-page
 * intro; leaving the intro marks "isin" and opens MainMenuFragmentActivity. On later runs it opens
 * the menu after a one-second delay. The menu tests switch the bottom bar's tabs and check which
 * fragment is showing, the login gate on publishing, the options menu entries, state kept across
 * recreation and replies that arrive after destroy.
 */
package com.telnefen.bravolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.fragment.ChannelFragment;
import com.telnefen.bravolor.fragment.ChannelNewestFragment;
import com.telnefen.bravolor.fragment.MyFragment;
import com.telnefen.bravolor.fragment.NearFragment;
import com.telnefen.bravolor.fragment.TalkListFragment;
import com.telnefen.bravolor.util.SharedDialog;
import com.telnefen.bravolor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@Test
	public void firstRunStoresLocationShowsIntroThenMainMenu() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The fix must be simulated before the activity is built, because the longitude is
		// expected to be stored by the end of setup as the string "116.4".
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("116.4", activity.getSharedPreferences("LOGIN", 0).getString("longitude", null));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.my_productheadview_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last of the four pages.
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		// Only a page whose image has a click listener is tapped. That tap must close the intro,
		// set "isin", finish the activity and start the menu.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i).findViewById(R.id.image);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		assertTrue(activity.getSharedPreferences("LOGIN", 0).getBoolean("isin", false));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuFragmentActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunOpensMainMenuAfterOneSecond() {
		// With "isin" already set, no intro is expected. With no fix simulated, the location
		// failure toast appears.
		RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", 0).edit()
				.putBoolean("isin", true).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("获取位置失败", ShadowToast.getTextOfLatestToast());
		// Nothing is started before the one-second delay has passed.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startTurnedOrLeftWithinTheSecondShowsOneIntroAtMost() {
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
		// Recreating within the second must not leave two pending intros. Only one dialog is shown
		// in total.
		turned.recreate();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		// Destroying before the delay ends must cancel it, so the shown-dialog count stays at 1
		// and nothing is started.
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void mainMenuSwitchesTabsAndOpensItsEntries() {
		MainMenuFragmentActivity menu = Robolectric.buildActivity(MainMenuFragmentActivity.class)
				.setup().get();
		assertTrue(visible(menu, NearFragment.class));
		LinearLayout bar = (LinearLayout) menu.findViewById(R.id.bottombar);
		// Bottom bar children by index: 1 is the channel tab, 2 is publish, 3 is talk and 4 is
		// "my".
		bar.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(visible(menu, ChannelFragment.class));
		((RadioButton) menu.findViewById(R.id.channel_nav_radionewest)).setChecked(true);
		ShadowLooper.idleMainLooper();
		// Index 1 depends on the order in which the menu added its fragments. The assertion then
		// reads the channel tab's own manager field.
		ChannelFragment channel = (ChannelFragment) menu.getSupportFragmentManager().getFragments().get(1);
		assertTrue(channel.manager.findFragmentById(R.id.channel_otherfragment) instanceof ChannelNewestFragment);
		bar.getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(visible(menu, TalkListFragment.class));
		assertFalse(visible(menu, NearFragment.class));
		bar.getChildAt(4).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(visible(menu, MyFragment.class));

		// publish asks a logged-out user to log in first
		bar.getChildAt(2).performClick();
		// A logged-out user gets an alert instead of the publish screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());

		// The options handler is called directly with stand-alone menu items. No inflated menu is
		// involved.
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		assertEquals(SearchActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(MyCenterActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
		assertTrue(ShadowDialog.getLatestDialog() instanceof SharedDialog);
	}

	@Test
	public void channelTabKeepsOneTabPageWhenTheScreenTurns() {
		ActivityController<MainMenuFragmentActivity> controller = Robolectric
				.buildActivity(MainMenuFragmentActivity.class).setup();
		((LinearLayout) controller.get().findViewById(R.id.bottombar)).getChildAt(1).performClick();
		controller.recreate();
		ShadowLooper.idleMainLooper();
		for (android.support.v4.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof ChannelFragment) {
				// After recreation, the channel tab must hold exactly one child page, not a
				// restored page plus a newly added one.
				assertEquals(1, f.getChildFragmentManager().getFragments().size());
			}
		}
	}

	@Test
	public void publishOpensForALoggedInUser() {
		TestSupport.logIn(RuntimeEnvironment.getApplication(), "13900000201", "妈妈甲");
		MainMenuFragmentActivity menu = Robolectric.buildActivity(MainMenuFragmentActivity.class)
				.setup().get();
		((LinearLayout) menu.findViewById(R.id.bottombar)).getChildAt(2).performClick();
		assertEquals(PublishNewActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainMenuClosedWhileItsTabsLoadDropsTheirReplies() {
		TestSupport.logIn(RuntimeEnvironment.getApplication(), "13900000202", "妈妈乙");
		ActivityController<MainMenuFragmentActivity> menu = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup();
		// Indices 0 and 3 depend on the order the fragments were added.
		NearFragment near = (NearFragment) menu.get().getSupportFragmentManager().getFragments().get(0);
		MyFragment my = (MyFragment) menu.get().getSupportFragmentManager().getFragments().get(3);
		menu.destroy();
		// the nearby and "my" tabs' list replies come after their screen has gone
		near.getJSONdataSuccess(new ArrayList<NearLocaBean>(), "1", 5);
		my.getJSONdataSuccess(new ArrayList<NewProductGridViewBean>(), "1", 29);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void weChatCallbackFinishesOnAResponse() {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Even a null response must finish the activity.
		activity.onResp(null);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Reports the hidden state of the first fragment of the given type. A type with no added
	 * fragment counts as not visible.
	 */
	private static boolean visible(MainMenuFragmentActivity menu, Class<?> type) {
		for (android.support.v4.app.Fragment f : menu.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return !f.isHidden();
			}
		}
		return false;
	}
}
