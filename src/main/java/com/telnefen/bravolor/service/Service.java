/*
 * Builds and sends one backend request and routes its reply back to the caller. getService picks a
 * concrete subclass from the request-type string. The shared constructor turns the Hashtable into
 * name/value pairs, and each subclass then sets url. A caller may replace or extend the parameters
 * with addList, addParam or addPart, then calls request. That hands url, pairs, text parts and
 * files to a new HttpConnectinWrapper along with httpPostListener, which forwards failure text to
 * httpFail and the body to httpSuccess. There each subclass parses JSON and calls serviceListener.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.HttpConnectinWrapper;
import com.telnefen.bravolor.conn.HttpPostListener;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class Service {
	
	/**
	 * Shared by every caller of getService: each matched call overwrites it with the new instance,
	 * and that same object is what getService returns.
	 */
	static Service service = null;
	
	/**
	 * Starts empty and is only given a value in subclass constructors, after the Service
	 * constructor has returned; request reads it at call time.
	 */
	protected String url = "";
	
	//请求参数
	List<NameValuePair> listRequest = new ArrayList<NameValuePair>();
	//返回结果监听
	ServiceListener serviceListener = null;
	//多媒体参数
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * Both multipart maps start empty and are sent as they are by request; addPart swaps in the
	 * caller's maps instead of merging into these.
	 */
	Map<String,File> files = new HashMap<String,File>();
	
	//请求结果监听
	protected HttpPostListener httpPostListener = new HttpPostListener() {
		
		// Called by the connection layer when a request fails; the error text is logged and then
		// handed to the subclass, which reports it to serviceListener.
		@Override
		public void connFail(String erro) {
			Tools.getLog(0, "aaa", "connFail");
			
			Tools.getLog(0, "aaa", "erro = " + erro);
			httpFail(erro);
		}

		// Called with the raw response body; after logging, the subclass's httpSuccess parses it,
		// so any parsing failure is handled there, not here.
		@Override
		public void connSuccess(String reponse) {
			Tools.getLog(0, "aaa", "connSuccess");
			
			Tools.getLog(0, "aaa", "reponse = " + reponse);
			
			httpSuccess(reponse);
		}
	};
	
	/**
	 * Each subclass turns a transport failure into a serviceListener failure call tagged with its
	 * own request constant.
	 */
	abstract void httpFail(String erro);
	
	/**
	 * Each subclass parses the body as JSON and reports either a success object or a failure to
	 * serviceListener.
	 */
	abstract void httpSuccess(String reponse);
	
	/**
	 * 初始化请求参数和结果监听
	 * @param requestType
	 * @param params
	 * @param urlParams
	 * @param serviceListener
	 */
	public Service(String requestType, Hashtable<String,String> params, 
			String urlParams, ServiceListener serviceListener) {
		
		//参数赋值
		addHashtable(params);
		
		//结果监听
		this.serviceListener = serviceListener;
	}
	
	/**
	 * 指定服务
	 * @param requestType
	 * @param params
	 * @param urlParams
	 * @param serviceListener
	 * @return
	 */
	public static Service getService(String requestType,
			Hashtable<String,String> params, String urlParams,
			ServiceListener serviceListener){
		// Matching is exact and case-sensitive, so a leading slash or a ".html" suffix must appear
		// in the caller's string exactly as in the branch; the first equal string decides the
		// subclass.
		if("version1/sendVerify".equals(requestType)){
			service = new SendVerifyService(requestType, params, urlParams, serviceListener);
		} else if("version1/verifyCode".equals(requestType)){
			service = new VerifyCodeService(requestType, params, urlParams, serviceListener);
		} else if("version1/obtainUserGather".equals(requestType)){
			service = new NearUserListService(requestType, params, urlParams, serviceListener);
		} else if("version1/uploadPats".equals(requestType)){
			service = new UploadPatsService(requestType, params, urlParams, serviceListener);
		} else if("addcontact".equals(requestType)){
			service = new UploadContactService(requestType, params, urlParams, serviceListener);
		} else if("version1/achieveUser".equals(requestType)){
			service = new AchieveUserService(requestType, params, urlParams, serviceListener);
		} else if("typelist".equals(requestType)){
			service = new TypelistService(requestType, params, urlParams, serviceListener);
		} else if("version1/viewUserHome".equals(requestType)){
			service = new ViewUserHomeService(requestType, params, urlParams, serviceListener);
		} else if("version1/productById".equals(requestType)){
			service = new ImageListService(requestType, params, urlParams, serviceListener);
		} else if("version1/contacts".equals(requestType)){
			service = new ContactsService(requestType, params, urlParams, serviceListener);
		} else if("addChat2".equals(requestType)){
			service = new AddChatService(requestType, params, urlParams, serviceListener);
		} else if("chatlist2".equals(requestType)){
			service = new ChatList2Service(requestType, params, urlParams, serviceListener);
		}else if("twolist".equals(requestType)){
			service = new TwoTalkService(requestType, params, urlParams, serviceListener);
		}else if("version1/addapply".equals(requestType)){
			service = new AddApplyService(requestType, params, urlParams, serviceListener);
		}else if("version1/confirmation".equals(requestType)){
			service = new ConfirmationService(requestType, params, urlParams, serviceListener);
		}else if("version1/indentList".equals(requestType)){
			service = new ApplyListService(requestType, params, urlParams, serviceListener);
		}else if("version1/dealList".equals(requestType)){
			service = new ApplyGroupService(requestType, params, urlParams, serviceListener);
		}else if("version1/contactlist".equals(requestType)){
			service = new ContactListService(requestType, params, urlParams, serviceListener);
		}else if("version1/applyState".equals(requestType)){
			service = new ApplyStateService(requestType, params, urlParams, serviceListener);
		}else if("version1/addcomment".equals(requestType)){
			service = new AddCommentService(requestType, params, urlParams, serviceListener);
		}else if("version1/addProduct".equals(requestType)){
			service = new AddProductService(requestType, params, urlParams, serviceListener);
		}else if("version1/upload".equals(requestType)){
			service = new UploadService(requestType, params, urlParams, serviceListener);
		}else if("refreshLocation".equals(requestType)){
			service = new RefreshLocationService(requestType, params, urlParams, serviceListener);
		}else if("version1/guessLike".equals(requestType)){
			service = new GuessLikeService(requestType, params, urlParams, serviceListener);
		}else if("jubao".equals(requestType)){
			service = new JuBaoService(requestType, params, urlParams, serviceListener);
		}else if("cleanChat".equals(requestType)){
			service = new CleanChatService(requestType, params, urlParams, serviceListener);
		}else if("cleanByUserid".equals(requestType)){
			service = new CleanByUserIDService(requestType, params, urlParams, serviceListener);
		}else if("version1/delProduct".equals(requestType)){
			service = new DelProductService(requestType, params, urlParams, serviceListener);
		}else if("version1/applyByid".equals(requestType)){
			service = new ApplyByIDService(requestType, params, urlParams, serviceListener);
		}else if("version1/onSellByMyself".equals(requestType)){
			service = new OnSellByMyselfService(requestType, params, urlParams, serviceListener);
		}else if("version1/wantToBuy".equals(requestType)){
			service = new WantToBuyService(requestType, params, urlParams, serviceListener);
		}else if("version1/productinfo".equals(requestType)){
			service = new ProductInfoService(requestType, params, urlParams, serviceListener);
		}else if("version1/userHome".equals(requestType)){
			service = new UserHomeService(requestType, params, urlParams, serviceListener);
		}else if("version1/pageBiding".equals(requestType)){
			service = new PageBidingService(requestType, params, urlParams, serviceListener);
		}else if("version1/cancalBiding".equals(requestType)){
			service = new CanCalBidingService(requestType, params, urlParams, serviceListener);
		}else if("version1/confirmBiding".equals(requestType)){
			service = new ConfirmBidingService(requestType, params, urlParams, serviceListener);
		}else if("version1/search".equals(requestType)){
			service = new SearchProductService(requestType, params, urlParams, serviceListener);
		}else if("version1/updateUser".equals(requestType)){
			service = new UpdateUserService(requestType, params, urlParams, serviceListener);
		}else if("version1/commitBiding".equals(requestType)){
			service = new CommitBidingService(requestType, params, urlParams, serviceListener);
		}else if("productList".equals(requestType)){
			service = new ProductListService(requestType, params, urlParams, serviceListener);
		}else if("version1/canleProductIsSale".equals(requestType)){
			service = new CanleProductIsSaleService(requestType, params, urlParams, serviceListener);
		}else if("version1/advertis".equals(requestType)){
			service = new AdvertisService(requestType, params, urlParams, serviceListener);
		}else if("/version1/deleteBuyAndSale".equals(requestType)){
			service = new DeleteBuyAndSaleService(requestType, params, urlParams, serviceListener);
		}else if("version1/handleCollect".equals(requestType)){
			service = new CollectAddorDeleteService(requestType, params, urlParams, serviceListener);
		}else if("version1/pageCollect".equals(requestType)){
			service = new CollectPageService(requestType, params, urlParams, serviceListener);
		}else if("updateIsOpen".equals(requestType)){
			service = new OpenGoodsService(requestType, params, urlParams, serviceListener);
		}else if("/version1/confirmCanel.html".equals(requestType)){
			service = new ConfirmCanelService(requestType, params, urlParams, serviceListener);
		}
		
		
		// Returns the static field rather than a local, so the result is the same object that any
		// later getService call will overwrite in that field.
		return service;
	}
	
	/**
	 * 参数赋值
	 * @param listRequest
	 * @return
	 */
	public Service addList(List<NameValuePair> listRequest){
		// Replaces the list outright, so pairs built from the constructor's Hashtable are dropped,
		// and later addParam calls append to the caller's own list object.
		this.listRequest = listRequest;
		return this;
	}
	
	/**
	 * 多媒体参数赋值
	 * @param params
	 * @param files
	 */
	public Service addPart(Map<String, String> params, Map<String,File> files){
		// Replaces both maps by reference; passing null here makes request forward null.
		this.params = params;
		this.files  = files;
		return this;
	}
	
	/**
	 * 整理请求参数
	 * @param params
	 * @return
	 */
	List<NameValuePair> addHashtable(Hashtable<String,String> params){
		
		// A null Hashtable leaves the list as it was, which is empty right after construction
		// because field initializers run before the constructor body calls this.
		if (null != params) {
			
			// Hashtable enumeration order is not insertion order, so the pairs can come out in any
			// order. Hashtable also forbids null keys and values, so every pair has both.
			Enumeration perpertyKeys = params.keys();
			while (perpertyKeys.hasMoreElements()) {
				// The raw Enumeration needs this cast; keys of a Hashtable<String,String> are
				// always Strings, so it cannot fail.
				String key = (String)perpertyKeys.nextElement();
				try {
					//请求参数赋值
					listRequest.add(new BasicNameValuePair(key, params.get(key)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			// Both branches return the list object held in the field itself, not a copy.
			return listRequest;
		}
		
		return listRequest;		
		
	}
	
	/**
	 * 请求参数赋值
	 * @param key
	 * @param value
	 * @return
	 */
	List<NameValuePair> addParam(String key, String value){
		// Appends rather than replaces, so a key already present, from the Hashtable or an earlier
		// call, is sent twice.
		try {
			//请求参数赋值
			listRequest.add(new BasicNameValuePair(key, value));
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return listRequest;
	}
	
	/**
	 * 发起请求
	 */
	public void request(String httpMethod){
		
		Tools.getLog(0, "aaa", "httpMethod = " + httpMethod);
		
		// A new wrapper is made for each call. The outcome arrives only through httpPostListener,
		// never as a return value, so callers get results through serviceListener.
		new HttpConnectinWrapper().request(httpMethod,url, 
				listRequest, params, files, httpPostListener);

	}
	
	
	
	/**
	 * Service页面解析
	 * @param reponse
	 */
	abstract void parse(String reponse);
	
	/**
	 * 解析错误码
	 * @param erroCode
	 * @return
	 */
	protected String erroCodeParse(String erroCode){
		// Returns the code unchanged. Subclasses pass the server's statusCode through this before
		// calling getJSONdataFail, so an override can map codes to other strings in one place.
		return erroCode;
	}
}
