/*
 * Integration tests that send every request type through Service and HttpConnectinWrapper to a
 * ReplacementServer. Each test gets its own server on a free port, so no users or products carry
 * over between tests, unlike with TestSupport's shared server. call waits on a latch for one
 * callback, whatever the outcome. ok also asserts success and casts the bean to the caller's
 * variable type. register and addProduct chain those calls into setup steps. Several assertions
 * read static fields that the services' parse fills (AchieveUserService, VerifyCodeService,
 * ProductListService, PageBidingService), so each reflects the most recent reply of that type.
 */
package com.telnefen.bravolor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnefen.bravolor.bean.ApplyBean;
import com.telnefen.bravolor.bean.ApplyDataBean;
import com.telnefen.bravolor.bean.ApplyStateBean;
import com.telnefen.bravolor.bean.BidingBean;
import com.telnefen.bravolor.bean.ChatList2Bean;
import com.telnefen.bravolor.bean.GuessBean;
import com.telnefen.bravolor.bean.ImageAdvertisBean;
import com.telnefen.bravolor.bean.InviteFriendBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.bean.OrderBean;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.bean.ProductInfoBean;
import com.telnefen.bravolor.bean.ProductListBean;
import com.telnefen.bravolor.bean.TwoTalkBean;
import com.telnefen.bravolor.bean.ViewUserHomeBean;
import com.telnefen.bravolor.bean.WheelBean;
import com.telnefen.bravolor.conn.ServiceListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/**
 * Every request type, sent as the app sends it (Service.getService(...).addList(...).request("POST")),
 * reaches the replacement server through HttpConnectinWrapper and the listener gets what parse() builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {

	/**
	 * A new server for each test, stopped in tearDown.
	 */
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = ReplacementServer.start(0);
		// Must be set before any Service request, because the wrapper sends to this address.
		System.setProperty("bravolor.server", server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("bravolor.server");
	}

	static class Reply implements ServiceListener {
		/**
		 * Either callback releases the latch. ok stays false on failure, and connType stays -1
		 * until a callback arrives.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		boolean ok;
		Object bean;
		String code, msg;
		int connType = -1;

		@Override
		public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
			ok = true;
			this.bean = bean;
			// On success the sccmsg goes into code; this is how verifyCode's "111" or "1" is read.
			code = sccmsg;
			this.connType = connType;
			done.countDown();
		}

		@Override
		public void getJSONdataFail(String errcode, String errmsg, int connType) {
			code = errcode;
			msg = errmsg;
			this.connType = connType;
			done.countDown();
		}
	}

	private Reply call(String type, Map<String, File> files, String... kv) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		Reply reply = new Reply();
		Service service = Service.getService(type, null, null, reply).addList(params);
		if (files != null) {
			// The key-value pairs still come from addList; the part map given here is empty, so
			// only the files are added as parts.
			service.addPart(new HashMap<String, String>(), files);
		}
		service.request("POST");
		assertTrue(type + " got no answer", reply.done.await(10, TimeUnit.SECONDS));
		return reply;
	}

	@SuppressWarnings("unchecked")
	private <T> T ok(String type, String... kv) throws Exception {
		Reply r = call(type, null, kv);
		assertTrue(type + " failed: " + r.code + " " + r.msg, r.ok);
		return (T) r.bean;
	}

	private Map<String, File> image(String key) throws Exception {
		File f = File.createTempFile("img", ".png");
		// The file's first byte is 'P', which profileChangesShowInUserHome checks after fetching
		// the uploaded photo back from the server.
		Files.write(f.toPath(), "PNG-BYTES".getBytes("UTF-8"));
		return Collections.singletonMap(key, f);
	}

	/** sendVerify, the code as the user reads it, verifyCode (111 for a new phone), achieveUser; returns the userid. */
	private String register(String phone, String name, String lon, String lat) throws Exception {
		ok("version1/sendVerify", "phone", phone, "state", "0");
		Reply r = call("version1/verifyCode", null, "phone", phone, "code", server.codeFor(phone),
				"longitude", lon, "latitude", lat);
		// 111 marks a phone with no profile yet. After achieveUser, the same phone gets "1"
		// instead, as the first test checks.
		assertEquals("111", r.code);
		ok("version1/achieveUser", "name", name, "photo", "", "phone", phone, "babytype", "1",
				"babybirthday", "1388505600", "longitude", lon, "latitude", lat);
		// Read straight after achieveUser, before the next registration overwrites the static
		// field.
		return AchieveUserService.userID;
	}

	private String addProduct(String phone, String title, String price, String typeId) throws Exception {
		// Sent as multipart with one image under "img". Type id 601 is what the search by type
		// looks for later.
		Reply r = call("version1/addProduct", image("img"), "phone", phone, "protitle", title, "prostory", "九成新，用了半年",
				"price", price, "degree", "九成新", "protypeid", typeId, "brand", "好孩子", "contactWay", "电话");
		assertTrue(r.msg, r.ok);
		return String.valueOf(r.bean);
	}

	@Test
	public void loginAnswers111ForANewPhoneAndTheProfileForARegisteredOne() throws Exception {
		String id = register("13800000001", "小明妈妈", "116.40", "39.90");

		ok("version1/sendVerify", "phone", "13800000001", "state", "0");
		Reply r = call("version1/verifyCode", null, "phone", "13800000001",
				"code", server.codeFor("13800000001"), "longitude", "0.0", "latitude", "0.0");

		// A phone that is already registered gets "1", and VerifyCodeService's static fields hold
		// its stored profile.
		assertEquals("1", r.code);
		assertEquals(1, r.connType);
		assertEquals(id, VerifyCodeService.userID);
		assertEquals("小明妈妈", VerifyCodeService.userName);
		assertEquals("1", VerifyCodeService.babytype);
	}

	@Test
	public void profileChangesShowInUserHome() throws Exception {
		register("13800000001", "小明妈妈", "116.40", "39.90");
		String phone = "13800000001";

		ok("refreshLocation", "phone", phone, "longitude", "121.47", "latitude", "31.23");
		assertTrue(call("version1/uploadPats", image("photo"), "phone", phone).ok);
		NearLocaBean changed = ok("version1/updateUser", "userid", AchieveUserService.userID, "name", "新名字");
		ok("updateIsOpen", "phone", phone, "isOpen", "0");
		NearLocaBean home = ok("version1/userHome", "phone", phone);

		assertEquals("新名字", changed.getUsername());
		assertEquals("新名字", home.getUsername());
		assertEquals("0", home.getIsOpen());
		// The photo URL lies under the server's files/ path. Fetching it returns the uploaded
		// bytes, whose first byte is 'P'.
		assertTrue(home.getPhoto(), home.getPhoto().startsWith(server.getBaseUrl() + "files/"));
		InputStream in = new URL(home.getPhoto()).openStream();
		assertEquals('P', in.read());
		in.close();
	}

	@Test
	public void nearbyListShowsFriendDegreesFromUploadedContacts() throws Exception {
		register("13800000001", "甲", "116.40", "39.90");
		register("13800000002", "乙", "116.41", "39.91");
		register("13800000003", "丙", "121.47", "31.23");
		// Contacts are accepted as a JSON array here and as "name:phone" text on the next line.
		// The unregistered 13900000000 becomes the second contactlist entry, with isyaoqing "0".
		ok("addcontact", "phone", "13800000001", "contacts", "[{\"name\":\"老乙\",\"phone\":\"13800000002\"},{\"name\":\"丁\",\"phone\":\"13900000000\"}]");
		ok("addcontact", "phone", "13800000002", "contacts", "丙:13800000003");
		addProduct("13800000002", "婴儿推车", "120", "601");

		ArrayList<ImageAdvertisBean> ads = ok("version1/advertis", "currentPage", "1");
		// With choice 3, 乙 comes back at degree 1, as a direct contact of 甲, and 丙 at degree 2,
		// reached through 乙's contacts. 乙's single product makes onSellCount "1".
		ArrayList<NearLocaBean> friends = ok("version1/obtainUserGather", "currentPage", "1", "pageLimit", "10",
				"choice", "3", "phone", "13800000001", "longitude", "116.40", "latitude", "39.90");
		// pageLimit 1 at 丙's own coordinates returns 丙 first, at a distance of 0.0km.
		ArrayList<NearLocaBean> near = ok("version1/obtainUserGather", "currentPage", "1", "pageLimit", "1",
				"choice", "1", "phone", "-1", "longitude", "121.47", "latitude", "31.23");
		ArrayList<InviteFriendBean> contactList = ok("version1/contactlist", "phone", "13800000001");
		ArrayList<ProductListBean> friendsGoods = ok("version1/contacts", "phone", "13800000001", "currentPage", "1", "pageLimit", "10");

		assertTrue(ads.get(0).getImageUrl().startsWith(server.getBaseUrl()));
		assertEquals("乙", friends.get(0).getUsername());
		assertEquals("1", friends.get(0).getContact());
		assertEquals("2", friends.get(1).getContact());
		assertEquals("1", friends.get(0).getOnSellCount());
		assertEquals("丙", near.get(0).getUsername());
		assertEquals("0.0km", near.get(0).getDistance());
		assertEquals(3, com.telnefen.bravolor.fragment.NearFragment.imageNum);
		assertEquals("1", contactList.get(0).getIsyaoqing());
		assertEquals("0", contactList.get(1).getIsyaoqing());
		assertEquals("婴儿推车", friendsGoods.get(0).getProducttitle());
	}

	@Test
	public void publishedProductIsShownFoundAndCollected() throws Exception {
		register("13800000001", "卖家", "116.40", "39.90");
		register("13800000002", "买家", "116.41", "39.91");
		String id = addProduct("13800000001", "婴儿推车", "120", "601");
		// A second image with the description 侧面 makes productinfo's image 1 carry it and gives
		// productById two images.
		assertTrue(call("version1/upload", image("img"), "phone", "13800000001", "productid", id, "imageDescribe", "侧面").ok);

		ProductInfoBean info = ok("version1/productinfo", "productid", id, "phone", "13800000002");
		GuessBean byId = ok("version1/productById", "productid", id, "phone", "13800000002");
		ArrayList<ProductBean> byWord = ok("version1/search", "phone", "13800000002", "chooice", "推车", "istypeId", "0",
				"longitude", "116.41", "latitude", "39.91");
		ArrayList<WheelBean> types = ok("typelist", "typeid", "1");
		// With istypeId 1, chooice is matched as the type id 601 rather than as a keyword.
		ArrayList<ProductBean> byType = ok("version1/search", "phone", "-1", "chooice", "601", "istypeId", "1",
				"longitude", "0.0", "latitude", "0.0");
		ArrayList<ProductListBean> guess = ok("version1/guessLike", "phone", "13800000002", "currentPage", "1", "pageLimit", "10");
		GuessBean list = ok("productList", "userid", info.getUserBean().getUserid(), "currentPage", "1", "pageLimit", "10");
		ArrayList<NewProductGridViewBean> mine = ok("version1/onSellByMyself", "currentPage", "1", "pageLimit", "10", "phone", "13800000001");
		ok("version1/handleCollect", "phone", "13800000002", "productId", id, "type", "0");
		ArrayList<NewProductGridViewBean> collects = ok("version1/pageCollect", "phone", "13800000002");

		assertEquals("0", info.getIsMyself());
		assertEquals("婴儿推车", info.getProductBean().getProtitle());
		// productinfo appends 元 to the price, while onSellByMyself returns the plain "120".
		assertEquals("120元", info.getProductBean().getPrice());
		assertEquals("1", info.getProductBean().getProissale());
		assertEquals("婴儿推车", info.getProductBean().getProtype());
		assertEquals("侧面", info.getImageList().get(1).getImageDesribe());
		assertEquals(2, byId.getImageList().size());
		assertEquals(id, byWord.get(0).getProductid());
		// The gap between (116.40, 39.90) and (116.41, 39.91) is 0.01° of latitude ≈ 1.11 km and
		// 0.01° of longitude at about 39.9° ≈ 0.85 km. √(1.11² + 0.85²) ≈ 1.40, shown as 1.4km.
		assertEquals("1.4km", byWord.get(0).getProductuserdistan());
		assertEquals(7, types.size());
		assertEquals(id, byType.get(0).getProductid());
		assertEquals(id, guess.get(0).getProductid());
		assertEquals("1", ProductListService.zaishou);
		assertEquals(1, list.getProductListBean().size());
		assertEquals("120", mine.get(0).getProprice());
		assertEquals("1", collects.get(0).getProductstate());
	}

	@Test
	public void bidThenDealThenCancelAndDelete() throws Exception {
		register("13800000001", "卖家", "116.40", "39.90");
		String buyerId = register("13800000002", "买家", "116.41", "39.91");
		String id = addProduct("13800000001", "婴儿推车", "120", "601");

		ok("version1/commitBiding", "phone", "13800000002", "productid", id, "price", "100", "context", "能便宜点吗");
		ArrayList<BidingBean> bids = ok("version1/pageBiding", "currentPage", "1", "pageLimit", "10", "productid", id, "phone", "13800000001");
		assertEquals("100", bids.get(0).getBidingPrice());
		assertEquals("能便宜点吗", bids.get(0).getBidingContext());
		// The seller's own request for the bid list makes isMyself 1.
		assertEquals(1, PageBidingService.isMyself);

		ok("version1/confirmBiding", "bidingid", bids.get(0).getBidingId(), "phone", "13800000001");
		ProductInfoBean dealt = ok("version1/productinfo", "productid", id, "phone", "13800000001");
		ArrayList<NewProductGridViewBean> wanted = ok("version1/wantToBuy", "currentPage", "1", "pageLimit", "10", "phone", "13800000002", "isdeal", "0");
		ViewUserHomeBean sold = ok("version1/viewUserHome", "userid", dealt.getUserBean().getUserid(), "type", "0");
		assertEquals("0", dealt.getProductBean().getProissale());
		assertEquals(buyerId, dealt.getProductBean().getProbuyuserid());
		assertEquals("4", wanted.get(0).getProductstate());
		assertEquals("买家", sold.getList().get(0).getOtherUserName());
		assertEquals("1", sold.getUser().getSallednum());

		// This type has a leading slash, as in ServiceFailureParseTest. Deleting the sale hides it
		// from the seller's viewUserHome, so hidden is empty.
		ok("/version1/deleteBuyAndSale", "phone", "13800000001", "type", "0", "product_id", id);
		ViewUserHomeBean hidden = ok("version1/viewUserHome", "userid", dealt.getUserBean().getUserid(), "type", "0");
		ok("version1/canleProductIsSale", "productid", id, "phone", "13800000002");
		// Read after the buyer's cancel request but before the seller's confirmCanel, when
		// proissale is "3".
		ProductInfoBean asked = ok("version1/productinfo", "productid", id, "phone", "13800000001");
		// A type that ends in ".html" is still answered successfully.
		ok("/version1/confirmCanel.html", "productid", id, "phone", "13800000001");
		ok("version1/cancalBiding", "bidingid", bids.get(0).getBidingId(), "phone", "13800000002");
		ArrayList<BidingBean> left = ok("version1/pageBiding", "currentPage", "1", "pageLimit", "10", "productid", id, "phone", "13800000002");
		ok("jubao", "phone", "13800000002", "productid", id, "context", "描述不符");
		ok("version1/delProduct", "productid", id, "phone", "13800000001");
		// After delProduct, productinfo fails with 10012, so call is used here instead of ok.
		Reply gone = call("version1/productinfo", null, "productid", id, "phone", "13800000002");

		assertEquals(0, hidden.getList().size());
		assertEquals("3", asked.getProductBean().getProissale());
		assertEquals(0, left.size());
		assertEquals("10012", gone.code);
	}

	@Test
	public void chatMessagesListAndClear() throws Exception {
		String a = register("13800000001", "甲", "116.40", "39.90");
		String b = register("13800000002", "乙", "116.41", "39.91");
		String id = addProduct("13800000001", "婴儿推车", "120", "601");

		ok("addChat2", "phone", "13800000002", "userid", a, "productid", id, "context", "还在吗", "isImage", "0");
		// An image message from the seller. chatlist2 shows it as [图片], and twolist gives its URL
		// under the server's base URL.
		assertTrue(call("addChat2", image("img"), "phone", "13800000001", "userid", b, "productid", id).ok);
		ArrayList<ChatList2Bean> talks = ok("chatlist2", "phone", "13800000002", "currentPage", "1", "pageLimit", "10");
		ArrayList<TwoTalkBean> messages = ok("twolist", "productid", id, "phone", "13800000002", "userid", a, "currentPage", "1", "pageLimit", "10");
		// Read after twolist, which turns the unread flag from "1" into "0".
		ArrayList<ChatList2Bean> read = ok("chatlist2", "phone", "13800000002", "currentPage", "1", "pageLimit", "10");
		ok("cleanByUserid", "phone", "13800000002", "userid", a);
		ArrayList<ChatList2Bean> cleared = ok("chatlist2", "phone", "13800000002", "currentPage", "1", "pageLimit", "10");
		ok("cleanChat", "phone", "13800000001");

		assertEquals("甲", talks.get(0).getUsername());
		assertEquals("1", talks.get(0).getIsHaveNoRead());
		assertEquals("[图片]", talks.get(0).getChatmess());
		assertEquals("还在吗", messages.get(0).getContext());
		// The first message was sent by 乙, who is also the requester here, so ismyself is "1".
		assertEquals("1", messages.get(0).getIsmyself());
		assertEquals("1", messages.get(1).getIsImage());
		assertTrue(messages.get(1).getContext().startsWith(server.getBaseUrl()));
		assertEquals("0", read.get(0).getIsHaveNoRead());
		assertEquals(0, cleared.size());
	}

	@Test
	public void applyIsConfirmedThenCommented() throws Exception {
		register("13800000001", "卖家", "116.40", "39.90");
		register("13800000002", "买家", "116.41", "39.91");
		String id = addProduct("13800000001", "婴儿推车", "120", "601");

		ok("version1/addapply", "phone", "13800000002", "productid", id, "price", "110", "location", "公园门口",
				"meettime", "周六上午", "mess", "想要", "willType", "1");
		ArrayList<ApplyBean> received = ok("version1/indentList", "phone", "13800000001", "currentPage", "1", "pageLimit", "10");
		OrderBean order = received.get(0).getApplyList().get(0);
		ok("version1/confirmation", "phone", "13800000001", "applyid", order.getApplyid());
		ArrayList<ApplyDataBean> mine = ok("version1/dealList", "phone", "13800000002", "currentPage", "1", "pageLimit", "10");
		ApplyStateBean state = ok("version1/applyState", "phone", "13800000002", "applyid", order.getApplyid());
		ok("version1/addcomment", "phone", "13800000002", "applyid", order.getApplyid(), "context", "很好");
		OrderBean done = ok("version1/applyByid", "phone", "13800000002", "applyid", order.getApplyid());

		assertEquals("买家", order.getBuyname());
		assertEquals("0", order.getApplystate());
		assertEquals("1", mine.get(0).getCansure());
		assertEquals("1", state.getApplystate());
		assertEquals("1", state.getCanfinish());
		assertEquals("110", state.getPrice());
		assertEquals("2", done.getApplystate());
	}

	@Test
	public void failuresComeBackWithTheServersCodeOrAsNetworkError() throws Exception {
		ok("version1/sendVerify", "phone", "13800000001", "state", "0");
		// Picks a code guaranteed to differ from the one the server issued.
		String wrong = "1".equals(server.codeFor("13800000001")) ? "2" : "1";

		Reply badCode = call("version1/verifyCode", null, "phone", "13800000001", "code", wrong,
				"longitude", "0.0", "latitude", "0.0");
		// An unregistered phone gets 10005 with userHome's connType, 32.
		Reply unknown = call("version1/userHome", null, "phone", "13900000009");
		// Stopping the server turns the next call into a transport failure, reported with an empty
		// code and 网络异常.
		server.stop();
		Reply down = call("version1/userHome", null, "phone", "13800000001");

		assertEquals("10003", badCode.code);
		assertEquals("验证码错误", badCode.msg);
		assertEquals("10005", unknown.code);
		assertEquals("用户不存在", unknown.msg);
		assertEquals(32, unknown.connType);
		assertEquals("", down.code);
		assertEquals("网络异常", down.msg);
	}
}
