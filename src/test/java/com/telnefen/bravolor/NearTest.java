/*
 * Exercises the first main-menu tab (NearFragment's list on an XListView), the people page, the
 * sold-items screen and the poster web page. They run against the test server or a server that
 * fails on purpose. Rows are reached by laying the list out at a fixed size, and pull gestures are
 * faked with touch events. Each server reply installs a fresh adapter, so tests wait for the
 * adapter to change before reading rows. Tests that repoint the bravolor.server property call
 * startServer in a finally block, so it runs even when an assertion fails.
 */
package com.telnefen.bravolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnefen.bravolor.adapter.LocaListAdapter;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.fragment.NearFragment;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.LJWebView;
import com.telnefen.bravolor.util.SharedDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NearTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The static connection flag is reset, so every test's tab starts from the same state.
		NearFragment.isConn = false;
	}

	/** The main menu as the app opens it; returns its first tab's list once a reply is shown. */
	static ListView openNearTab() {
		MainMenuFragmentActivity main = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup().get();
		// Fragment 0 is the first tab, whose list these tests read.
		ListView list = (ListView) main.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.listView);
		return newAdapter(list, null);
	}

	/**
	 * Callers pass the adapter they saw before an action, so the wait ends only when the reply has
	 * replaced it. With null, any wrapped adapter will do.
	 */
	static ListView newAdapter(final ListView list, final Object old) {
		// XListView wraps even a null adapter (pull header and footer), so wait for a real one.
		TestSupport.waitFor(() -> list.getAdapter() != old
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		return list;
	}

	/** The view at a list position (0 is XListView's pull header), after a layout pass. */
	static View row(ListView list, int position) {
		// A list that was never laid out has no children, so an exact 480 by 2000 pass is forced
		// before picking one.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Adapter positions become child indexes by subtracting the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Four events 10 ms apart at x 100: down at y 500, a move halfway, a move to the full
			// offset, and up there. For dy -300 that is 500, 350, 200, 200, an upward pull that
			// asks for more; a positive dy pulls down to refresh.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, 500 + dy * Math.min(i, 2) / 2, 0));
		}
	}

	static int drawable(View image) {
		// Reads back the resource id the drawable was made from, so an image can be compared with
		// R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a, Class<?> c) {
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return in;
	}

	@Test
	public void firstVisitListsFriendsWithPagingRefreshAndOpensTheirPage() {
		String friend = TestSupport.logIn(app, "13650050001", "小红妈");
		TestSupport.logIn(app, "13650050002", "我自己");
		// Stores the first phone as a contact of the second, so the first user is a friend of the
		// viewer.
		TestSupport.send("addcontact", "phone", "13650050002", "contacts", "小红妈:13650050001");
		ListView list = openNearTab();
		// Opening the tab records the first visit in LOGIN.
		assertTrue(app.getSharedPreferences("LOGIN", 0).getBoolean("isvisit", false));
		// The first visit asks choice 3 with the nearby layout: the banner, then the one friend.
		assertTrue(row(list, 1).findViewById(R.id.adv_pager) instanceof ViewPager);
		View item = row(list, 2);
		assertEquals("小红妈", text(item, R.id.loca_item_name));
		assertEquals("1度好友", text(item, R.id.guanxi));
		assertEquals("刚刚", text(item, R.id.loca_item_time));
		assertEquals("0.0km", text(item, R.id.loca_item_loca));
		assertEquals(4, list.getCount()); // pull header, banner, one friend, footer

		// With a single friend there is no next page, so the upward pull only shows the toast.
		drag(list, -300);
		assertEquals("亲，没有更多信息了", ShadowToast.getTextOfLatestToast());

		Object old = list.getAdapter();
		drag(list, 300);
		// The refresh is handled on the main looper, so the looper is advanced before waiting for
		// the new adapter.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		newAdapter(list, old);
		assertEquals("小红妈", text(row(list, 2), R.id.loca_item_name));

		// Position 2 is the friend's row. The click must pass that friend's bean to the people
		// page.
		list.performItemClick(row(list, 2), 2, 2);
		Intent in = next((Activity) list.getContext(), PeopleMainActivity.class);
		assertEquals(friend, ((NearLocaBean) in.getSerializableExtra("bean")).getUserid());
	}

	@Test
	public void friendsModeAsksLoggedOutUserToLogIn() {
		ListView list = openNearTab();
		Activity main = (Activity) list.getContext();
		Object old = list.getAdapter();
		// button3 in the action bar's custom view switches the list to friends and makes a new
		// request.
		main.getActionBar().getCustomView().findViewById(R.id.button3).performClick();
		View image = row(newAdapter(list, old), 1).findViewById(R.id.image);
		// Logged out, the friends view shows a single image row that prompts for login.
		assertEquals(R.drawable.friend_onlogin, drawable(image));
		image.performClick();
		next(main, LoginActivity.class);
	}

	@Test
	public void friendsModeShowsNoFriendsAndRecycledRowsTheirOwnGender() {
		TestSupport.logIn(app, "13650050011", "男宝妈");
		TestSupport.logIn(app, "13650050012", "没填妈");
		// Clears this user's baby state, so their row has no gender to show.
		TestSupport.send("version1/updateUser", "phone", "13650050012", "babystate", "-1");
		TestSupport.logIn(app, "13650050013", "又一个男宝妈");
		TestSupport.logIn(app, "13650050014", "还没好友");
		ListView list = openNearTab();
		View friends = ((Activity) list.getContext()).getActionBar().getCustomView().findViewById(R.id.button3);
		Object old = list.getAdapter();
		friends.performClick();
		// 没有好友：好友占位图（LocaListAdapter曾按第一项去取空列表）
		assertEquals(R.drawable.friend_null, drawable(row(newAdapter(list, old), 1).findViewById(R.id.image)));

		TestSupport.send("addcontact", "phone", "13650050014", "contacts",
				"男宝妈:13650050011,没填妈:13650050012,又一个男宝妈:13650050013");
		Object empty = list.getAdapter();
		friends.performClick();
		// Both a new adapter and three friend rows are awaited, since the old empty adapter is
		// replaced first.
		TestSupport.waitFor(() -> list.getAdapter() != empty && TestSupport.rows(list).getCount() == 3);
		View none = TestSupport.rows(list).getView(1, null, list);
		assertEquals("没填妈", text(none, R.id.loca_item_name));
		// No baby state means the gender icon is hidden.
		assertEquals(View.GONE, none.findViewById(R.id.imageView1).getVisibility());
		// The hidden-icon view is recycled for a user who has one, so binding must make the icon
		// visible again instead of inheriting GONE.
		View boy = TestSupport.rows(list).getView(2, none, list);
		assertEquals("又一个男宝妈", text(boy, R.id.loca_item_name));
		assertEquals(View.VISIBLE, boy.findViewById(R.id.imageView1).getVisibility());
	}

	/** Live banner slideshow threads. */
	static int slideshows() {
		int n = 0;
		// Counts threads, not frames: a thread counts once if any frame belongs to LocaListAdapter
		// or a class nested in it.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(LocaListAdapter.class.getName())) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void bannerBoundAgainKeepsOneSlideshowThatEndsWithTheScreen() throws Exception {
		TestSupport.logIn(app, "13650050015", "附近的人");
		TestSupport.logIn(app, "13650050016", "看附近");
		app.getSharedPreferences("LOGIN", 0).edit().putBoolean("isvisit", true).commit();
		// Other tests may have left slideshow threads, so counts are measured from this baseline.
		int base = slideshows();
		ActivityController<MainMenuFragmentActivity> main = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup();
		ListView list = newAdapter((ListView) main.get().getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.listView), null);
		assertTrue(row(list, 1).findViewById(R.id.adv_pager) instanceof ViewPager);
		TestSupport.waitFor(() -> slideshows() == base + 1);
		for (int i = 0; i < 3; i++) {
			((BaseAdapter) TestSupport.rows(list)).notifyDataSetChanged();
			assertTrue(row(list, 1).findViewById(R.id.adv_pager) instanceof ViewPager);
		}
		// Gives any extra thread time to start before the count is checked.
		Thread.sleep(200);
		assertEquals(base + 1, slideshows());
		main.destroy();
		// Destroying the screen must end its slideshow thread.
		TestSupport.waitFor(() -> slideshows() == base);
	}

	@Test
	public void unreachableServerShowsGpsNullInsteadOfCrashing() {
		app.getSharedPreferences("LOGIN", 0).edit().putBoolean("isvisit", true).commit();
		// Points the app at an address where requests fail, so the tab must fall back to its image
		// and not crash.
		System.setProperty("bravolor.server", "http://127.0.0.1:9/");
		try {
			ListView list = openNearTab();
			assertEquals(R.drawable.gps_null, drawable(row(list, 1).findViewById(R.id.image)));
		} finally {
			TestSupport.startServer();
		}
	}

	@Test
	public void failedBannerStillAsksTheListThisVisitChose() throws Exception {
		// A server that fails every request: the list asked after the failed banner keeps choice 3
		List<String> asked = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, read back below to build the server address.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			// Records each request as path, "?" and body, so the test can see what the list asked
			// for.
			asked.add(ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] out = "{\"statusCode\":\"10001\",\"mess\":\"x\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		failing.start();
		System.setProperty("bravolor.server", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
		try {
			openNearTab();
			String lists = "";
			for (String a : asked) {
				// Only list requests are kept. The "&" on both sides below stops a match on a
				// longer value or a neighbouring parameter.
				lists += a.contains("obtainUserGather") ? a : "";
			}
			// The full request log is the failure message, so a mismatch shows every request that
			// was sent.
			assertTrue(asked.toString(), lists.contains("&choice=3&"));
		} finally {
			failing.stop(0);
			TestSupport.startServer();
		}
	}

	@Test
	public void bannerOpensPosterPageWithUserIdAndBackStepsHome() {
		// a neighbour, so the list has a row and its banner even when this test runs alone
		TestSupport.logIn(app, "13650050013", "邻居");
		String me = TestSupport.logIn(app, "13650050003", "看海报");
		app.getSharedPreferences("LOGIN", 0).edit().putBoolean("isvisit", true).commit();
		ListView list = openNearTab();
		ViewPager pager = (ViewPager) row(list, 1).findViewById(R.id.adv_pager);
		// The first page of the banner pager carries the poster image.
		pager.getChildAt(0).findViewById(R.id.image).performClick();
		String url = next((Activity) list.getContext(), PosterActivity.class).getStringExtra("posterUrl");
		// The poster address must end with the current user's id as its pd parameter.
		assertTrue(url, url.endsWith(".html?pd=" + me));

		PosterActivity poster = Robolectric.buildActivity(PosterActivity.class,
				new Intent(app, PosterActivity.class).putExtra("posterUrl", url)).setup().get();
		// The custom web view holds the real WebView as its first child.
		WebView web = (WebView) ((LJWebView) poster.findViewById(R.id.web)).getChildAt(0);
		ShadowWebView sw = shadowOf(web);
		assertEquals(url, sw.getLastLoadedUrl());
		// three links followed, each page entering the history and finishing as the WebView does
		for (int i = 1; i <= 4; i++) {
			String u = i == 1 ? url : url + "&page=" + i;
			// Only the later pages pass through shouldOverrideUrlLoading; each page is then pushed
			// to history and finished, as a WebView would do.
			if (i > 1) sw.getWebViewClient().shouldOverrideUrlLoading(web, u);
			sw.pushEntryToHistory(u);
			sw.getWebViewClient().onPageFinished(web, u);
		}
		// The title must be the one set when the pages finished.
		assertEquals("淘宝网", poster.getTitle().toString());
		// a volume key leaves the page alone; back steps through the pages, then closes on the poster
		assertFalse(poster.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Back from page 4 goes to 3, then 2, then the poster itself; each step is finished again
		// the way the WebView would.
		for (int i = 3; i >= 1; i--) {
			poster.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			String u = i == 1 ? url : url + "&page=" + i;
			assertEquals(u, web.getUrl());
			sw.getWebViewClient().onPageFinished(web, u);
		}
		assertFalse(poster.isFinishing());
		poster.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// On the first page there is no history left, so back closes the screen.
		assertTrue(poster.isFinishing());
	}

	@Test
	public void userPageShowsProductsSharesReportsAndChats() {
		String seller = TestSupport.logIn(app, "13650050004", "卖家妈妈");
		TestSupport.send("version1/addProduct", "phone", "13650050004", "protitle", "婴儿推车", "prostory", "九成新推车", "price", "120");
		// isOpen "0" hides the seller's sales, so tapping the sold count only shows a privacy
		// toast.
		TestSupport.send("updateIsOpen", "phone", "13650050004", "isOpen", "0");
		TestSupport.logIn(app, "13650050005", "买家妈妈");
		// The viewer adds the seller as a contact, which makes them a first-degree friend.
		TestSupport.send("addcontact", "phone", "13650050005", "contacts", "卖家妈妈:13650050004");
		PeopleMainActivity page = Robolectric.buildActivity(PeopleMainActivity.class,
				new Intent(app, PeopleMainActivity.class).putExtra("userID", seller)).setup().get();
		ListView list = newAdapter((ListView) page.findViewById(R.id.main_grid), null);
		View header = row(list, 1);
		assertEquals("卖家妈妈", text(header, R.id.mom_item_name));
		assertEquals("已售出 0", text(header, R.id.yishou));
		// distance and degree as the logged-in viewer sees them
		assertEquals("0.0km", text(header, R.id.loca_item_loca));
		assertEquals("1度好友", text(header, R.id.guanxi));
		header.findViewById(R.id.yishou).performClick();
		assertEquals("给人家保留一点隐私吧", ShadowToast.getTextOfLatestToast());

		View goods = row(list, 2);
		assertEquals("九成新推车", text(goods, R.id.merchandise_newsa));
		assertEquals("￥120", text(goods, R.id.price_left));
		goods.findViewById(R.id.image_left).performClick();
		// The product image opens the product page with its id.
		assertTrue(next(page, ProductActivity.class).hasExtra("productid"));
		goods.findViewById(R.id.imageView1).performClick();
		// The share icon opens a SharedDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SharedDialog);

		assertTrue(shadowOf(page).clickMenuItem(R.id.jubao));
		// Reporting goes to the server; the success toast is awaited because the reply is
		// asynchronous.
		TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(page).clickMenuItem(R.id.action_contact));
		Intent chat = next(page, CallActivity.class);
		assertEquals(seller, chat.getStringExtra("userID"));
		assertEquals("卖家妈妈", chat.getStringExtra("userName"));
	}

	@Test
	public void userPageRowGivenTheOddLastRowShowsBothProducts() {
		String seller = TestSupport.logIn(app, "13650050017", "三件妈妈");
		for (int i = 1; i <= 3; i++) {
			TestSupport.send("version1/addProduct", "phone", "13650050017", "protitle", "玩具" + i, "price", "10");
		}
		PeopleMainActivity page = Robolectric.buildActivity(PeopleMainActivity.class,
				new Intent(app, PeopleMainActivity.class).putExtra("userID", seller)).setup().get();
		ListAdapter grid = TestSupport.rows(newAdapter((ListView) page.findViewById(R.id.main_grid), null));
		// Three products at two per row leave the last row with one, so its right half is
		// invisible.
		View last = grid.getView(2, null, null);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.rightLayout).getVisibility());
		// That same view reused for a full row must show its right half again.
		assertEquals(View.VISIBLE, grid.getView(1, last, null).findViewById(R.id.rightLayout).getVisibility());
	}

	@Test
	public void ownerPagesSoldRecordsDeletesOneAndLoadsTheNextPage() {
		TestSupport.logIn(app, "13650050006", "买了很多");
		String me = TestSupport.logIn(app, "13650050007", "卖了很多");
		for (int i = 1; i <= 13; i++) {
			TestSupport.deal("13650050007", "13650050006", "旧物" + i);
		}
		PeopleMainActivity page = Robolectric.buildActivity(PeopleMainActivity.class,
				new Intent(app, PeopleMainActivity.class).putExtra("userID", me)).setup().get();
		View header = row(newAdapter((ListView) page.findViewById(R.id.main_grid), null), 1);
		// The owner has no products for sale, so the header shows the publish hint, and tapping it
		// opens PublishNewActivity.
		assertEquals("没有东西卖！？~\n马上发布，闲置变钱", text(header, R.id.people_hint_text));
		header.findViewById(R.id.people_hint).performClick();
		next(page, PublishNewActivity.class);
		// Thirteen deals give a sold count of 13, which the owner can open.
		assertEquals("已售出 13", text(header, R.id.yishou));
		header.findViewById(R.id.yishou).performClick();
		Intent in = next(page, PeopleSellActivity.class);
		assertEquals(me, in.getStringExtra("userID"));

		ActivityController<PeopleSellActivity> screen = Robolectric.buildActivity(PeopleSellActivity.class, in).setup();
		PeopleSellActivity sell = screen.get();
		ListView list = newAdapter((ListView) sell.findViewById(R.id.listView), null);
		// The first page holds 10 of the 13 sold records.
		assertEquals(10, sell.list.size());
		String first = sell.list.get(0).getProductID();
		View delete = row(list, 1).findViewById(R.id.imageView1);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		newAdapter(list, list.getAdapter());
		// Thirteen less one deleted still fills page one with 10, and the first record is now a
		// different product.
		assertEquals(10, sell.list.size());
		assertFalse(first.equals(sell.list.get(0).getProductID()));

		// the right product of a row has its own delete
		String right = sell.list.get(1).getProductID();
		// The right half of a row has its own delete button, which removes the second record.
		row(list, 1).findViewById(R.id.imageView2).performClick();
		newAdapter(list, list.getAdapter());
		assertFalse(right.equals(sell.list.get(1).getProductID()));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Two deleted leaves 11, so page 2 adds one row to make 11.
		TestSupport.waitFor(() -> sell.list.size() == 11);

		// after page 2, a change elsewhere (Contanst.isReFlash) and a delete each reload page 1
		Object old = list.getAdapter();
		Contanst.isReFlash = true;
		// With isReFlash set, pausing and resuming reloads page one in place of the 11 rows.
		screen.pause().resume();
		newAdapter(list, old);
		assertEquals(10, sell.list.size());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitFor(() -> sell.list.size() == 11);
		old = list.getAdapter();
		row(list, 1).findViewById(R.id.imageView1).performClick();
		newAdapter(list, old);
		// A delete after page 2 also reloads page one: 10 records remain, all on the first page.
		assertEquals(10, sell.list.size());
	}
}
