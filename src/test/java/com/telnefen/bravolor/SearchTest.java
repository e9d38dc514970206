/*
 * Robolectric tests for SearchActivity and the SearchSecondActivity result screen, run against the
 * test server through TestSupport. setUp logs in every time, and on its first run only it posts 11
 * products in one subcategory, so a search fills a 10-item page and leaves one item for the next
 * page. The helpers open the activity and wait until its category list has an adapter, type a word
 * and press Enter, and wait for the intent the activity starts next. The tests read the search
 * mode, the choice, the title and the "searchList" results from that intent.
 */
package com.telnefen.bravolor;

import static com.telnefen.bravolor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.expandable_gridview.MyGridView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static final String KEY = "九号积木";
	/**
	 * Static, so the products are posted only on the first setUp in this class. The server then
	 * holds 11 matches instead of 11 more for each test.
	 */
	private static boolean seeded;

	@Before
	public void setUp() {
		// The login runs before seeding on every test, because the addProduct calls are sent for
		// the same phone.
		TestSupport.logIn(RuntimeEnvironment.getApplication(), "13900000909", "九号卖家");
		if (!seeded) {
			// 11 products in 玩具/积木 (703): one more than a page
			for (int i = 0; i < 11; i++) {
				// Each title is KEY plus its index (KEY0 to KEY10), so a search for KEY matches
				// all 11 products. Type 703 is the subcategory the category test expects to be
				// sent.
				TestSupport.send("version1/addProduct", "phone", "13900000909", "protitle", KEY + i,
						"prostory", "好玩", "price", "25", "protypeid", "703", "longitude", "116.41",
						"latitude", "39.91");
			}
			seeded = true;
		}
	}

	private SearchActivity open() {
		return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
	}

	/**
	 * Builds the activity through its full lifecycle. The category list's adapter is set later, so
	 * the method polls until it exists before any test touches the groups.
	 */
	private SearchActivity open(Intent in) {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, in).setup().get();
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.expandableListView);
		waitFor(() -> groups.getExpandableListAdapter() != null);
		return a;
	}

	private Intent nextStarted(SearchActivity a) {
		// peek only waits for the intent without consuming it. get then removes it, so the next
		// call sees the next started intent rather than this one.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private void enter(SearchActivity a, String text) {
		EditText field = (EditText) a.findViewById(R.id.et_search);
		// The field may start hidden. Tapping the title layout is what shows it, and the assertion
		// below fails the test if that did not happen.
		if (field.getVisibility() != View.VISIBLE) {
			a.findViewById(R.id.search_title_layout).performClick();
		}
		assertEquals(View.VISIBLE, field.getVisibility());
		field.setText(text);
		// Only an ACTION_UP Enter key is sent. The search is expected to start on the key release.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static ArrayList<ProductBean> results(Intent in) {
		// The extra is read as a Serializable, so the cast to the list type is unchecked.
		@SuppressWarnings("unchecked")
		ArrayList<ProductBean> list = (ArrayList<ProductBean>) in.getSerializableExtra("searchList");
		return list;
	}

	@Test
	public void categoryTapSearchesThatSubcategory() {
		// Only create() is called. The search entry is reached through the shadow's menu click
		// rather than a visible options menu.
		MainMenuFragmentActivity menu = Robolectric.buildActivity(MainMenuFragmentActivity.class).create().get();
		shadowOf(menu).clickMenuItem(R.id.action_search);
		SearchActivity a = open(shadowOf(menu).getNextStartedActivity());
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.expandableListView);
		assertEquals(7, groups.getExpandableListAdapter().getGroupCount());
		// Expanding group 6 after group 5 must collapse group 5, so at most one group is open at a
		// time.
		clickGroup(groups, 5);
		clickGroup(groups, 6);
		assertFalse(groups.isGroupExpanded(5));
		assertTrue(groups.isGroupExpanded(6));

		// Lets the list lay out the newly expanded child row before it is looked up.
		ShadowLooper.idleMainLooper();
		int childPos = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(6, 0));
		// getChildAt counts only attached rows. The flat position is therefore shifted by the
		// first visible position. For example, flat 7 with first visible 0 gives child index 7.
		View child = groups.getChildAt(childPos - groups.getFirstVisiblePosition());
		MyGridView grid = (MyGridView) child.findViewById(R.id.GridView_toolbar);
		// Item 2 of group 6's grid is expected to be subcategory 703, named "玩具/积木". Ten results
		// are one page of the 11 seeded products.
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		Intent in = nextStarted(a);
		assertEquals(SearchSecondActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(1, in.getIntExtra("searchType", -1));
		assertEquals("703", in.getStringExtra("searchChooice"));
		assertEquals("玩具/积木", in.getStringExtra("searchInfo"));
		assertEquals(10, results(in).size());
	}

	@Test
	public void categoryTapReportsTheGroupOfTheGridTapped() {
		SearchActivity a = open();
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.expandableListView);
		// 童车的格子先建，玩具的后建；点童车的格子仍搜童车
		View car = groups.getExpandableListAdapter().getChildView(5, 0, true, null, groups);
		// Building group 6's grid after group 5's would overwrite any shared "current group". The
		// click below must still report group 5's subcategory, 603.
		groups.getExpandableListAdapter().getChildView(6, 0, true, null, groups);
		((MyGridView) car.findViewById(R.id.GridView_toolbar)).performItemClick(null, 2, 2);
		Intent in = nextStarted(a);
		assertEquals("603", in.getStringExtra("searchChooice"));
		assertEquals("童车/安全座椅", in.getStringExtra("searchInfo"));
	}

	private static void clickGroup(ExpandableListView groups, int group) {
		// Converts the group index to its flat list position. The group index is also passed as
		// the item id.
		int pos = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		groups.performItemClick(null, pos, group);
	}

	@Test
	public void keywordSearchKeepsSixHistoryWordsAndSearchesThemAgain() {
		// History is stored as '#'-joined words under "array" in the "LOGIN" preferences. Six
		// words are preloaded, so the next search must push one out.
		RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", 0).edit()
				.putString("array", "一#二#三#四#五#六").commit();
		SearchActivity a = open();
		enter(a, KEY);
		Intent in = nextStarted(a);
		assertEquals(0, in.getIntExtra("searchType", -1));
		assertEquals(KEY, in.getStringExtra("searchChooice"));
		assertEquals(KEY, in.getStringExtra("searchInfo"));
		assertEquals(10, results(in).size());

		// the oldest word gave way; searching an old word again adds no repeat
		GridView history = (GridView) a.findViewById(R.id.search_gridview);
		ListAdapter words = history.getAdapter();
		assertEquals(6, words.getCount());
		// After KEY is added, the oldest word "一" is dropped. The list becomes 二 三 四 五 六 KEY.
		assertEquals("二", words.getItem(0));
		assertEquals(KEY, words.getItem(5));
		enter(a, "二");
		nextStarted(a);
		assertEquals(6, history.getAdapter().getCount());

		// Re-entering "二" gives 三 四 五 六 KEY 二: the repeat moves to the end instead of being added
		// twice, so position 4 is KEY.
		history.performItemClick(null, 4, 4);
		assertEquals(KEY, nextStarted(a).getStringExtra("searchChooice"));

		// Clearing the history removes the stored key entirely and hides the history section.
		a.findViewById(R.id.search_history).performClick();
		assertNull(a.getSharedPreferences("LOGIN", 0).getString("array", null));
		assertEquals(View.GONE, a.findViewById(R.id.searchLayout).getVisibility());
	}

	@Test
	public void enterOnEmptyFieldAsksForAWord() throws Exception {
		SearchActivity a = open();
		// Input of spaces only counts as empty. A toast appears and nothing is saved to the
		// history.
		enter(a, "  ");
		assertEquals("请输入搜索的关键字", ShadowToast.getTextOfLatestToast());
		assertNull(a.getSharedPreferences("LOGIN", 0).getString("array", null));
		// The sleep gives any background request time to finish before the check that nothing was
		// started.
		Thread.sleep(500); // no empty search is sent, so no result screen opens
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(a).peekNextStartedActivity());

		// the first word of an empty history can be tapped to search again
		enter(a, KEY);
		nextStarted(a);
		((GridView) a.findViewById(R.id.search_gridview)).performItemClick(null, 0, 0);
		assertEquals(KEY, nextStarted(a).getStringExtra("searchChooice"));
	}

	@Test
	public void resultsPageOnAndOpenTheProduct() {
		SearchActivity a = open();
		enter(a, KEY);
		Intent in = nextStarted(a);
		// Copied so the first page's ids can still be compared after the list loads more items.
		ArrayList<ProductBean> first = new ArrayList<ProductBean>(results(in));
		ActivityController<SearchSecondActivity> c = Robolectric.buildActivity(SearchSecondActivity.class, in);
		SearchSecondActivity s = c.setup().get();
		assertEquals(KEY, s.getActionBar().getTitle());
		XListView list = (XListView) s.findViewById(R.id.listView);
		// The adapter counts two rows beyond the products, so 12 rows mean 10 products.
		assertEquals(10, list.getAdapter().getCount() - 2);

		View more = list.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		// One more tap of the footer loads the 11th product. At index 11, past the leading extra
		// row, it must not repeat any id from the first page.
		waitFor(() -> list.getAdapter().getCount() - 2 == 11);
		String next = ((ProductBean) list.getAdapter().getItem(11)).getProductid();
		for (ProductBean b : first) {
			assertFalse(next.equals(b.getProductid()));
		}
		more.performClick();
		// A further tap finds nothing left and only shows a toast.
		assertEquals("亲，没有更多信息了", ShadowToast.getTextOfLatestToast());

		// Row 3 is the extra leading row plus product index 2. That row's product id must be the
		// one sent to ProductActivity.
		list.getAdapter().getView(3, null, list).performClick();
		Intent product = shadowOf(s).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(first.get(2).getProductid(), product.getStringExtra("productid"));
	}
}
