/*
 * Drives ProductActivity under Robolectric against the test server started in setUp. Each test
 * creates users through TestSupport.logIn, publishes products with seed or direct send calls,
 * opens the product page with open, and then asserts on views, dialogs, toasts and started
 * intents. Server state outlives a single test, so phone() hands out a new number on every call
 * and no two tests share a seller or buyer. Loaded content arrives asynchronously, so nearly every
 * assertion on it sits behind waitFor. The rows and bids helpers switch the pager to the bid page
 * before they read the list.
 */
package com.telnefen.bravolor;

import static com.telnefen.bravolor.TestSupport.logIn;
import static com.telnefen.bravolor.TestSupport.send;
import static com.telnefen.bravolor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnefen.bravolor.bean.BidingBean;
import com.telnefen.bravolor.util.BidDialog;
import com.telnefen.bravolor.util.MyUMSDK;
import com.telnefen.bravolor.util.NewbieGuideDialog;
import com.telnefen.bravolor.util.SharedDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Product detail, favourites, sharing, bids and the owner's actions, from ProductActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/**
	 * The application context, set in setUp. Used for logIn and for the "LOGIN" SharedPreferences,
	 * which the tests read and clear.
	 */
	private Context ctx;
	/**
	 * Counter behind phone(). It is static so that it is not tied to one test instance; JUnit
	 * makes a new instance per test method, and an instance field would restart at zero each time.
	 */
	private static int phones;
	/**
	 * Controller of the page most recently built by open. Each open overwrites it;
	 * ownerEditsAndDeletesProductOnSale uses it to pause and resume that page.
	 */
	private ActivityController<ProductActivity> shown;

	@Before
	public void setUp() {
		// Must run before any logIn or send, because both talk to this server.
		TestSupport.startServer();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** A fresh phone number for each user, the server living across tests. */
	private static String phone() {
		// The pre-increment means the first call returns 13906000001 and the base value itself is
		// never handed out.
		return String.valueOf(13906000000L + (++phones));
	}

	/** The seller publishes a product (120 yuan, one image) through addProduct; returns its id. */
	private String seed(String sellerPhone) {
		// This leaves the seller as the logged-in user until the next logIn, so a test that wants
		// a buyer's view must log in again after seed.
		logIn(ctx, sellerPhone, "卖家");
		// The id comes back as an Object and is turned into the string form that the "productid"
		// extra expects.
		return String.valueOf(TestSupport.sendWithImage("version1/addProduct", "phone", sellerPhone,
				"protitle", "婴儿车", "price", "120", "degree", "九成新"));
	}

	private ProductActivity open(String productId) {
		// setup() runs the activity through create, start, resume and visible; the "productid"
		// extra names the product the page loads.
		shown = Robolectric.buildActivity(ProductActivity.class,
				new Intent(ctx, ProductActivity.class).putExtra("productid", productId)).setup();
		ProductActivity a = shown.get();
		// A non-empty middle-right button is the signal used throughout that the product has
		// loaded and the role-dependent buttons are set. Callers must not assert on loaded views
		// before this.
		waitFor(() -> text(a, R.id.product_midRight).length() > 0);
		return a;
	}

	private static String text(Object root, int id) {
		// Accepts either a View or an Activity, so the same helper reads activities, bid rows and
		// dialog decor views. Any other type fails the cast.
		View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		// A missing view yields "" instead of throwing, so waitFor predicates on length or
		// equality simply stay false until the view exists.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** The bid rows of the second page. */
	private static ArrayList<View> rows(ProductActivity a) {
		((ViewPager) a.findViewById(R.id.product_pager)).setCurrentItem(1);
		// The list is null until the second page has been built; the loop guards on that and then
		// returns an empty list.
		ListView list = (ListView) a.findViewById(R.id.reviews_xlistview);
		ArrayList<View> rows = new ArrayList<View>();
		// getChildCount covers only the children currently laid out, not every item in the
		// adapter.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			// Only rows holding a message field count. This skips header and footer views and the
			// placeholder row that is shown when there are no bids.
			if (list.getChildAt(i).findViewById(R.id.liuyan) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/**
	 * Fails unless the latest AlertDialog shows exactly this message. It then taps the positive
	 * button; with no alert shown, the call fails on null.
	 */
	private static void confirm(String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void viewsProductWithGuideHeaderImagesAndSeller() throws Exception {
		String seller = phone();
		String id = seed(seller);
		logIn(ctx, phone(), "买家");
		ProductActivity a = open(id);

		// The guide must be the first dialog shown in this test. Tapping its image stores
		// isproductnew=true in "LOGIN", and the test waits for that write.
		Dialog guide = ShadowDialog.getShownDialogs().get(0);
		assertTrue(guide instanceof NewbieGuideDialog && guide.isShowing());
		guide.findViewById(R.id.Newbieguide_Image).performClick();
		waitFor(() -> ctx.getSharedPreferences("LOGIN", 0).getBoolean("isproductnew", false));

		// seed published exactly one image, so the header counts one picture and the image viewer
		// reads page 1 of 1.
		assertEquals("共1张商品图", text(a, R.id.product_head_news_text));
		assertEquals("婴儿车", text(a, R.id.product_goodsname));
		assertEquals("￥120", text(a, R.id.sallPrice));
		assertEquals(seller, text(a, R.id.tel));
		assertEquals("卖家", text(a, R.id.loca_item_name));
		a.findViewById(R.id.product_head_image).performClick();
		// The header image opens a dialog, and the page counter is read from that dialog's decor
		// view.
		assertEquals("第 1 页/共 1 页", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.page_pager));

		// Tapping the seller area starts PeopleMainActivity, carrying the seller as a serializable
		// "bean" extra.
		a.findViewById(R.id.background).performClick();
		Intent people = shadowOf(a).getNextStartedActivity();
		assertEquals(PeopleMainActivity.class.getName(), people.getComponent().getClassName());
		assertNotNull(people.getSerializableExtra("bean"));

		open(id);
		// getShownDialogs keeps every dialog from the whole test. A total of one guide therefore
		// proves that the second open, made with isproductnew already stored, showed none.
		int guides = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			guides += d instanceof NewbieGuideDialog ? 1 : 0;
		}
		assertEquals(1, guides);
	}

	@Test
	public void productPageSurvivesTurningTheScreen() throws Exception {
		String id = seed(phone());
		logIn(ctx, phone(), "买家");
		ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
				new Intent(ctx, ProductActivity.class).putExtra("productid", id)).setup();
		waitFor(() -> text(controller.get(), R.id.product_goodsname).length() > 0);
		// recreate() destroys and rebuilds the activity as a rotation would. controller.get() then
		// returns the new instance, so the wait reads that instance.
		controller.recreate();
		waitFor(() -> text(controller.get(), R.id.product_midRight).length() > 0);
		// The system makes both pages again from their arguments
		List<android.support.v4.app.Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
		// Index 0 is the detail page and index 1 the bid page, in the order the fragment manager
		// reports them.
		assertEquals("婴儿车", text(pages.get(0).getView(), R.id.product_goodsname));
		assertNotNull(pages.get(1).getView().findViewById(R.id.reviews_xlistview));

		// Leaving while the bids are still on their way
		ActivityController<ProductActivity> left = Robolectric.buildActivity(ProductActivity.class,
				new Intent(ctx, ProductActivity.class).putExtra("productid", id)).setup();
		waitFor(() -> text(left.get(), R.id.product_goodsname).length() > 0);
		// The page is torn down right after the details appear, while the bid request may still be
		// pending. The sleep and main-looper idle let any late callback run; the test passes as
		// long as nothing throws.
		left.pause().stop().destroy();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void collectsAndUncollectsAndAsksLoggedOutUserToLogIn() throws Exception {
		String id = seed(phone());
		// Clearing "LOGIN" logs the user out for the next page opened.
		ctx.getSharedPreferences("LOGIN", 0).edit().clear().commit();
		ProductActivity out = open(id);
		// While logged out, the favourite action shows a login prompt instead of reaching the
		// server.
		shadowOf(out).clickMenuItem(R.id.action_productcollect);
		assertEquals("您还没有登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		logIn(ctx, phone(), "买家");
		ProductActivity a = open(id);
		shadowOf(a).clickMenuItem(R.id.action_productcollect);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// pageCollect for the logged-in phone must list exactly one item, which confirms that the
		// server recorded the favourite and not just the toast.
		waitFor(() -> ((ArrayList<?>) send("version1/pageCollect", "phone",
				ctx.getSharedPreferences("LOGIN", 0).getString("phone", ""))).size() == 1);

		// A freshly opened page knows the product is already a favourite, so the same menu item
		// now removes it.
		ProductActivity b = open(id);
		shadowOf(b).clickMenuItem(R.id.action_productcollect);
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesThroughTheShareSheet() throws Exception {
		String id = seed(phone());
		String buyer = phone();
		logIn(ctx, buyer, "买家");
		ProductActivity a = open(id);
		shadowOf(a).clickMenuItem(R.id.action_productshared);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof SharedDialog && sheet.isShowing());
		// what the sheet hands to the social SDK
		final List<Object> handed = new ArrayList<Object>();
		final UMSocialService sdk = MyUMSDK.mController;
		// MyUMSDK.mController is static, so the stub replaces it for every caller. getConfig still
		// delegates to the real controller, while the other methods only record their arguments
		// and nothing is posted.
		MyUMSDK.mController = new UMSocialService() {
			public SocializeConfig getConfig() {
				return sdk.getConfig();
			}

			public void setShareContent(String content) {
				handed.add(content);
			}

			public void setShareMedia(UMImage media) {
				handed.add(media.toUrl());
			}

			public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
				handed.add(platform);
			}
		};
		try {
			sheet.findViewById(R.id.share_type_new_weixin).performClick();
		} finally {
			MyUMSDK.mController = sdk;
		}
		// Expected order: the content string (product id, a space, then the sharing user's phone),
		// then the first image URL from ProductActivity's static productInfoBean, then the WEIXIN
		// platform.
		assertEquals(Arrays.asList(id + " " + buyer, ProductActivity.productInfoBean.getImageList().get(0).getImgUrl(),
				SHARE_MEDIA.WEIXIN), handed);
		assertFalse(sheet.isShowing());
		// Delivers request 1 with RESULT_OK straight to the activity; the test only requires that
		// this does not throw.
		a.onActivityResult(1, android.app.Activity.RESULT_OK, null);
	}

	@Test
	public void shareAndFavouriteTappedBeforeTheProductLoadsDoNothing() throws Exception {
		String id = seed(phone());
		logIn(ctx, phone(), "买家");
		ActivityController<ProductActivity> c = Robolectric.buildActivity(ProductActivity.class,
				new Intent(ctx, ProductActivity.class).putExtra("productid", id)).create().start().resume();
		shadowOf(c.get()).clickMenuItem(R.id.action_productshared);
		shadowOf(c.get()).clickMenuItem(R.id.action_productcollect);
		// Neither early tap may open the share sheet. After the load, the same share tap does open
		// it.
		assertFalse(ShadowDialog.getLatestDialog() instanceof SharedDialog);
		c.visible();
		waitFor(() -> text(c.get(), R.id.product_midRight).length() > 0);
		shadowOf(c.get()).clickMenuItem(R.id.action_productshared);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SharedDialog);
	}

	@Test
	public void bidsOnSomeoneElsesProductAndSeesTheBidListed() throws Exception {
		String id = seed(phone());
		logIn(ctx, phone(), "买家");
		ProductActivity a = open(id);
		// For someone who is not the owner, the middle-right button reads as a bid button and
		// opens BidDialog.
		assertEquals("出价购买", text(a, R.id.product_midRight));
		a.findViewById(R.id.product_midRight).performClick();
		BidDialog bid = (BidDialog) ShadowDialog.getLatestDialog();
		// The dialog starts at the product price, 120. textView2 raises it by one, which is why
		// the listed bid reads ￥121.
		assertEquals("120元", text(bid.getWindow().getDecorView(), R.id.textView3));
		bid.findViewById(R.id.textView2).performClick();
		((EditText) bid.findViewById(R.id.editText1)).setText("便宜点吧");
		// Submits the bid together with the message typed into editText1. The dialog closes and a
		// toast confirms.
		bid.findViewById(R.id.chujia_bidtext).performClick();
		waitFor(() -> !bid.isShowing());
		assertEquals("出价完成！！！", ShadowToast.getTextOfLatestToast());
		// rows is called again on each check because the list is rebuilt once the bid comes back.
		waitFor(() -> rows(a).size() == 1);
		assertEquals("￥121", text(rows(a).get(0), R.id.price));
		assertEquals("便宜点吧", text(rows(a).get(0), R.id.liuyan));
	}

	@Test
	public void bidPriceCannotGoBelowOneYuan() throws Exception {
		String id = seed(phone());
		logIn(ctx, phone(), "买家");
		ProductActivity a = open(id);
		a.findViewById(R.id.product_midRight).performClick();
		Dialog bid = ShadowDialog.getLatestDialog();
		// Tapping the price opens input_chujia. "1" plus IME_ACTION_DONE sets the price to 1, and
		// the minus tap (textView4) would take it to 0, so a toast refuses it and the price stays
		// at 1元.
		bid.findViewById(R.id.textView3).performClick();
		EditText input = (EditText) bid.findViewById(R.id.input_chujia);
		input.setText("1");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		bid.findViewById(R.id.textView4).performClick();
		assertEquals("亲，价格不能低于1元哦", ShadowToast.getTextOfLatestToast());
		assertEquals("1元", text(bid.getWindow().getDecorView(), R.id.textView3));

		// 点价格打开输入框（价格文字清空）后再点加号，或清空输入后点出价
		bid.findViewById(R.id.textView3).performClick();
		// Even with the price text cleared by the tap on it, the plus counts up from the last
		// price, 1, to give 2元.
		bid.findViewById(R.id.textView2).performClick();
		assertEquals("2元", text(bid.getWindow().getDecorView(), R.id.textView3));
		input.setText("");
		// With the input empty, submitting must produce exactly one new toast carrying the same
		// minimum-price message. The dialog must stay open, meaning no bid is sent.
		int toasts = ShadowToast.shownToastCount();
		bid.findViewById(R.id.chujia_bidtext).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("亲，价格不能低于1元哦", ShadowToast.getTextOfLatestToast());
		assertTrue(bid.isShowing());
	}

	private static void bid(String buyer, String id, String price, String context) {
		// Places a bid straight on the server for the given buyer, without the UI. The price is a
		// plain string of yuan.
		send("version1/commitBiding", "phone", buyer, "productid", id, "price", price, "context", context);
	}

	@SuppressWarnings("unchecked")
	private static void acceptFirstBid(String seller, String id) {
		// Lists the first page (up to 10 bids) as the seller sees them. If the product has no bid,
		// bids.get(0) throws.
		ArrayList<BidingBean> bids = (ArrayList<BidingBean>) send("version1/pageBiding", "currentPage", "1",
				"pageLimit", "10", "productid", id, "phone", seller);
		// Accepts the bid the server lists first. In these tests that is the bid placed last, as
		// bidRowsGivenAnotherRowsViewShowTheirOwnButtons shows.
		send("version1/confirmBiding", "bidingid", bids.get(0).getBidingId(), "phone", seller);
	}

	@Test
	public void sellerDeletesOneBidAndAcceptsAnother() throws Exception {
		String seller = phone(), buyer1 = phone(), buyer2 = phone();
		String id = seed(seller);
		logIn(ctx, buyer1, "买家一");
		bid(buyer1, id, "100", "一");
		logIn(ctx, buyer2, "买家二");
		bid(buyer2, id, "110", "二");
		logIn(ctx, seller, "卖家");
		ProductActivity a = open(id);
		waitFor(() -> rows(a).size() == 2);
		// The bid placed last, buyer two's, is listed first.
		assertEquals("买家二", text(rows(a).get(0), R.id.loca_item_name));

		// Tapping a bidder's picture opens that bidder's page, passing a "userID" string extra.
		rows(a).get(0).findViewById(R.id.loca_item_bigimageview).performClick();
		Intent people = shadowOf(a).getNextStartedActivity();
		assertEquals(PeopleMainActivity.class.getName(), people.getComponent().getClassName());
		assertNotNull(people.getStringExtra("userID"));

		// The right button deletes a bid after a confirmation. The wait needs both the toast and
		// the list shrinking to one row.
		rows(a).get(0).findViewById(R.id.rightButton).performClick();
		confirm("删除出价？");
		waitFor(() -> "删除出价成功".equals(ShadowToast.getTextOfLatestToast()) && rows(a).size() == 1);

		// The left button on the remaining row, buyer one's bid, accepts it. The page's button
		// then offers to cancel the deal with buyer one, and the row's left button reads as done.
		rows(a).get(0).findViewById(R.id.leftButton).performClick();
		confirm("确定成交？");
		waitFor(() -> "已成交".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(a, R.id.product_midRight).equals("取消交易 | 买家一"));
		waitFor(() -> rows(a).size() == 1 && text(rows(a).get(0), R.id.leftButton).equals("已成交"));
	}

	@Test
	public void bidderDeletesOwnBidOnly() throws Exception {
		String id = seed(phone());
		String buyer1 = phone(), buyer2 = phone();
		logIn(ctx, buyer1, "买家一");
		bid(buyer1, id, "100", "一");
		logIn(ctx, buyer2, "买家二");
		bid(buyer2, id, "110", "二");
		// The last logIn was buyer two, so buyer two is the viewer here.
		ProductActivity a = open(id);
		waitFor(() -> rows(a).size() == 2);
		View mine = rows(a).get(0), other = rows(a).get(1);
		assertEquals("买家二", text(mine, R.id.loca_item_name));
		// Only the viewer's own bid shows the button layout; the other bidder's row hides it.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.buttonLayout).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.buttonLayout).getVisibility());
		mine.findViewById(R.id.rightButton).performClick();
		confirm("删除出价？");
		waitFor(() -> "删除出价成功".equals(ShadowToast.getTextOfLatestToast()) && rows(a).size() == 1);
	}

	/** The bid list's own adapter, once the product page has set one. */
	private static ListAdapter bids(ProductActivity a, int count) {
		((ViewPager) a.findViewById(R.id.product_pager)).setCurrentItem(1);
		// Reads the list only after the pager has switched to the bid page.
		ListView list = (ListView) a.findViewById(R.id.reviews_xlistview);
		// The list wraps its adapter in a HeaderViewListAdapter. The wait lasts until the wrapped
		// adapter exists and holds count rows; with no bids that count is 1, the placeholder row.
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count);
		// Returns the inner adapter so that tests can call getView with a convertView of their
		// choosing.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void bidRowsGivenAnotherRowsViewShowTheirOwnButtons() throws Exception {
		String seller = phone(), buyer1 = phone(), buyer2 = phone();
		String id = seed(seller);
		// Both buyers are logged in once so that they exist. Buyer one, logged in last, is the
		// viewer.
		logIn(ctx, buyer2, "买家二");
		logIn(ctx, buyer1, "买家一");
		// With no bids, the only row is a placeholder that has no message field.
		View placeholder = bids(open(id), 1).getView(0, null, null);
		assertNull(placeholder.findViewById(R.id.liuyan));
		bid(buyer1, id, "100", "一");
		bid(buyer2, id, "110", "二");
		// 买家一看：别人的出价那行（按钮藏起）拿来显示自己的出价，按钮要在
		ListAdapter mine = bids(open(id), 2);
		// The placeholder is passed as convertView for a real bid row, and the result must still
		// be a full bid row.
		assertEquals("买家二", text(mine.getView(0, placeholder, null), R.id.loca_item_name));
		// Row 0 is buyer two's bid, so its buttons are hidden for buyer one.
		View other = mine.getView(0, null, null);
		assertEquals(View.GONE, other.findViewById(R.id.buttonLayout).getVisibility());
		// Reusing that hidden-button view for row 1, buyer one's own bid, must show the buttons
		// again. getView has to reset visibility instead of keeping it from the recycled view.
		assertEquals(View.VISIBLE, mine.getView(1, other, null).findViewById(R.id.buttonLayout).getVisibility());

		// The seller accepts buyer two's bid. In the owner's view, row 0 then reads as done, and
		// reusing that view for row 1 must bring back the plain accept label.
		acceptFirstBid(seller, id);
		logIn(ctx, seller, "卖家");
		ListAdapter owner = bids(open(id), 2);
		View dealt = owner.getView(0, null, null);
		assertEquals("已成交", text(dealt, R.id.leftButton));
		assertEquals("成交", text(owner.getView(1, dealt, null), R.id.leftButton));
	}

	@Test
	public void ownerEditsAndDeletesProductOnSale() throws Exception {
		String seller = phone();
		String id = seed(seller);
		// seed left the seller logged in, so the owner buttons appear: the left one deletes and
		// the right one starts PublishNewActivity with setProduct=true.
		ProductActivity a = open(id);
		assertEquals("删除商品", text(a, R.id.product_midLeft));
		a.findViewById(R.id.product_midRight).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishNewActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("setProduct", false));
		// the edit saves a new price; back on this page the header shows it
		send("version1/addProduct", "phone", seller, "productid", id, "price", "99");
		shown.pause().resume();
		waitFor(() -> text(a, R.id.sallPrice).equals("￥99"));
		// Deleting the product after confirmation finishes the page.
		a.findViewById(R.id.product_midLeft).performClick();
		confirm("真的要删除商品吗？");
		waitFor(a::isFinishing);
	}

	@Test
	public void ownerCancelsDealAndConfirmsBuyersCancel() throws Exception {
		String seller = phone(), buyer = phone();
		// Two products from one seller. Each gets one bid from the same buyer and each bid is
		// accepted; on the second, the buyer then asks to cancel through canleProductIsSale.
		String dealt = seed(seller), cancelled = seed(seller);
		logIn(ctx, buyer, "买家");
		bid(buyer, dealt, "100", "");
		bid(buyer, cancelled, "100", "");
		acceptFirstBid(seller, dealt);
		acceptFirstBid(seller, cancelled);
		send("version1/canleProductIsSale", "productid", cancelled, "phone", buyer);
		logIn(ctx, seller, "卖家");

		ProductActivity a = open(dealt);
		// Seller's view of the first deal: an offer to cancel the deal with the buyer. Confirming
		// it finishes the page.
		assertEquals("取消交易 | 买家", text(a, R.id.product_midRight));
		a.findViewById(R.id.product_midRight).performClick();
		confirm("确定要取消交易吗？");
		waitFor(a::isFinishing);

		ProductActivity b = open(cancelled);
		// On the second product the buyer has already asked to cancel, so the seller is offered to
		// confirm that. Afterwards the product is back on sale and shows the owner's edit button.
		assertEquals("确认取消 | 买家", text(b, R.id.product_midRight));
		b.findViewById(R.id.product_midRight).performClick();
		confirm("确定要取消交易吗？");
		waitFor(() -> "确认取消".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(b, R.id.product_midRight).equals("编辑商品"));

		// the buyer confirms the seller's cancel, and the product is on sale again
		logIn(ctx, buyer, "买家");
		// The seller's cancel on the first product now waits for the buyer. Once the buyer
		// confirms, the buyer sees the bid button again.
		ProductActivity c = open(dealt);
		assertEquals("确认取消 | 买家", text(c, R.id.product_midRight));
		c.findViewById(R.id.product_midRight).performClick();
		confirm("确定要取消交易吗？");
		waitFor(() -> text(c, R.id.product_midRight).equals("出价购买"));
	}
}
