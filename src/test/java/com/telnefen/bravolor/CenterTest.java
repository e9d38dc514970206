/*
 * Robolectric tests for the personal-centre screens, each driving real activities against a test
 * server started before every test. Each test first seeds the server through TestSupport by
 * logging users in and adding products, bids, deals or favourites. It then builds an activity,
 * clicks views, follows the intents it starts with next or opened, and uses TestSupport.waitFor
 * for asynchronous loads. The static helpers build screens, read row views, and check dialogs and
 * product-opening intents. Screens that reload expect result code 12 to be delivered back to them.
 */
package com.telnefen.bravolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnefen.bravolor.bean.ViewUserHomeBean;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.FileURl;
import com.telnefen.bravolor.util.SharedDialog;
import com.telnefen.bravolor.util.UpdateNameDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// This runs before every test; one test also calls it again after pointing the app at an
		// unreachable server.
		TestSupport.startServer();
	}

	static String product(String seller, String title) {
		// Returns the new product's id as a String; every product is priced at 30.
		return String.valueOf(TestSupport.send("version1/addProduct", "phone", seller, "protitle", title, "price", "30"));
	}

	static void bid(String buyer, String productId) {
		// Bids 25 against the price of 30 set by product, with an empty message.
		TestSupport.send("version1/commitBiding", "phone", buyer, "productid", productId, "price", "25", "context", "");
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return opened(from, cls).get();
	}

	static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> cls) {
		// Takes the next started intent, checks its target class, and launches that activity
		// through create, start and resume with the same intent so its extras arrive.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	static MyCenterActivity centre() {
		final MyCenterActivity c = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		// The profile loads asynchronously, so tests read the centre's views only after userBean
		// is set.
		TestSupport.waitFor(() -> c.userBean != null);
		return c;
	}

	static View row(ListView lv, int position) {
		// Builds a detached row view from the current adapter, so it reflects the data at the
		// moment of the call rather than what is on screen.
		return TestSupport.rows(lv).getView(position, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static AlertDialog alert(String message) {
		// Checks only the most recent AlertDialog, so call it right after the click that opens the
		// dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	static void assertOpensProduct(Activity from, String productId) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(productId, in.getStringExtra("productid"));
	}

	@Test
	public void menuOpensCentreWithProfileLevelsAndInvite() {
		// The name check below expects the user logged in last to be the one the centre shows. The
		// two deals give that user one sale and one purchase, which is why both levels read 1.
		TestSupport.logIn(app, "13610100002", "卖家甲");
		TestSupport.logIn(app, "13610100001", "小美");
		TestSupport.deal("13610100001", "13610100002", "童车");
		TestSupport.deal("13610100002", "13610100001", "奶瓶");

		MainMenuFragmentActivity main = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		final MyCenterActivity c = next(main, MyCenterActivity.class);
		TestSupport.waitFor(() -> c.userBean != null);

		assertEquals("小美", text(c.getWindow().getDecorView(), R.id.my_center_name_text));
		ImageView sex = (ImageView) c.findViewById(R.id.nature_sex);
		assertEquals(R.drawable.sign_boy, shadowOf(sex.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, c.findViewById(R.id.nature_age).getVisibility());
		assertFalse(text(c.getWindow().getDecorView(), R.id.nature_age).isEmpty());
		assertEquals("1", text(c.getWindow().getDecorView(), R.id.nature_sellLvl));
		assertEquals("1", text(c.getWindow().getDecorView(), R.id.nature_buyLvl));
		assertEquals(View.VISIBLE, c.findViewById(R.id.nature_buyLayout).getVisibility());

		// The invite menu item opens a SharedDialog built with a title, which appears in its
		// heading.
		shadowOf(c).clickMenuItem(R.id.action_mycenter_invite);
		SharedDialog invite = (SharedDialog) ShadowDialog.getLatestDialog();
		assertEquals("邀请好友:", text(invite.getWindow().getDecorView(), R.id.share_type_new__title));
	}

	@Test
	public void sexShowsOnceAReloadBringsAKnownBabyState() {
		String phone = "13610100081";
		TestSupport.logIn(app, phone, "未定");
		// A baby state of -1 must hide the sex icon, while 0 must show it with the girl drawable
		// after a reload.
		TestSupport.send("version1/updateUser", "phone", phone, "babystate", "-1");
		MyCenterActivity c = centre();
		final ImageView sex = (ImageView) c.findViewById(R.id.nature_sex);
		assertEquals(View.GONE, sex.getVisibility());
		TestSupport.send("version1/updateUser", "phone", phone, "babystate", "0");
		c.findViewById(R.id.head).performClick();
		// Result code 12 makes the centre reload its profile; the intent passed is the one the
		// head click started.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), 12, null);
		TestSupport.waitFor(() -> sex.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.sign_girl, shadowOf(sex.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void headRowPicksPhotoToClipAndRenames() throws Exception {
		TestSupport.logIn(app, "13610100011", "旧名");
		final MyCenterActivity c = centre();
		c.findViewById(R.id.head).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(c).peekNextStartedActivityForResult();
		// The head row starts HeadItemActivity for a result, with request code 3.
		assertEquals(3, forResult.requestCode);
		final HeadItemActivity h = next(c, HeadItemActivity.class);
		TestSupport.waitFor(() -> "旧名".equals(text(h.getWindow().getDecorView(), R.id.my_name_istext)));
		assertEquals("男宝", text(h.getWindow().getDecorView(), R.id.my_sex_istext));

		// 从相册选择 → the picked picture, saved again, goes to ClipPhotoActivity
		h.findViewById(R.id.my_head_layout).performClick();
		// Item 1 of the picker dialog is the gallery choice, which starts ACTION_OPEN_DOCUMENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
		File picked = File.createTempFile("picked", ".png");
		// Writes a short file beginning with the PNG signature bytes as the picked picture.
		// Mounting external storage lets the screen save it again before it starts
		// ClipPhotoActivity.
		Files.write(picked.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(h).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent clip = shadowOf(h).getNextStartedActivity();
		assertEquals(ClipPhotoActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals(FileURl.GoodsIamgeURL + "bravolor.jpg", clip.getStringExtra("imageUrl"));
		// ClipPhotoActivity receives the fixed save path under FileURl.GoodsIamgeURL, with
		// isReflash set to true.
		assertTrue(clip.getBooleanExtra("isReflash", false));

		// 昵称 → UpdateNameDialog → updateUser, then both screens reload
		h.findViewById(R.id.my_name_layout).performClick();
		final UpdateNameDialog d = (UpdateNameDialog) ShadowDialog.getLatestDialog();
		EditText edit = (EditText) d.findViewById(R.id.updatename_edit);
		assertEquals("旧名", edit.getText().toString());
		edit.setText("新名");
		d.findViewById(R.id.updatename_ok).performClick();
		// A successful updateUser dismisses the dialog, after which the head screen shows the new
		// name.
		TestSupport.waitFor(() -> !d.isShowing());
		TestSupport.waitFor(() -> "新名".equals(text(h.getWindow().getDecorView(), R.id.my_name_istext)));

		shadowOf(h).clickMenuItem(android.R.id.home);
		// Going home sets result 12; delivering that result to the centre makes its header reload
		// with the new name.
		assertEquals(12, shadowOf(h).getResultCode());
		shadowOf(c).receiveResult(forResult.intent, 12, null);
		TestSupport.waitFor(() -> "新名".equals(text(c.getWindow().getDecorView(), R.id.my_center_name_text)));
	}

	@Test
	public void levelRowsOpenTheirExplanations() {
		TestSupport.logIn(app, "13610100021", "看等级");
		MyCenterActivity c = centre();
		// The sell-level row opens MyCenterSecondActivity with a visible image view. The buy-level
		// row opens the same activity showing the gouru drawable.
		c.findViewById(R.id.sellLevel).performClick();
		MyCenterSecondActivity sell = next(c, MyCenterSecondActivity.class);
		assertEquals("出售等级说明", sell.getActionBar().getTitle());
		assertEquals(View.VISIBLE, sell.findViewById(R.id.image).getVisibility());

		c.findViewById(R.id.buyLevel).performClick();
		MyCenterSecondActivity buy = next(c, MyCenterSecondActivity.class);
		assertEquals("购买等级说明", buy.getActionBar().getTitle());
		ImageView image = (ImageView) buy.findViewById(R.id.imageView);
		assertEquals(R.drawable.gouru, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void favouritesShowStatesOpenProductsAndUncollect() {
		TestSupport.logIn(app, "13610100032", "卖家乙");
		String me = "13610100031";
		TestSupport.logIn(app, me, "收藏者");
		String onSale = product("13610100032", "婴儿推车");
		String gone = product("13610100032", "学步车");
		TestSupport.send("version1/handleCollect", "phone", me, "productId", onSale, "type", "0");
		TestSupport.send("version1/handleCollect", "phone", me, "productId", gone, "type", "0");
		// Deleting the second product after collecting it leaves one removed favourite and one
		// still on sale.
		TestSupport.send("version1/delProduct", "phone", "13610100032", "productid", gone);

		MyCenterActivity c = centre();
		c.findViewById(R.id.collect).performClick();
		CollectGoodsActivity g = next(c, CollectGoodsActivity.class);
		final ListView lv = (ListView) g.findViewById(R.id.collect_listView);
		TestSupport.waitFor(() -> TestSupport.rows(lv) != null);
		// Row 0 holds both favourites: the removed one on the left under bida and the on-sale one
		// on the right under bidb. Tapping the right half opens the on-sale product.
		View row = row(lv, 0);
		assertEquals("已下架", text(row, R.id.bida));
		assertEquals("在售", text(row, R.id.bidb));
		row.findViewById(R.id.rightLayout).performClick();
		assertOpensProduct(g, onSale);

		row.findViewById(R.id.imageView1).performClick();
		// Confirming the uncollect replaces the adapter, so the test waits for a new adapter
		// object. After that, the one remaining favourite fills the left half and the right half
		// is INVISIBLE.
		alert("确定取消收藏？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListAdapter before = TestSupport.rows(lv);
		TestSupport.waitFor(() -> TestSupport.rows(lv) != before);
		row = row(lv, 0);
		assertEquals("在售", text(row, R.id.bida));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.rightLayout).getVisibility());
	}

	@Test
	public void myBidsPageOnOpenRemovedProductsAndCancel() {
		String seller = "13610100042", me = "13610100041";
		TestSupport.logIn(app, seller, "卖家丙");
		TestSupport.logIn(app, me, "出价者");
		String[] ids = new String[11];
		// Creates eleven bids on eleven products, then removes the last product. With two bids per
		// row, the first page of ten fills five rows.
		for (int i = 0; i < ids.length; i++) {
			ids[i] = product(seller, "宝贝" + i);
			bid(me, ids[i]);
		}
		TestSupport.send("version1/delProduct", "phone", seller, "productid", ids[10]);

		MyCenterActivity c = centre();
		c.findViewById(R.id.wantbuy).performClick();
		MyWantToBuyActivity w = next(c, MyWantToBuyActivity.class);
		final ListView lv = (ListView) w.findViewById(R.id.listView);
		TestSupport.waitFor(() -> TestSupport.rows(lv) != null);
		assertEquals(5, TestSupport.rows(lv).getCount());

		// 查看更多 asks page 2 (the 11th bid); then there is no more
		w.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitFor(() -> TestSupport.rows(lv).getCount() != 5);
		// The second page adds the eleventh bid as a sixth row; a further tap only shows a toast
		// that nothing more exists.
		assertEquals(6, TestSupport.rows(lv).getCount());
		w.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("亲，没有更多信息了", ShadowToast.getTextOfLatestToast());

		View row = row(lv, 0);
		// Row 0 pairs the removed ids[10] with ids[9], so the newest bids come first. Tapping the
		// removed half shows an alert instead of opening the product.
		assertEquals("已下架", text(row, R.id.bida));
		row.findViewById(R.id.leftLayout).performClick();
		alert("此商品已下架");
		row.findViewById(R.id.rightLayout).performClick();
		assertOpensProduct(w, ids[9]);

		row.findViewById(R.id.imageView2).performClick();
		alert("确定删除？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting a bid reloads the list, which goes back to five rows.
		TestSupport.waitFor(() -> TestSupport.rows(lv).getCount() == 5);
		assertEquals("在售", text(row(lv, 0), R.id.bidb));
	}

	@Test
	public void soldAndBoughtListsOpenProductsOrSayEmpty() {
		String seller = "13610100052", me = "13610100051";
		TestSupport.logIn(app, seller, "卖家丁");
		TestSupport.logIn(app, me, "买家丁");
		// Creates eleven purchases for the buyer: first is the oldest and bought is the newest.
		String first = TestSupport.deal(seller, me, "旧座椅");
		for (int i = 0; i < 9; i++) {
			TestSupport.deal(seller, me, "座椅" + i);
		}
		String bought = TestSupport.deal(seller, me, "安全座椅");

		final MyCenterActivity c = centre();
		c.findViewById(R.id.buyed).performClick();
		TestSupport.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		ActivityController<MyCenterListActivity> screen = opened(c, MyCenterListActivity.class);
		final MyCenterListActivity list = screen.get();
		assertEquals("已购入的", list.getActionBar().getTitle());
		// 11 records: the first page has 10, 查看更多 adds the 11th, the oldest; a failed try stops loading
		assertEquals(10, list.list.size());
		final TextView more = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		// Points the app at an unreachable address so the next page request fails; the footer
		// returns to its idle text and nothing is appended.
		System.setProperty("bravolor.server", "http://127.0.0.1:9/");
		list.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitFor(() -> "查看更多".equals(more.getText().toString()));
		// Starting the server again lets the retry load the eleventh and oldest record at index
		// 10.
		TestSupport.startServer();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitFor(() -> list.list.size() == 11);
		assertEquals(first, list.list.get(10).getProductID());
		row((ListView) list.findViewById(R.id.listView), 0).findViewById(R.id.leftLayout).performClick();
		assertOpensProduct(list, bought);
		// a change elsewhere (Contanst.isReFlash) reloads page 1 on return, and its rows still open
		Contanst.isReFlash = true;
		// Pausing and resuming while isReFlash is set reloads only page 1, so the list drops back
		// to 10. The static flag is cleared afterwards so it does not carry into later tests.
		screen.pause().resume();
		TestSupport.waitFor(() -> list.list.size() == 10);
		Contanst.isReFlash = false;
		row((ListView) list.findViewById(R.id.listView), 0).findViewById(R.id.leftLayout).performClick();
		assertOpensProduct(list, bought);

		c.findViewById(R.id.selled).performClick();
		TestSupport.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		MyCenterListActivity sold = next(c, MyCenterListActivity.class);
		assertEquals("已出售的", sold.getActionBar().getTitle());
		// The buyer has sold nothing, so the sold list shows its empty layout and message.
		assertEquals(View.VISIBLE, sold.findViewById(R.id.search_second_layoutnull).getVisibility());
		assertEquals("什么都没卖掉，为了钱包得加油啦！", text(sold.getWindow().getDecorView(), R.id.search_second_nulltext));
	}

	@Test
	public void settingsSwitchHidesMyRecordsAndCentreReloads() {
		final String myId = TestSupport.logIn(app, "13610100061", "不公开");
		final MyCenterActivity c = centre();
		// isOpen starts as "1", and the settings row is launched for a result with request code 3.
		assertEquals("1", c.isOpen);
		c.findViewById(R.id.set).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(c).peekNextStartedActivityForResult();
		assertEquals(3, forResult.requestCode);
		final SettingsActivity s = next(c, SettingsActivity.class);
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_showgoodslayout_image1).getVisibility());

		s.findViewById(R.id.setting_showgoodslayout).performClick();
		// Toggling the switch waits for the server reply, then swaps the two indicator images and
		// sets result 12.
		TestSupport.waitFor(() -> s.findViewById(R.id.setting_showgoodslayout_image2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.findViewById(R.id.setting_showgoodslayout_image1).getVisibility());
		assertEquals(12, shadowOf(s).getResultCode());
		// what others now get with my profile
		ViewUserHomeBean seen = (ViewUserHomeBean) TestSupport.send("version1/viewUserHome", "userid", myId, "type", "0");
		assertEquals("0", seen.getUser().getIsOpen());

		shadowOf(c).receiveResult(forResult.intent, 12, null);
		// Delivering result 12 reloads the centre, whose isOpen then follows the server.
		TestSupport.waitFor(() -> "0".equals(c.isOpen));
	}

	@Test
	public void logOutAsksThenClearsLoginAndReopensMainMenu() {
		TestSupport.logIn(app, "13610100071", "要走了");
		MainMenuFragmentActivity main = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		MyCenterActivity c = next(main, MyCenterActivity.class);
		SharedPreferences login = app.getSharedPreferences("LOGIN", 0);

		c.findViewById(R.id.my_center_exit).performClick();
		// Cancelling the confirmation keeps the stored phone and leaves the centre open.
		alert("确定注销吗？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("13610100071", login.getString("phone", "-1"));
		assertFalse(c.isFinishing());

		c.findViewById(R.id.my_center_exit).performClick();
		alert("确定注销吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming removes phone, userID and userName from the LOGIN preferences; "-1" here is
		// only the lookup default. It also sets isexit, finishes both the centre and the menu, and
		// starts a new MainMenuFragmentActivity.
		assertEquals("-1", login.getString("phone", "-1"));
		assertEquals("-1", login.getString("userID", "-1"));
		assertFalse(login.contains("userName"));
		assertTrue(login.getBoolean("isexit", false));
		assertTrue(c.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(MainMenuFragmentActivity.class.getName(),
				shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}
}
