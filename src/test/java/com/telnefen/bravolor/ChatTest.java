/*
 * Drives the chat features under Robolectric against the test server started in setUp. Messages
 * are seeded with TestSupport.send as if another account had sent them. The tests then work the
 * product page, the chat screen, the messages tab of the main menu and JPush broadcasts through
 * real views and clicks. Each test treats the account it logged in last with TestSupport.logIn as
 * the current user, so the order of those calls decides who "me" is. Server replies arrive
 * asynchronously and are awaited with TestSupport.waitFor, and screens are built with controllers
 * so tests can end their lifecycle.
 */
package com.telnefen.bravolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telnefen.bravolor.bean.TwoTalkBean;
import com.telnefen.bravolor.fragment.TalkListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Set in setUp for every test; used for intents, LOGIN preferences and the shadows that record
	 * started activities and broadcasts.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Started before anything else because every screen in these tests loads its data from
		// this server.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/** 另一个用户（fromPhone）经 addChat2 给 toUserId 发一条消息 */
	private static void say(String fromPhone, String toUserId, String context, String isImage) {
		// The phone names the sender and userid the receiver, so the message lands in the
		// receiver's history with the sender. With isImage "1" the context is a picture address,
		// and the chat shows that row as an image instead of text.
		TestSupport.send("addChat2", "phone", fromPhone, "userid", toUserId, "context", context,
				"isImage", isImage);
	}

	/**
	 * setup() runs create, start and resume, so the chat has already asked for its history when
	 * this returns. Callers still wait for rows because the reply is asynchronous.
	 */
	private ActivityController<CallActivity> openChat(String userID) {
		Intent in = new Intent(app, CallActivity.class);
		in.putExtra("userID", userID);
		in.putExtra("userName", "阿花");
		return Robolectric.buildActivity(CallActivity.class, in).setup();
	}

	/** 卖家经 addProduct 发布一件带一张图的商品，返回商品id */
	private static String seedProduct(String sellerPhone) {
		// The reply's id is turned into text so it can travel as the "productid" string extra that
		// ProductActivity is opened with.
		return String.valueOf(TestSupport.sendWithImage("version1/addProduct", "phone", sellerPhone,
				"protitle", "婴儿车", "price", "120"));
	}

	/** 打开商品页，点"联系卖家" */
	private ProductActivity contactSeller(String productId) {
		ProductActivity p = Robolectric.buildActivity(ProductActivity.class,
				new Intent(app, ProductActivity.class).putExtra("productid", productId)).setup().get();
		TextView contact = (TextView) p.findViewById(R.id.product_midLeft);
		// The bottom label only reads the contact text once the page has its server reply. A click
		// before that would hit the placeholder label and start nothing.
		TestSupport.waitFor(() -> "联系卖家".equals(contact.getText().toString()));
		contact.performClick();
		return p;
	}

	private static ListView talkList(MainMenuFragmentActivity menu) {
		// Valid only after setup, when the fragment's view exists; the list is looked up inside
		// that view each time.
		return (ListView) menu.talkListFragment.getView().findViewById(R.id.listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The index counts children of the bottom bar; the tests use 3 for the messages tab.
	 */
	private static void tab(MainMenuFragmentActivity menu, int which) {
		((ViewGroup) menu.findViewById(R.id.bottombar)).getChildAt(which).performClick();
	}

	private MainMenuFragmentActivity messagesTab() {
		MainMenuFragmentActivity menu = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup().get();
		tab(menu, 3);
		return menu;
	}

	/** LOGIN talknoread 里有没有这个人 */
	private boolean unread(String userid) {
		String noRead = app.getSharedPreferences("LOGIN", 0).getString("talknoread", "");
		// talknoread holds ids each followed by a comma. A leading comma is added so the first id
		// matches too, and the trailing comma in the pattern stops partial matches. Example:
		// "5,12," becomes ",5,12,", which contains ",12," but not ",1,".
		return ("," + noRead).contains("," + userid + ",");
	}

	private void push(String action, String extras) {
		Intent push = new Intent(action);
		// The category carries the package name so a receiver that filters on the app's package
		// category gets this broadcast.
		push.addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "新消息");
		app.sendBroadcast(push);
		// Runs the main looper so the receiver has handled the broadcast before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void contactSellerOpensChatWithBothSidesAPictureAndSending() throws Exception {
		String other = TestSupport.logIn(app, "13711110001", "阿花");
		String product = seedProduct("13711110001");
		// Clearing the login makes the product page treat the viewer as logged out, so "contact
		// seller" must show the login alert instead of starting a chat.
		app.getSharedPreferences("LOGIN", 0).edit().clear().commit();
		contactSeller(product);
		assertEquals("您还没有登录，请先登录",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		String me = TestSupport.logIn(app, "13711110002", "小美");
		say("13711110001", me, "还在吗", "0");
		say("13711110001", me, "http://127.0.0.1:1/pic.png", "1");
		// This is the second contactSeller call. The intent it started is taken from the product
		// page's shadow, so its extras are exactly what the page set.
		Intent in = shadowOf(contactSeller(product)).getNextStartedActivity();
		assertEquals(other, in.getStringExtra("userID"));
		assertEquals(product, in.getStringExtra("productID"));
		// Building the chat from that same intent checks that the seller id and product id the
		// page passed are enough to open the conversation.
		ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, in).setup();
		CallActivity chat = controller.get();
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Two rows means both seeded messages, the text and the picture, came back in the history.
		TestSupport.waitFor(() -> TestSupport.rows(list).getCount() == 2);
		// 对方的消息有自己的一行（CallListAdapter曾不为对方消息建行）
		assertEquals("还在吗", text(TestSupport.rows(list).getView(0, null, list), R.id.talk));
		View picture = TestSupport.rows(list).getView(1, null, list);
		assertEquals(View.GONE, picture.findViewById(R.id.talk).getVisibility());
		picture.findViewById(R.id.image).performClick();
		// Clicking the thumbnail must open a dialog that holds a larger image view, which is the
		// newest dialog at this point.
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(big.isShowing());
		assertTrue(big.findViewById(R.id.image) != null);

		EditText edit = (EditText) chat.findViewById(R.id.et_sendmessage);
		edit.setText("在的");
		chat.findViewById(R.id.btn_send).performClick();
		// The third row only appears after the send round-trip and a refresh of the history.
		TestSupport.waitFor(() -> TestSupport.rows(list).getCount() == 3);
		TwoTalkBean mine = (TwoTalkBean) TestSupport.rows(list).getItem(2);
		assertEquals("1", mine.getIsmyself());
		assertEquals("在的", text(TestSupport.rows(list).getView(2, null, list), R.id.talk));
		// The input box must be emptied after a successful send.
		assertEquals("", edit.getText().toString());
		controller.destroy();
		// Destroying the chat must drop the static mContext reference to it.
		assertEquals(null, CallActivity.mContext);
	}

	@Test
	public void chatRowsGivenAnotherMessagesViewShowTheirOwnSideAndContent() {
		String other = TestSupport.logIn(app, "13711110041", "阿花");
		String me = TestSupport.logIn(app, "13711110042", "小美");
		say("13711110041", me, "还在吗", "0");
		say("13711110041", me, "http://127.0.0.1:1/pic.png", "1");
		// One message in the opposite direction, so row 2 is drawn in the current user's own
		// style; the test later reuses that row.
		say("13711110042", other, "在的", "0");
		ListView list = (ListView) openChat(other).get().findViewById(R.id.list);
		TestSupport.waitFor(() -> TestSupport.rows(list).getCount() == 3);
		ListAdapter a = TestSupport.rows(list);
		// 对方的文字放进我发的那一行：对方的样式（深色字），文字显示
		TextView talk = (TextView) a.getView(0, a.getView(2, null, list), list).findViewById(R.id.talk);
		assertEquals(0xff333333, talk.getCurrentTextColor());
		assertEquals("还在吗", talk.getText().toString());
		// The text row bound into a picture row's view must make the text visible again, and the
		// next line checks the picture row bound into a text row's view.
		assertEquals(View.VISIBLE, a.getView(0, a.getView(1, null, list), list).findViewById(R.id.talk).getVisibility());
		assertEquals(View.VISIBLE, a.getView(1, a.getView(0, null, list), list).findViewById(R.id.image).getVisibility());
	}

	@Test
	public void messagesTabListsOpensAndClearsAConversation() {
		String other = TestSupport.logIn(app, "13711110011", "阿花");
		String me = TestSupport.logIn(app, "13711110012", "小美");
		say("13711110011", me, "宝宝衣服还有吗", "0");

		MainMenuFragmentActivity menu = messagesTab();
		TalkListFragment talk = menu.talkListFragment;
		ListView list = talkList(menu);
		// Both the fragment's data list and the adapter must have the one conversation; either
		// alone can lag behind the other.
		TestSupport.waitFor(() -> talk.list.size() == 1 && TestSupport.rows(list).getCount() == 1);
		View row = TestSupport.rows(list).getView(0, null, list);
		assertEquals("阿花", text(row, R.id.name));
		assertEquals("宝宝衣服还有吗", text(row, R.id.distance));
		// The time cell joins two parts with "|". For a message sent moments ago the second part
		// reads just now.
		assertTrue(text(row, R.id.time).contains("|刚刚"));

		row.performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(other, next.getStringExtra("userID"));
		assertEquals("阿花", next.getStringExtra("userName"));

		// 长按要在列表里的那一行上（它不消费长按，之后会找上下文菜单）
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Header count minus first visible position gives the child index of the first data row.
		// With one header and nothing scrolled, that is child 1.
		list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清除当前会话", shadowOf(ask).getTitle().toString());
		// Confirming the dialog asks the server to delete the conversation, and the fragment then
		// reloads its list.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> talk.list.isEmpty()
				&& menu.talkListFragment.getView().findViewById(R.id.bg).getVisibility() == View.VISIBLE);
		assertEquals("还没开始对话", text(talk.getView(), R.id.bg));
		// With nothing left, the adapter still yields a placeholder row that carries the empty
		// text.
		assertEquals("没有消息，找个辣妈唠几句呗", text(TestSupport.rows(list).getView(0, null, list), R.id.no_text));
	}

	@Test
	public void moreThanAPageOfConversationsLoadsTheRestOnMore() {
		List<String> phones = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			// The suffixes 10 to 20 keep eleven distinct phone numbers, one more than the first
			// page holds.
			phones.add("137111101" + (10 + i));
			TestSupport.logIn(app, phones.get(i), "妈妈" + i);
		}
		String me = TestSupport.logIn(app, "13711110200", "小美");
		for (String phone : phones) {
			say(phone, me, "你好", "0");
		}
		MainMenuFragmentActivity menu = messagesTab();
		ListView list = talkList(menu);
		// The first page stops at 10 conversations, which leaves one for the next page.
		TestSupport.waitFor(() -> TestSupport.rows(list).getCount() == 10);
		// ChatList2Service曾丢掉count，"查看更多"就不出现也不翻页
		View more = list.findViewById(R.id.xlistview_footer_content);
		// The footer is only shown while more conversations remain than the pages loaded so far.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestSupport.waitFor(() -> TestSupport.rows(list).getCount() == 11);
		// After the 11th arrives there is nothing left to load, so the footer hides.
		assertEquals(View.GONE, more.getVisibility());

		// 清除一个会话后重新取第一页，替换而不是接在后面
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Eleven conversations minus the cleared one leaves 10. If the reloaded first page were
		// appended to the old rows, the count would pass 10.
		TestSupport.waitFor(() -> menu.talkListFragment.list.size() == 10 && TestSupport.rows(list).getCount() == 10);
	}

	@Test
	public void loggedOutMessagesPanelOpensLogin() {
		MainMenuFragmentActivity menu = messagesTab();
		View panel = menu.talkListFragment.getView().findViewById(R.id.friends_fragment_nogoodslayout);
		// With nobody logged in, the fragment shows this panel in place of a list.
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void chatPushMarksUnreadOrRefreshesTheOpenChat() {
		String other = TestSupport.logIn(app, "13711110031", "阿花");
		String me = TestSupport.logIn(app, "13711110032", "小美");
		say("13711110031", me, "在吗", "0");
		// Built without switching tabs, so the badge on the messages tab can be watched while
		// another tab is showing.
		MainMenuFragmentActivity menu = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup().get();
		TalkListFragment talk = menu.talkListFragment;
		ListView list = talkList(menu);
		TestSupport.waitFor(() -> talk.list.size() == 1);
		// The badge view sits inside the messages tab's button in the bottom bar.
		View mark = ((ViewGroup) menu.findViewById(R.id.bottombar)).getChildAt(3)
				.findViewById(R.id.unread_msg_number);

		// 不在这个聊天里：转发广播，主界面记未读、刷新会话列表、显示红点
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":1,\"userid\":" + other + "}");
		// Both the tab badge and the row's own marker must show. The receiver forwards the push,
		// and the main menu then stores the unread id and reloads the list.
		TestSupport.waitFor(() -> mark.getVisibility() == View.VISIBLE
				&& TestSupport.rows(list).getView(0, null, list).findViewById(R.id.tixing).getVisibility() == View.VISIBLE);
		assertTrue(unread(other));
		// 转发只发给本应用
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (MainMenuFragmentActivity.MESSAGE_RECEIVED_ACTION.equals(sent.getAction())) {
				assertEquals(app.getPackageName(), sent.getPackage());
			}
		}
		TestSupport.rows(list).getView(0, null, list).performClick();
		// Opening the conversation removes the sender from talknoread.
		assertFalse(unread(other));
		tab(menu, 3);
		// Showing the messages tab again hides the badge once nothing is unread.
		assertEquals(View.GONE, mark.getVisibility());

		// 正在和这个人聊天：直接刷新聊天记录，不再转发
		ActivityController<CallActivity> controller = openChat(other);
		ListView chat = (ListView) controller.get().findViewById(R.id.list);
		TestSupport.waitFor(() -> TestSupport.rows(chat).getCount() == 1);
		// The shadowed ActivityManager reports CallActivity as the top task. The receiver then
		// behaves as if the user were inside that chat.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, CallActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		// A new message is seeded first, so the refresh caused by the push has a second row to
		// show.
		say("13711110031", me, "还有尿不湿", "0");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":1,\"userid\":" + other + "}");
		TestSupport.waitFor(() -> TestSupport.rows(chat).getCount() == 2);
		assertEquals("还有尿不湿", text(TestSupport.rows(chat).getView(1, null, chat), R.id.talk));
		// The badge staying hidden shows that this push was not forwarded to the main menu.
		assertEquals(View.GONE, mark.getVisibility());
		controller.destroy();
	}

	@Test
	public void openedNotificationOpensTheProductOrTheChat() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":2,\"productid\":\"7\"}");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("productid"));
		// The receiver starts activities from the application context, so the intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Type 1 with a userid opens the chat and passes along the product id too.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":1,\"userid\":12,\"productid\":\"7\"}");
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("userID"));
		assertEquals("7", next.getStringExtra("productID"));

		// 通知文字里有括号（它的键排在附加字段前面）：仍照附加字段打开商品
		Intent alert = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		alert.addCategory(app.getPackageName());
		// The alert text holds braces. The target must still come from EXTRA_EXTRA, so product 8
		// opens instead of anything parsed from the alert.
		alert.putExtra("cn.jpush.android.ALERT", "{新品}到了");
		alert.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":2,\"productid\":\"8\"}");
		app.sendBroadcast(alert);
		ShadowLooper.idleMainLooper();
		next = shadowOf(app).getNextStartedActivity();
		assertTrue(next != null && "8".equals(next.getStringExtra("productid")));
	}
}
