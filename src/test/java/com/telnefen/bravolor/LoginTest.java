/*
 * Covers the login and registration screens, the agreement link and AddShowPhotoService's uploads
 * against the test server. Typing goes through LoginActivity's own keyboard listener, so the
 * screen's key handling is exercised, and the verification code is read back with
 * TestSupport.lastCode after it has been requested. A phone the server already knows ends on the
 * main menu, while a new one continues through RegisterHeadActivity and RegisterInfoActivity. A
 * fake contacts provider gives the service an address book to upload.
 */
package com.telnefen.bravolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.bravolor.service.AddShowPhotoService;
import com.telnefen.bravolor.bean.NearLocaBean;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/** Types on the screen's own keyboard into the field. */
	private static void type(LoginActivity a, EditText field, String text) throws Exception {
		// Focus is set first so the keys the listener receives go into this field.
		field.requestFocus();
		// The getter for the listener on KeyboardView is not public, so it is reached by
		// reflection on the activity's keyboardView.
		Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		m.setAccessible(true);
		OnKeyboardActionListener keys = (OnKeyboardActionListener) m.invoke(a.keyboardView);
		for (char c : text.toCharArray()) {
			// Each character is passed as its own key code, with no alternative codes.
			keys.onKey(c, null);
		}
	}

	private static void waitToast(String text) {
		// Polls until the newest toast is exactly this text; a different toast shown later keeps
		// it waiting.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through the code and returns the started activity (the hub or RegisterHeadActivity). */
	private Intent logInOnScreen(String phone) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, a.phone, phone);
		a.yanzheng.performClick();
		waitToast("验证码发送成功");
		// Once a code has been sent, the button no longer shows its initial prompt.
		assertNotEquals("获取手机验证码", a.yanzheng.getText().toString());
		// Only works after the send above, since lastCode reads the code the server issued for
		// this phone.
		type(a, a.pwd, TestSupport.lastCode(phone));
		// A click toggles the agreement box from unchecked to checked, which the next step
		// requires.
		a.checkBox.performClick();
		a.next.performClick();
		// peek leaves the intent in place, so the get below still returns it.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void registeredPhoneLogsInAndStartsUploads() throws Exception {
		String userId = TestSupport.logIn(app, "15900040001", "老用户");
		// The account exists on the server, but the device now has no login, so the screen must
		// restore it from the server reply.
		app.getSharedPreferences("LOGIN", 0).edit().clear().commit();

		Intent hub = logInOnScreen("15900040001");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainMenuFragmentActivity.class.getName(), hub.getComponent().getClassName());
		SharedPreferences login = app.getSharedPreferences("LOGIN", 0);
		// The phone, id, name and baby sex must all be copied from the server reply into LOGIN.
		assertEquals("15900040001", login.getString("phone", "-1"));
		assertEquals(userId, login.getString("userID", "-1"));
		assertEquals("老用户", login.getString("userName", ""));
		assertEquals("1", login.getString("babySex", ""));
		// Two services start in order, with state 1 and then 5, the same two states the last test
		// runs by hand.
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("state", 0));
		assertEquals(5, shadowOf(app).getNextStartedService().getIntExtra("state", 0));
	}

	@Test
	public void loginMistakesAreToasted() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The checks run in a fixed order: a missing phone is reported first, then a missing code,
		// then the unticked agreement.
		a.next.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		a.phone.setText("15900040002");
		a.next.performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		a.pwd.setText("000000");
		a.next.performClick();
		assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
		a.checkBox.setChecked(true);
		a.yanzheng.performClick();
		waitToast("验证码发送成功");
		// A code was really sent, but the typed "000000" does not match it, so the server rejects
		// it.
		a.next.performClick();
		waitToast("验证码错误");
		// A failed login must leave userID at its default "-1".
		assertEquals("-1", app.getSharedPreferences("LOGIN", 0).getString("userID", "-1"));
	}

	@Test
	public void agreementLinkOpensTerms() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.unline).performClick();
		Intent terms = shadowOf(a).getNextStartedActivity();
		// The terms screen is built from the intent the link started, so it gets the same extras.
		XieYiActivity x = Robolectric.buildActivity(XieYiActivity.class, terms).setup().get();
		assertTrue(((TextView) x.findViewById(R.id.text2)).getText().toString().contains("用户"));
	}

	@Test
	public void newPhoneRegistersWithNameHeadPhotoAndBaby() throws Exception {
		Intent next = logInOnScreen("15900040003");
		// An unknown phone does not log in directly; it goes on to the screen for name and head
		// photo.
		assertEquals(RegisterHeadActivity.class.getName(), next.getComponent().getClassName());
		RegisterHeadActivity head = Robolectric.buildActivity(RegisterHeadActivity.class, next).setup().get();
		head.name.setText("新妈妈");

		// 从相册选择: the picked picture is saved, then cropped in ClipPhotoActivity
		head.headImage.performClick();
		// Item 1 of the choice dialog picks from the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(head).getNextStartedActivityForResult().intent;
		Uri picked = Uri.fromFile(new File("src/main/res/drawable/addhead.png").getAbsoluteFile());
		// A real image file from the source tree is returned as the picked picture, so saving it
		// has data to copy.
		shadowOf(head).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent clip = shadowOf(head).getNextStartedActivityForResult().intent;
		assertEquals(ClipPhotoActivity.class.getName(), clip.getComponent().getClassName());
		// The crop screen is never run. The static it would fill is set to the path handed to it,
		// and then its result is delivered.
		PublishNewActivity.curClipPhoto = clip.getStringExtra("imageUrl");
		shadowOf(head).receiveResult(clip, Activity.RESULT_OK, null);

		// Drains the gallery and crop intents, so the wait below only sees what the menu action
		// starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the gallery and crop screens were started above
		}
		// The menu action submits the name and photo and moves on to the baby details.
		shadowOf(head).clickMenuItem(R.id.action_add);
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent info = shadowOf(app).getNextStartedActivity();
		assertEquals(RegisterInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("新妈妈", info.getStringExtra("userName"));
		RegisterInfoActivity baby = Robolectric.buildActivity(RegisterInfoActivity.class, info).setup().get();
		baby.findViewById(R.id.girlLayout).performClick();
		baby.findViewById(R.id.finish).performClick();
		SharedPreferences login = app.getSharedPreferences("LOGIN", 0);
		// Registration finishes asynchronously; a real userID replacing "-1" means the server
		// accepted it.
		TestSupport.waitFor(() -> !"-1".equals(login.getString("userID", "-1")));
		assertEquals("新妈妈", login.getString("userName", ""));
		// Picking the girl layout stores babySex "0".
		assertEquals("0", login.getString("babySex", ""));
		// The stored photo path must contain "/files/".
		assertTrue(login.getString("photo", "").contains("/files/"));
		assertEquals(MainMenuFragmentActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The head screen must close itself once registration is done.
		assertTrue(head.isFinishing());
	}

	/** The device's address book. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds the cursor with whatever projection was asked for and fills the row in that
			// order. MatrixCursor rejects a row whose length differs, so the caller must ask for
			// exactly two columns, name then number.
			MatrixCursor c = new MatrixCursor(projection);
			// The number has a country prefix and separators, unlike the plain number the friend
			// registered with.
			c.addRow(new Object[] { "好友", "+86 159-0004-0004" });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void runService(int state) {
		ServiceController<AddShowPhotoService> service = Robolectric.buildService(
				AddShowPhotoService.class, new Intent().putExtra("state", state)).create();
		service.startCommand(0, 1);
		// The service stops itself when its work is done, so this wait means the upload has
		// finished.
		TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void serviceUploadsContactsAndLocation() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registering under ContactsContract.AUTHORITY routes the service's contact queries to the
		// fake provider.
		Robolectric.buildContentProvider(Contacts.class).create(info);
		TestSupport.logIn(app, "15900040004", "好友");
		TestSupport.logIn(app, "15900040005", "我");
		// The position the location upload (state 5) sends for the current user.
		app.getSharedPreferences("LOGIN", 0).edit().putString("longitude", "121.47")
				.putString("latitude", "31.23").commit();

		runService(1);
		runService(5);

		// The friend, standing where my new position is, sees me among friends at 0 km
		@SuppressWarnings("unchecked")
		List<NearLocaBean> friends = (List<NearLocaBean>) TestSupport.send("version1/obtainUserGather",
				"phone", "15900040004", "choice", "3", "currentPage", "1", "pageLimit", "10",
				"longitude", "121.47", "latitude", "31.23");
		// Exactly one match: the current user, found through the uploaded contact, with contact
		// "1". Distance is 0.0km because the query uses the same coordinates that were uploaded.
		assertEquals(1, friends.size());
		assertEquals("我", friends.get(0).getUsername());
		assertEquals("1", friends.get(0).getContact());
		assertEquals("0.0km", friends.get(0).getDistance());
	}
}
