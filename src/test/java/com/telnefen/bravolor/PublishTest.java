/*
 * Exercises publishing and the "my items" tab against the test server. PublishNewActivity gathers
 * pictures from its camera, from the MediaStore gallery through PhotoActivity, and from crops made
 * in ClipPhotoActivity, and hands an image list to PublishInfoActivity, which sends the product
 * when submitted. mainMenu opens MainMenuFragmentActivity and taps a bottom-bar entry. Results are
 * checked in the UI or by querying the server directly with TestSupport.send. Each test uses its
 * own phone numbers, since server state outlives a test. setUp resets the static flags
 * PublishNewActivity.isFinish and Contanst.isReFlash, which a successful submit sets.
 */
package com.telnefen.bravolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gallety.PhotoActivity;
import com.telnefen.bravolor.bean.ImageListBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.bean.ProductInfoBean;
import com.telnefen.bravolor.picker.WheelView;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.FileURl;
import com.telnefen.bravolor.util.HorizontalListView;
import com.telnefen.bravolor.util.SharedDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * The application context, set in setUp, used for logIn and for the content resolver.
	 */
	private Context app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// Ensures the directory that camera shots are written to and counted in exists.
		new File(FileURl.ImageFilePath).mkdirs();
		// Both flags are static, so without this reset a value left by an earlier test would carry
		// over into the assertion in publishDetailsShowsInMyItemsAndToOthers.
		PublishNewActivity.isFinish = false;
		Contanst.isReFlash = false;
	}

	/** The main menu with the bottom bar's entry at index which tapped (4: my items, 2: 发布). */
	private static MainMenuFragmentActivity mainMenu(int which) {
		// setup() brings the activity to visible so the bottom bar's children exist. An index with
		// no child gives null, and the click then fails.
		MainMenuFragmentActivity main = Robolectric.buildActivity(MainMenuFragmentActivity.class).setup().get();
		((LinearLayout) main.findViewById(R.id.bottombar)).getChildAt(which).performClick();
		return main;
	}

	private static String jpeg(String name) throws Exception {
		// Test pictures go under GoodsIamgeURL; the path of the written file is returned.
		return write(FileURl.GoodsIamgeURL + name);
	}

	private static String write(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// Writes a real 60x80 JPEG rather than an empty file, so the code that decodes pictures,
		// such as the crop screen, can load it.
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return path;
	}

	/** A picture saved into the device's MediaStore, as a camera app would; returns its path. */
	private String galleryImage(String name) throws Exception {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The resolver assigns the row's DATA path. It is read back and a real JPEG is written
		// there, so the gallery grid lists an image it can load.
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// Assumes the query returns the one row just inserted.
		c.moveToFirst();
		String path = c.getString(0);
		c.close();
		return write(path);
	}

	private static ImageListBean picture(String path, boolean zhutu, String describe) {
		ImageListBean bean = new ImageListBean();
		bean.setImgUrl(path);
		// zhutu marks the main picture, the one placed first when the product is later read back.
		bean.setZhutu(zhutu);
		bean.setImageDesribe(describe);
		return bean;
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		// Fails with a cast error if the view is not a TextView, and on null if it does not exist
		// yet.
		return ((TextView) v).getText().toString();
	}

	/** A view of my items (the main menu's MyFragment), or null before it is there. */
	private static View my(MainMenuFragmentActivity main, int id) {
		return main.myFragment.getView().findViewById(id);
	}

	private static PublishInfoActivity info(Intent in) {
		// setup() runs the activity through resume, so it has read the image list and other extras
		// from the intent.
		return Robolectric.buildActivity(PublishInfoActivity.class, in).setup().get();
	}

	/** Step 2: fill title and price, submit, wait for the end. */
	private static void submit(PublishInfoActivity info, String title, String price) {
		((EditText) info.findViewById(R.id.release_baobao_edit_tile)).setText(title);
		((EditText) info.findViewById(R.id.relsese_baobao_edit_price)).setText(price);
		// Title and price are set directly on the fields. The activity finishes once the publish
		// completes, which is what the wait checks.
		info.findViewById(R.id.finish).performClick();
		TestSupport.waitFor(info::isFinishing);
	}

	@Test
	public void myItemsLoggedOutAsksToLogIn() {
		MainMenuFragmentActivity main = mainMenu(4);
		TestSupport.waitFor(() -> my(main, R.id.my_head_nogoods_text) != null);
		// No logIn in this test, so my items shows the login invitation.
		assertEquals("登录才让看哦~点这里点这里", text(my(main, R.id.my_head_nogoods_text)));
		my(main, R.id.my_head_nogoods).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with loginType 0.
		assertEquals(0, next.getIntExtra("loginType", -1));
	}

	@Test
	public void myItemsEmptyPanelOpensPublishing() {
		// Logged in but with no products, so the empty panel is shown, and tapping it starts
		// publishing.
		TestSupport.logIn(app, "13800000802", "八二");
		MainMenuFragmentActivity main = mainMenu(4);
		TestSupport.waitFor(() -> my(main, R.id.my_head_nogoods) != null);
		my(main, R.id.my_head_nogoods).performClick();
		assertEquals(PublishNewActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myItemsShowMyProductsOpenAndShare() {
		TestSupport.logIn(app, "13800000801", "八一");
		// The product is created directly on the server. The id it returns must match what the
		// item's tap passes to ProductActivity.
		Object id = TestSupport.send("version1/addProduct", "phone", "13800000801", "protitle", "婴儿车", "price", "120");
		MainMenuFragmentActivity main = mainMenu(4);
		TestSupport.waitFor(() -> my(main, R.id.price_left) != null);
		assertEquals("婴儿车", text(my(main, R.id.merchandise_newsa)));
		// The item shows the price with both the currency sign and the unit, and a bid count of
		// zero.
		assertEquals("￥120元", text(my(main, R.id.price_left)));
		assertEquals("0人出价", text(my(main, R.id.bida)));
		my(main, R.id.image_left).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id.toString(), next.getStringExtra("productid"));
		my(main, R.id.imageView1).performClick();
		SharedDialog share = (SharedDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The share dialog keeps the item's id in a private productId field, which is read by
		// reflection.
		assertEquals(id.toString(), ReflectionHelpers.getField(share, "productId"));
	}

	@Test
	public void myItemsLoadTheSecondPageOnMore() {
		TestSupport.logIn(app, "13800000820", "八廿");
		// Fifteen products: the first page loads 10 and the footer stays visible for more.
		for (int i = 0; i < 15; i++) {
			TestSupport.send("version1/addProduct", "phone", "13800000820", "protitle", "童车" + i, "price", "50");
		}
		MainMenuFragmentActivity main = mainMenu(4);
		TestSupport.waitFor(() -> main.myFragment.list.size() == 10);
		View more = my(main, R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		TestSupport.waitFor(() -> main.myFragment.list.size() == 15);
		Set<String> ids = new HashSet<String>();
		for (NewProductGridViewBean item : main.myFragment.list) {
			ids.add(item.getProductID());
		}
		// Fifteen distinct ids prove that the second page added the remaining 5 without repeating
		// any from the first.
		assertEquals(15, ids.size());
		// Once a page comes back short, the footer is hidden.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void publishPhotosFromCameraGalleryAndCrop() throws Exception {
		TestSupport.logIn(app, "13800000803", "八三");
		MainMenuFragmentActivity main = mainMenu(2);
		// The publish entry starts an activity instead of switching tabs, and that intent builds
		// PublishNewActivity.
		Intent start = shadowOf(main).getNextStartedActivity();
		ActivityController<PublishNewActivity> screen = Robolectric.buildActivity(PublishNewActivity.class, start).setup();
		PublishNewActivity pub = screen.get();
		// The shutter, on Robolectric's camera: a square JPEG named yyyyMMddHHmmssSSS.jpg
		TextureView preview = pub.findViewById(R.id.camera);
		SurfaceTexture surface = new SurfaceTexture(0);
		// The surface listener is called directly with a 480x640 surface so that the activity
		// opens its camera and preview.
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 480, 640);
		pub.findViewById(R.id.paizhao).performClick();
		// mCamera is private and is read by reflection. The successful autofocus callback
		// completes the first shot.
		Camera camera = ReflectionHelpers.getField(pub, "mCamera");
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// at once the shutter takes a second photo; a tap on the preview while it focuses keeps it
		pub.findViewById(R.id.paizhao).performClick();
		preview.performClick();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// Only the digits-only .jpg names that the shutter produces are counted. Since those names
		// are timestamps, sorting by name puts shots[0] first in time.
		File[] shots = new File(FileURl.ImageFilePath).listFiles((dir, name) -> name.matches("\\d+\\.jpg"));
		assertEquals(2, shots.length);
		Arrays.sort(shots);
		// 相册: the device's images, two ticked, back with 444 and their paths
		galleryImage("g1.jpg");
		galleryImage("g2.jpg");
		pub.findViewById(R.id.xiangce).performClick();
		Intent toGallery = shadowOf(pub).getNextStartedActivity();
		PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class, toGallery).setup().get();
		GridView grid = gallery.findViewById(R.id.child_grid);
		// Ticks the grid's first two images. The finish button returns result 444 with their paths
		// under "selectimage", and receiveResult feeds them back to the publish screen.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		gallery.findViewById(R.id.finish).performClick();
		assertEquals(444, shadowOf(gallery).getResultCode());
		@SuppressWarnings("unchecked")
		ArrayList<String> picked = (ArrayList<String>) shadowOf(gallery).getResultIntent().getSerializableExtra("selectimage");
		assertEquals(2, picked.size());
		shadowOf(pub).receiveResult(toGallery, 444, shadowOf(gallery).getResultIntent());
		// the empty slot after them is still the one selected
		EditText pinglun = pub.findViewById(R.id.pinglun);
		pinglun.performClick();
		assertEquals("先选择照片才能描述哦。", ShadowToast.getTextOfLatestToast());
		// Select the last picture, crop it, mark it main and describe it
		((HorizontalListView) pub.findViewById(R.id.hlistview)).performItemClick(null, 3, 3);
		pub.findViewById(R.id.jiandao).performClick();
		Intent toClip = shadowOf(pub).getNextStartedActivity();
		String g2 = picked.get(1);
		assertEquals(g2, toClip.getStringExtra("imageUrl"));
		ClipPhotoActivity clip = Robolectric.buildActivity(ClipPhotoActivity.class, toClip).setup().get();
		TestSupport.waitFor(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null);
		clip.findViewById(R.id.sure).performClick();
		assertTrue(clip.isFinishing());
		// The crop writes a new file and exposes its path in the static curClipPhoto. Once the
		// result is delivered, that file replaces picture 3.
		String clipped = PublishNewActivity.curClipPhoto;
		assertTrue(!clipped.equals(g2) && new File(clipped).exists());
		shadowOf(pub).receiveResult(toClip, shadowOf(clip).getResultCode(), null);
		// Marks the selected picture, the cropped one, as main and gives it a description.
		pub.findViewById(R.id.zhutu).performClick();
		pinglun.setText("很新");
		// the shutter turns back to the camera and the description stays
		pub.findViewById(R.id.paizhao).performClick();
		pub.findViewById(R.id.finish).performClick();
		Intent next = shadowOf(pub).getNextStartedActivity();
		assertEquals(PublishInfoActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<ImageListBean> list = (ArrayList<ImageListBean>) next.getSerializableExtra("arrayList");
		// Four pictures in their original order, with the crop in place of the second gallery
		// image. Only index 3 is main and carries the description.
		assertEquals(4, list.size());
		assertEquals(shots[0].getAbsolutePath(), list.get(0).getImgUrl());
		assertEquals(shots[1].getAbsolutePath(), list.get(1).getImgUrl());
		assertEquals(picked.get(0), list.get(2).getImgUrl());
		assertEquals(clipped, list.get(3).getImgUrl());
		assertTrue(list.get(3).isZhutu() && !list.get(0).isZhutu());
		assertEquals("很新", list.get(3).getImageDesribe());
		// a new publish passes its uuid
		assertNotNull(next.getSerializableExtra("uuid"));
		// leaving releases the camera; the preview surface goes after onDestroy
		screen.pause().stop().destroy();
		preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void headPhotoCroppedInThePersonalCentreBecomesTheHeadPhoto() throws Exception {
		TestSupport.logIn(app, "13800000806", "八六");
		HeadItemActivity head = Robolectric.buildActivity(HeadItemActivity.class).setup().get();
		TestSupport.waitFor(() -> head.findViewById(R.id.my_head_layout).hasOnClickListeners());
		head.findViewById(R.id.my_head_layout).performClick();
		// Picks the second entry of the photo-source list; the test then delivers a picked file to
		// the picker request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent picker = shadowOf(head).getNextStartedActivity();
		// Storage is reported as mounted before the picker result is handled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Uri picked = Uri.fromFile(new File(jpeg("picked.jpg")));
		shadowOf(head).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		Intent toClip = shadowOf(head).getNextStartedActivity();
		// The picked image goes to ClipPhotoActivity with isReflash=true.
		assertTrue(toClip.getBooleanExtra("isReflash", false));
		ClipPhotoActivity clip = Robolectric.buildActivity(ClipPhotoActivity.class, toClip).setup().get();
		TestSupport.waitFor(() -> ((ImageView) clip.findViewById(R.id.src_pic)).getDrawable() != null);
		clip.findViewById(R.id.sure).performClick();
		TestSupport.waitFor(clip::isFinishing);
		NearLocaBean me = (NearLocaBean) TestSupport.send("version1/userHome", "phone", "13800000806");
		// After the crop, the server's userHome for this user reports a photo URL starting with
		// http, which shows the cropped head photo was uploaded.
		assertTrue(me.getPhoto().startsWith("http"));
	}

	@Test
	public void publishPhotosCheckedMistakes() {
		// Built with no extras and no login, so the screen starts with no pictures.
		PublishNewActivity pub = Robolectric.buildActivity(PublishNewActivity.class).setup().get();
		pub.findViewById(R.id.finish).performClick();
		assertEquals("至少要上传一张图片", ShadowToast.getTextOfLatestToast());
		EditText pinglun = pub.findViewById(R.id.pinglun);
		pinglun.performClick();
		assertEquals("先选择照片才能描述哦。", ShadowToast.getTextOfLatestToast());
		// A string of 100 '字': new char[100] is all '\0', and replace turns each into '字'.
		String full = new String(new char[100]).replace('\0', '字');
		pinglun.setText(full);
		pinglun.setSelection(100);
		// Appending a 101st character triggers the toast, and the text stays exactly the 100
		// characters; the extra one is refused instead of the text being cut elsewhere.
		pinglun.getText().append('多');
		assertEquals("最多允许100个字", ShadowToast.getTextOfLatestToast());
		assertEquals(full, pinglun.getText().toString());
		pub.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定取消发布吗？", shadowOf(ask).getMessage().toString());
		// Confirming the cancel prompt finishes the screen once the main looper has run.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(pub.isFinishing());
	}

	@Test
	public void publishDetailsShowsInMyItemsAndToOthers() throws Exception {
		TestSupport.logIn(app, "13800000804", "八四");
		ArrayList<ImageListBean> list = new ArrayList<ImageListBean>();
		list.add(picture(jpeg("a.jpg"), false, "侧面"));
		list.add(picture(jpeg("b.jpg"), true, "正面"));
		// A uuid extra is passed, as PublishNewActivity does for a new publish.
		Intent in = new Intent(app, PublishInfoActivity.class).putExtra("arrayList", list)
				.putExtra("uuid", UUID.randomUUID());
		PublishInfoActivity info = info(in);
		((EditText) info.findViewById(R.id.release_baobao_edit_about)).setText("用了三个月");
		// category: the second group's first kind, on the two wheels
		TestSupport.waitFor(() -> {
			// The tap is retried inside waitFor until an AlertDialog appears, since early taps may
			// show nothing.
			info.findViewById(R.id.release_goods_kind).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) kinds.findViewById(R.id.country)).setCurrentItem(1);
		kinds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("奶瓶", text(info, R.id.release_text_baobao_kinds));
		info.findViewById(R.id.release_goods_old).performClick();
		// The second entry of the condition list sets the condition shown next to it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("九成新", text(info, R.id.release_text_baobao_xinjiu));
		submit(info, "奶瓶套装", "45");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// A successful submit sets both static flags that setUp cleared.
		assertTrue(PublishNewActivity.isFinish && Contanst.isReFlash);

		MainMenuFragmentActivity main = mainMenu(4);
		TestSupport.waitFor(() -> my(main, R.id.price_left) != null);
		assertEquals("￥45元", text(my(main, R.id.price_left)));
		my(main, R.id.image_left).performClick();
		String id = shadowOf(main).getNextStartedActivity().getStringExtra("productid");
		// Another user reads the product from the server to confirm every field, including both
		// pictures.
		TestSupport.logIn(app, "13800000814", "别人");
		ProductInfoBean seen = (ProductInfoBean) TestSupport.send("version1/productinfo", "productid", id,
				"phone", "13800000814");
		assertEquals("奶瓶套装", seen.getProductBean().getProtitle());
		assertEquals("奶瓶", seen.getProductBean().getProtype());
		assertEquals("九成新", seen.getProductBean().getDegree());
		assertEquals(2, seen.getImageList().size());
		// The picture marked main, b.jpg, comes first even though it was second in the list that
		// was sent.
		assertEquals("正面", seen.getImageList().get(0).getImageDesribe());
	}

	@Test
	public void editMyProductDropsAPictureAndResendsDetails() throws Exception {
		TestSupport.logIn(app, "13800000805", "八五");
		ArrayList<ImageListBean> list = new ArrayList<ImageListBean>();
		list.add(picture(jpeg("c.jpg"), true, ""));
		list.add(picture(jpeg("d.jpg"), false, ""));
		// No uuid extra this time. The first picture is marked main, and the pictures carry empty
		// descriptions.
		PublishInfoActivity first = info(new Intent(app, PublishInfoActivity.class).putExtra("arrayList", list));
		((EditText) first.findViewById(R.id.release_baobao_edit_about)).setText("宝宝会走了，学步车闲置");
		submit(first, "学步车", "80");
		@SuppressWarnings("unchecked")
		ArrayList<NewProductGridViewBean> mine = (ArrayList<NewProductGridViewBean>) TestSupport
				.send("version1/onSellByMyself", "phone", "13800000805");
		// This phone's only product, so index 0 is the one just published.
		String id = mine.get(0).getProductID();
		// 编辑商品 on my product's page
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
				new Intent(app, ProductActivity.class).putExtra("productid", id)).setup().get();
		// The owner sees the edit button. Tapping it passes the product's pictures as "imageList",
		// main picture first.
		TestSupport.waitFor(() -> text(product, R.id.product_midRight).equals("编辑商品"));
		product.findViewById(R.id.product_midRight).performClick();
		Intent edit = shadowOf(product).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		ArrayList<ImageListBean> images = (ArrayList<ImageListBean>) edit.getSerializableExtra("imageList");
		String dropped = images.get(0).getPimageid();
		String kept = images.get(1).getPimageid();
		PublishNewActivity pub = Robolectric.buildActivity(PublishNewActivity.class, edit).setup().get();
		HorizontalListView pictures = pub.findViewById(R.id.hlistview);
		// backing out of cropping the kept picture leaves it as it was
		pictures.performItemClick(null, 1, 1);
		pub.findViewById(R.id.jiandao).performClick();
		Intent toClip = shadowOf(pub).getNextStartedActivity();
		ClipPhotoActivity clip = Robolectric.buildActivity(ClipPhotoActivity.class, toClip).setup().get();
		clip.onBackPressed();
		shadowOf(pub).receiveResult(toClip, shadowOf(clip).getResultCode(), null);
		pictures.performItemClick(null, 0, 0);
		// Deletes picture 0. The next intent must list its pimageid in "delImageArray" and carry
		// no uuid.
		pub.findViewById(R.id.delete).performClick();
		pub.findViewById(R.id.finish).performClick();
		Intent next = shadowOf(pub).getNextStartedActivity();
		assertEquals("[" + dropped + "]", next.getSerializableExtra("delImageArray").toString());
		assertNull(next.getSerializableExtra("uuid"));
		PublishInfoActivity info = info(next);
		// The details screen is prefilled with the product's current price and description.
		assertEquals("80", text(info, R.id.relsese_baobao_edit_price));
		assertEquals("宝宝会走了，学步车闲置", text(info, R.id.release_baobao_edit_about));
		submit(info, "学步车", "60");
		ProductInfoBean after = (ProductInfoBean) TestSupport.send("version1/productinfo", "productid", id,
				"phone", "13800000805");
		// The server returns the price with its unit, and only the kept picture remains.
		assertEquals("60元", after.getProductBean().getPrice());
		assertEquals("宝宝会走了，学步车闲置", after.getProductBean().getProductStory());
		assertEquals(1, after.getImageList().size());
		assertEquals(kept, after.getImageList().get(0).getPimageid());
	}
}
