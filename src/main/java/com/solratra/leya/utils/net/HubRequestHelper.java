/*
 * Wraps the app's backend calls behind static methods: every public method except genUUID turns
 * its arguments into a url and, for POSTs, a parameter map, then hands them to one of five private
 * senders. The GET, POST and multipart senders build a HubString*Request, mark it cacheable and
 * add it to the queue from HubRequestQueue.INSTANCE. Their response lambdas parse the JSON, read
 * resultStatus and treat code 1000 as success. OnDataBack senders deliver only the "data" field
 * plus hasMore and dataCount, while OnDataBack2 senders deliver the whole response object. The
 * result type is read from the callback object's generic interface by reflection, and nothing is
 * delivered once the calling activity is finishing.
 */
package com.solratra.leya.utils.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.log.Logs;
import com.solratra.leya.utils.net.entity.ResultStatusBean;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All members are static and the only field is the log tag, so calls from different screens share
 * nothing here except the request queue they are added to.
 */
public class HubRequestHelper {

  private static final String TAG = "HubRequestHelper";
  /**
   * Callback for the senders that unwrap the "data" field. hasMore falls back to false and
   * dataCount to "0" when the reply lacks them. data is passed as null when the type cannot be
   * resolved or when the field is absent or is not a JSON object or array.
   */
  public interface OnDataBack<T> {
    void onData(@NonNull T data , Boolean hasMore , String dataCount);

    void onFail(ResultStatusBean  status);
  }
  /**
   * Callback for the senders that parse the entire response, resultStatus included, into the type
   * argument. onFail gets the server's own ResultStatusBean when its code is not 1000, and the
   * generic network-error bean for every other failure.
   */
  public interface OnDataBack2<T> {
    void onData(@NonNull T data);

    void onFail(ResultStatusBean  status);
  }

  /**
   * Sends a cacheable GET and routes the reply into back. onFail receives the generic
   * network-error ResultStatusBean for transport errors, unparsable or null JSON, a missing
   * resultStatus, or any exception on the success path. It receives the server's bean when the
   * code is not 1000. context must be an Activity, because both lambdas cast it to check
   * isFinishing.
   */
  private static<T> void doGetRequest(@NonNull final Context context, @NonNull final String url,
                                      @NonNull final OnDataBack<T> back){
    if(context == null) return;
    // Captured once and used by the response lambda only for the debuggable check.
    final Context appContext = context.getApplicationContext();
    HubStringGetRequest request = new HubStringGetRequest(url,
        response -> {
          // The raw response text is logged only when the installed APK is debuggable.
          if(AppUtil.isApkDebugable(appContext)) {
            Logs.loge(TAG,response);
          }
          // Drops the reply when the activity that started the request is finishing, so callbacks
          // are not run for a closing screen.
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          JSONObject jsonObject;
          // Malformed text makes fastjson throw. Both that exception and a null parse result end
          // in the generic failure.
          try {
            jsonObject = JSON.parseObject(response);
          }catch (Exception e){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          if(jsonObject == null){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          try{
            // resultStatus is re-serialized and parsed into ResultStatusBean. If the field is
            // missing, getJSONObject returns null and the toJSONString call throws, which the
            // catch below turns into the generic failure.
            ResultStatusBean statusBean = JSON.parseObject(jsonObject.getJSONObject("resultStatus").toJSONString(),ResultStatusBean.class);
            if(statusBean != null){
              // 1000 is the only code treated as success; any other code is passed to onFail
              // unchanged.
              if(statusBean.getCode() == 1000){
                // Missing paging fields get defaults: a reply without hasMore reports false, and
                // one without dataCount reports "0".
                Boolean hasMore = jsonObject.getBoolean("hasMore")==null?false:jsonObject.getBoolean("hasMore");
                String dataCount = jsonObject.getString("dataCount")==null?"0":jsonObject.getString("dataCount");
                Object data = jsonObject.get("data");
                // The callback's generic type argument decides what "data" is parsed into
                Type type = back.getClass().getGenericInterfaces()[0];
                // getGenericInterfaces()[0] is a ParameterizedType only when the callback's class
                // names OnDataBack with a type argument as its first implemented interface, e.g.
                // an anonymous new OnDataBack<List<UserAddress>>(){}. A lambda or raw
                // implementation yields a plain Class, and then onData gets null even when data is
                // present. A class that implements no interface directly throws on the [0] index,
                // which ends in onFail.
                if(type instanceof ParameterizedType && data!= null) {
                  Type argType = ((ParameterizedType) type).getActualTypeArguments()[0];
                  // Only JSON values (a JSONObject or JSONArray) are converted, by re-serializing
                  // and parsing into argType. A scalar "data" such as a number or a string yields
                  // null.
                  if(data instanceof JSON){
                    back.onData(JSONObject.parseObject(((JSON) data).toJSONString(), argType),hasMore,dataCount);
                  }else {
                    back.onData(null,hasMore,dataCount);
                  }

                } else{
                  back.onData(null,hasMore,dataCount);
                }
              } else{
                back.onFail(statusBean);
              }
            } else {
              back.onFail(new ResultStatusBean("网络连接错误"));
            }
          } catch (Exception e) {
            // The try also wraps back.onData, so an exception thrown by the callback itself leads
            // to a second call, onFail, on the same callback.
            back.onFail(new ResultStatusBean("网络连接错误"));
          }
        },
        error -> {
          // Transport failures are also ignored for a finishing activity. Otherwise the stack
          // trace is printed and the generic network-error status is reported.
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          error.printStackTrace();
          back.onFail(new ResultStatusBean("网络连接错误"));
        });
    // Every sender marks its request cacheable and submits it, with the caller's context, to the
    // shared queue obtained from HubRequestQueue.INSTANCE.
    request.setShouldCache(true);
    HubRequestQueue.INSTANCE.getRequestQueue(context).add(request);
  }
  /**
   * Same flow as doGetRequest, but on success the complete response object, not its "data" field,
   * is parsed into the callback's type argument, and no paging values are read.
   */
  private static<T> void doGetRequest2(@NonNull final Context context, @NonNull final String url,
                                      @NonNull final OnDataBack2<T> back){
    if(context == null) return;
    final Context appContext = context.getApplicationContext();
    HubStringGetRequest request = new HubStringGetRequest(url,
        response -> {
          if(AppUtil.isApkDebugable(appContext)) {
            Logs.loge(TAG,response);
          }
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          JSONObject jsonObject;
          try {
            jsonObject = JSON.parseObject(response);
          }catch (Exception e){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          if(jsonObject == null){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          try{
            ResultStatusBean statusBean = JSON.parseObject(jsonObject.getJSONObject("resultStatus").toJSONString(),ResultStatusBean.class);
            if(statusBean != null) {
              if (statusBean.getCode() != 1000) {
                back.onFail(statusBean);
              } else {
                // The whole response is parsed into the callback's generic type argument
                Type type = back.getClass().getGenericInterfaces()[0];
                // jsonObject has already been checked for null above, so only the
                // ParameterizedType test decides here. For example, a callback declared as
                // OnDataBack2<JSONObject> receives the whole reply, including resultStatus.
                if (type instanceof ParameterizedType && jsonObject != null) {
                  Type argType = ((ParameterizedType) type).getActualTypeArguments()[0];
                  back.onData(JSONObject.parseObject(jsonObject.toJSONString(), argType));
                } else {
                  back.onData(null);
                }
              }
            } else {
              back.onFail(new ResultStatusBean("网络连接错误"));
            }
          } catch (Exception e) {
            back.onFail(new ResultStatusBean("网络连接错误"));
          }
        },
        error -> {
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          error.printStackTrace();
          back.onFail(new ResultStatusBean("网络连接错误"));
        });
    request.setShouldCache(true);
    HubRequestQueue.INSTANCE.getRequestQueue(context).add(request);
  }

  /**
   * POST counterpart of doGetRequest: the parsing and callback rules are the same, and params are
   * sent as the request body through HubStringPostRequest.
   */
  private static<T> void doPostRequest(@NonNull final Context context, @NonNull final String url,
                                       @NonNull final OnDataBack<T> back,
                                       @Nullable final Map<String,Object> params){
    if(context == null) return;
    // A null params map becomes an empty ArrayMap, so the request is always built with a non-null
    // body map.
    Map<String,Object> bodys = params==null?new ArrayMap<>():params;
    final Context appContext = context.getApplicationContext();

    HubStringPostRequest request = new HubStringPostRequest(url,bodys,
        response -> {
          if(AppUtil.isApkDebugable(appContext)) {
            Logs.loge(TAG,response);
          }
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          JSONObject jsonObject;
          try {
            jsonObject = JSON.parseObject(response);
          }catch (Exception e){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          if(jsonObject == null){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          try{
            ResultStatusBean statusBean = JSON.parseObject(jsonObject.getJSONObject("resultStatus").toJSONString(),ResultStatusBean.class);
            if(statusBean != null){
              if(statusBean.getCode() == 1000){
                Boolean hasMore = jsonObject.getBoolean("hasMore")==null?false:jsonObject.getBoolean("hasMore");
                String dataCount = jsonObject.getString("dataCount")==null?"0":jsonObject.getString("dataCount");
                Object data = jsonObject.get("data");
                // Type resolution follows doGetRequest: only a parameterized first interface on
                // the callback class yields typed data.
                Type type = back.getClass().getGenericInterfaces()[0];
                if(type instanceof ParameterizedType && data!= null) {
                  Type argType = ((ParameterizedType) type).getActualTypeArguments()[0];
                  if(data instanceof JSON){
                    back.onData(JSONObject.parseObject(((JSON) data).toJSONString(), argType),hasMore,dataCount);
                  } else {
                    back.onData(null,hasMore,dataCount);
                  }
                } else{
                  back.onData(null,hasMore,dataCount);
                }
              } else{
                back.onFail(statusBean);
              }
            } else {
              back.onFail(new ResultStatusBean("网络连接错误"));
            }
          } catch (Exception e) {
            back.onFail(new ResultStatusBean("网络连接错误"));
          }
        },
        error -> {
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          error.printStackTrace();
          back.onFail(new ResultStatusBean("网络连接错误"));
        });
    request.setShouldCache(true);
    HubRequestQueue.INSTANCE.getRequestQueue(context).add(request);
  }
  /**
   * POST counterpart of doGetRequest2, delivering the whole parsed response to OnDataBack2. It is
   * used by register, login, bindPhone, changePassword, createOrder and the map form of
   * wechatAuth.
   */
  private static<T> void doPostRequest2(@NonNull final Context context, @NonNull final String url,
                                       @NonNull final OnDataBack2<T> back,
                                       @Nullable final Map<String,Object> params){
    if(context == null) return;
    Map<String,Object> bodys = params==null?new ArrayMap<>():params;
    final Context appContext = context.getApplicationContext();
    // The url is logged on every call, whatever the build type. The response logging below is
    // logged only in debuggable builds.
    Logs.loge("doPostRequest","url="+url);
    HubStringPostRequest request = new HubStringPostRequest(url,bodys,
        response -> {
          if(AppUtil.isApkDebugable(appContext)) {
            Logs.loge(TAG,response);
          }
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          JSONObject jsonObject;
          try {
            jsonObject = JSON.parseObject(response);
          }catch (Exception e){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          if(jsonObject == null){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          try{
            ResultStatusBean statusBean = JSON.parseObject(jsonObject.getJSONObject("resultStatus").toJSONString(),ResultStatusBean.class);
            if(statusBean != null) {
              if (statusBean.getCode() != 1000) {
                back.onFail(statusBean);
              } else {
                Type type = back.getClass().getGenericInterfaces()[0];
                if (type instanceof ParameterizedType && jsonObject != null) {
                  Type argType = ((ParameterizedType) type).getActualTypeArguments()[0];
                  back.onData(JSONObject.parseObject(jsonObject.toJSONString(), argType));
                } else {
                  back.onData(null);
                }
              }
            } else {
              back.onFail(new ResultStatusBean("网络连接错误"));
            }
          } catch (Exception e) {
            back.onFail(new ResultStatusBean("网络连接错误"));
          }
        },
        error -> {
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          error.printStackTrace();
          back.onFail(new ResultStatusBean("网络连接错误"));
        });
    request.setShouldCache(true);
    HubRequestQueue.INSTANCE.getRequestQueue(context).add(request);
  }



  /**
   * Multipart POST sender with separate text and file maps. Success and failure handling match
   * doPostRequest2, so the callback receives the whole response object. Only uploadImage calls it.
   */
  private static<T> void doMultiPostRequest(@NonNull final Context context, @NonNull final String url,
                                       @NonNull final OnDataBack2<T> back,
                                       @Nullable final Map<String,String> textParams,
                                       @Nullable final Map<String,File> fileParams){
    if(context == null) return;
    // Null maps are replaced by empty ones before the request is built.
    Map<String,String> textsMap = textParams == null?new ArrayMap<>():textParams;
    Map<String,File> filesMap = fileParams == null?new ArrayMap<>():fileParams;
    final Context appContext = context.getApplicationContext();

    HubStringMultiPostRequest request = new HubStringMultiPostRequest(url,textsMap,filesMap,
        response -> {
          if(AppUtil.isApkDebugable(appContext)) {
            Logs.loge(TAG,response);
          }
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          JSONObject jsonObject;
          try {
            jsonObject = JSON.parseObject(response);
          }catch (Exception e){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          if(jsonObject == null){
            back.onFail(new ResultStatusBean("网络连接错误"));
            return;
          }
          try{
            ResultStatusBean statusBean = JSON.parseObject(jsonObject.getJSONObject("resultStatus").toJSONString(),ResultStatusBean.class);
            if(statusBean != null) {
              if (statusBean.getCode() != 1000) {
                back.onFail(statusBean);
              } else {
                Type type = back.getClass().getGenericInterfaces()[0];
                if (type instanceof ParameterizedType && jsonObject != null) {
                  Type argType = ((ParameterizedType) type).getActualTypeArguments()[0];
                  back.onData(JSONObject.parseObject(jsonObject.toJSONString(), argType));
                } else {
                  back.onData(null);
                }
              }
            } else {
              back.onFail(new ResultStatusBean("网络连接错误"));
            }
          } catch (Exception e) {
            back.onFail(new ResultStatusBean("网络连接错误"));
          }
        },
        error -> {
          if(context == null || ((Activity) context).isFinishing()){
            return;
          }
          error.printStackTrace();
          back.onFail(new ResultStatusBean("网络连接错误"));
        });
    request.setShouldCache(true);
    HubRequestQueue.INSTANCE.getRequestQueue(context).add(request);
  }

  /**
   * recommendId is handed to makePlaceHolderGetUri together with the endpoint and an empty query
   * suffix. Only the reply's "data" field reaches back.
   */
  public  static void getBannerList(@NonNull final Context context, String recommendId,
                                    @NonNull final OnDataBack back){
    String url = Constants.makePlaceHolderGetUri(context,recommendId,Urls.BANNER_LIST,"");
    doGetRequest(context,url,back);
  }
  public static void getCategoryList(@NonNull final Context context,
                                     @NonNull final OnDataBack back){
    // GET requests without parameters pass an empty suffix to makeGetUri.
    String url = Constants.makeGetUri(context,Urls.CATEGORY_LIST,"");
    doGetRequest(context,url,back);
  }
  public static void getRecommendList(@NonNull final Context context,int recommendType,int pageNum,int size,
                                      @NonNull final OnDataBack back){
    // The query suffix is appended as given; e.g. recommendType 1, pageNum 2 and size 10 give
    // "&pageNum=2&size=10&recommendType=1".
    String url = Constants.makeGetUri(context,Urls.RECOMMEND_LIST,"&pageNum="+pageNum+"&size="+size+"&recommendType="+recommendType);
    doGetRequest(context,url,back);
  }
  public static void getProductList(@NonNull final Context context,String firstLevelCategoryId,String secondLevelCategoryId,int pageNum,int size,
                                    @NonNull final OnDataBack back){
    // Both category ids are concatenated as given, so a null id appears in the query as the text
    // "null".
    String url = Constants.makeGetUri(context,Urls.PRODUCT_LIST,"&firstLevelCategoryId="+firstLevelCategoryId+"&secondLevelCategoryId="+secondLevelCategoryId+"&pageNum="+pageNum+"&size="+size);
    doGetRequest(context,url,back);
  }
  public static void getProductDetail(@NonNull final Context context,String productId,int pageNum , int size,
                                      @NonNull final OnDataBack back){
    // Product detail is requested with paging values alongside productId, so the callback also
    // receives hasMore and dataCount.
    String url = Constants.makeGetUri(context,Urls.PRODUCT_DETAIL,"&productId="+productId+"&pageNum="+pageNum+"&size="+size);
    doGetRequest(context,url,back);
  }
  public static void search(@NonNull final Context context,String keyword,int pageNum , int size,
                            @NonNull final OnDataBack back){
    // Only the keyword is percent-encoded with Uri.encode, so "red lip" is sent as "red%20lip".
    // The numeric paging values need no encoding.
    String url = Constants.makeGetUri(context,Urls.SEARCH,"&keyword="+Uri.encode(keyword)+"&pageNum="+pageNum+"&size="+size);
    doGetRequest(context,url,back);
  }
  public static void getChannelList(@NonNull final Context context,
                                    @NonNull final OnDataBack back){
    String url = Constants.makeGetUri(context,Urls.CHANNEL_LIST,"");
    doGetRequest(context,url,back);
  }
  public static void cartAdd(@NonNull final Context context,String productId,String count,
                                    @NonNull final OnDataBack back){
    // POST helpers build one map that is used twice: makeUri receives it when forming the url, and
    // doPostRequest sends it as the body. count is a String here, not a number.
    Map<String,Object> map = new ArrayMap<>();
    map.put("productId",productId);
    map.put("count",count);
    String url = Constants.makeUri(context,Urls.CART_ADD,map);
    doPostRequest(context,url, back,map);
  }

  public static void cartDelete(@NonNull final Context context,List<Integer> cartIds,
                             @NonNull final OnDataBack back){
    Map<String,Object> map = new ArrayMap<>();
    // cartIds is stored in the map as a List object. How it is written into the url and body is
    // left to makeUri and HubStringPostRequest.
    map.put("cartIds",cartIds);
    String url = Constants.makeUri(context,Urls.CART_DELETE,map);
    doPostRequest(context,url, back,map);
  }

  public static void getCartList(@NonNull final Context context,
                              @NonNull final OnDataBack back){
    String url = Constants.makeGetUri(context,Urls.CART_LIST,"");
    doGetRequest(context,url, back);
  }
  public static void cartCountUpdate(@NonNull final Context context,String cartId,String count,
                                     String operation,
                                     @NonNull final OnDataBack back){
    Map<String,Object> map = new ArrayMap<>();
    map.put("cartId",cartId);
    map.put("count",count);
    // operation is added only when non-empty, so passing null or "" sends just cartId and count.
    if(!TextUtils.isEmpty(operation)) {
      map.put("operation", operation);
    }
    String url = Constants.makeUri(context,Urls.CART_COUNT_UPDATE,map);
    doPostRequest(context,url,back,map);
  }
  public static void cartSelect(@NonNull final Context context,List<Integer> cartIds,
                                                     String operation,
                                                     @NonNull final OnDataBack back){
    Map<String,Object> map = new ArrayMap<>();
    map.put("cartIds",cartIds);
    // Unlike in cartCountUpdate, operation is always put, even when null.
    map.put("operation",operation);
    String url = Constants.makeUri(context,Urls.CART_SELECT,map);
    doPostRequest(context,url,back,map);
  }

  public static void getOrderList(@NonNull final Context context,String orderStatus,
                                  int pageNum , int size,
                                      @NonNull final OnDataBack back){
    // orderStatus is concatenated raw ahead of the paging values.
    String url = Constants.makeGetUri(context,Urls.ORDER_LIST,"&orderStatus="+orderStatus+"&pageNum="+pageNum+"&size="+size);
    doGetRequest(context,url,back);
  }


  public static void getOrderDetail(@NonNull final Context context,String orderCode,
                                  @NonNull final OnDataBack back){
    String url = Constants.makeGetUri(context,Urls.ORDER_DETAIL,"&orderCode="+orderCode);
    doGetRequest(context,url,back);
  }

  /**
   * Uses the whole-response GET, so the callback's type must model the full reply. Both arguments
   * are concatenated raw into the query.
   */
  public static void getWaitingPayList(@NonNull final Context context, String selectedUserCouponId, int cartType,
                                       @NonNull final OnDataBack2 back){
    String url = Constants.makeGetUri(context,Urls.WAITING_PAY_LIST,
        "&selectedUserCouponId="+selectedUserCouponId+"&cartType="+cartType);
    doGetRequest2(context,url, back);
  }

  public static void addToPay(@NonNull final Context context,
                                  String productId  ,
                                String count,
                                @NonNull final OnDataBack back){
    // Same body as cartAdd (productId and count), sent to the ADD_TO_PAY endpoint with the url
    // built inline.
    Map<String,Object> map = new ArrayMap<>();
    map.put("productId",productId);
    map.put("count",count);
    doPostRequest(context,Constants.makeUri(context,Urls.ADD_TO_PAY, map), back,map);
  }

  public static void register(@NonNull final Context context,
                              String phone,
                              String code,
                              String password,
                              @NonNull final OnDataBack2 back) {
    // The three fields go into a map that is used for both url and body, and the full reply comes
    // back through OnDataBack2.
    Map<String, Object> map = new ArrayMap<>();
    map.put("phone", phone);
    map.put("code", code);
    map.put("password", password);
    doPostRequest2(context, Constants.makeUri(context, Urls.REGISTER, map), back, map);
  }

  public static void sendCode(@NonNull final Context context,
                              String mobile,
                              String type,
                              @NonNull final OnDataBack back){
    // Posts mobile and type. The result comes through OnDataBack, so only the reply's "data" field
    // is delivered.
    Map<String, Object> map = new ArrayMap<>();
    map.put("mobile", mobile);
    map.put("type", type);
    doPostRequest(context, Constants.makeUri(context, Urls.SEND_CODE, map), back, map);
  }

  public static void login(@NonNull final Context context,
                           String phone,
                           String password,
                           @NonNull final OnDataBack2 back){
    // Same whole-response POST path as register, with only phone and password.
    Map<String, Object> map = new ArrayMap<>();
    map.put("phone", phone);
    map.put("password", password);
    doPostRequest2(context, Constants.makeUri(context, Urls.LOGIN, map), back, map);
  }

  public static void addressList(@NonNull final Context context,
                                 int pageNum,
                                 int size,
                                 @NonNull final OnDataBack back){
    // Paged address list; hasMore and dataCount come from the reply's top level.
    String url = Constants.makeGetUri(context, Urls.ADDRESS_LIST, "&pageNum=" + pageNum + "&size=" + size);
    doGetRequest(context, url, back);
  }

  public static void addAddress(@NonNull final Context context,
                                UserAddress userAddress,
                                @NonNull final OnDataBack back){
    // Copies seven UserAddress fields into the body. userAddress must be non-null, because its
    // getters are called directly. Unlike updateAddress, no id is sent.
    Map<String, Object> map = new ArrayMap<>();
    map.put("province", userAddress.getProvince());
    map.put("city", userAddress.getCity());
    map.put("area", userAddress.getArea());
    map.put("address", userAddress.getAddress());
    map.put("name", userAddress.getName());
    map.put("phone", userAddress.getPhone());
    map.put("defaultFlag", userAddress.getDefaultFlag());
    doPostRequest(context, Constants.makeUri(context, Urls.ADD, map), back, map);
  }

  public static void bindPhone(@NonNull final Context context,
                               String phone,
                               String code,
                               String password,
                               String token,
                               @NonNull final OnDataBack2 back){
    // Same fields as register plus token, answered with the whole response.
    Map<String, Object> map = new ArrayMap<>();
    map.put("phone", phone);
    map.put("code", code);
    map.put("password", password);
    map.put("token", token);
    doPostRequest2(context, Constants.makeUri(context, Urls.BIND_PHONE, map), back, map);
  }

  public static void wechatAuth(
                               @NonNull final Context context,
                               String openId,
                               String accessToken,
                               @NonNull final OnDataBack2 back){
    // GET overload of wechatAuth: openId and accessToken go into the query unencoded, and the full
    // reply comes back through OnDataBack2.
    String url = Constants.makeGetUri(context, Urls.WECHAT_AUTH, "&openId="+openId+"&accessToken="+accessToken);
    doGetRequest2(context, url, back);
  }

  public static void wechatAuth(@NonNull final Context context,
                                Map<String,Object> map,
                                @NonNull final OnDataBack2 back) {
    // POST overload: the caller's map is used unchanged both for makeUri and as the body.
    doPostRequest2(context, Constants.makeUri(context, Urls.WECHAT_AUTH, map), back, map);
  }

  public static void cancelOrder(@NonNull final Context context,
                                 String orderCode,
                                 @NonNull final OnDataBack back){
    // The order code reaches the server only through makePlaceHolderPostUri; the body map stays
    // empty.
    Map<String,Object> map = new ArrayMap<>();
    doPostRequest(context,Constants.makePlaceHolderPostUri(context, orderCode,
        Urls.CANCEL_ORDER, map), back, map);
  }

  public static void createOrder(@NonNull final Context context,
                                 String id,
                                 int totalFee,
                                 String body,
                                 @NonNull final OnDataBack2 back){
    Map<String, Object> map = new ArrayMap<>();
    // bizType is fixed at 0 and tradeType at "APP"; totalFee is an int passed through unchanged.
    map.put("bizType", 0);
    map.put("id", id);
    map.put("totalFee", totalFee);
    map.put("body", body);
    map.put("tradeType", "APP");
    doPostRequest2(context, Constants.makeUri(context, Urls.CREATE_ORDER, map), back, map);
  }

  public static void addOrder(@NonNull final Context context,
                              boolean agreeRule,
                              String userAddressId,
                              int cartType,
                              String userCouponId,
                              @NonNull final OnDataBack back) {
    Map<String, Object> map = new ArrayMap<>();
    map.put("userAddressId", userAddressId);
    map.put("agreeRule", agreeRule);
    map.put("cartType", cartType);
    // source is always 2. agreeRule and cartType are stored in the map as boolean and int values
    // rather than strings.
    map.put("source", 2);
    map.put("userCouponId", userCouponId);
    doPostRequest(context, Constants.makeUri(context, Urls.ADD_ORDER, map), back, map);
  }

  public static void deleteAddress(@NonNull final Context context,
                                   String userAddressId,
                                   @NonNull final OnDataBack back) {
    Map<String, Object> map = new ArrayMap<>();
    // Only the address id is posted, and the reply is unwrapped to its "data" field.
    map.put("userAddressId", userAddressId);
    doPostRequest(context, Constants.makeUri(context, Urls.DELETE_ADDRESS, map), back, map);
  }

  public static void updateAddress(@NonNull final Context context,
                                   UserAddress userAddress,
                                   @NonNull final OnDataBack back) {
    Map<String, Object> map = new ArrayMap<>();
    // Same fields as addAddress plus the address id, sent to UPDATE_ADDRESS.
    map.put("id", userAddress.getId());
    map.put("province", userAddress.getProvince());
    map.put("city", userAddress.getCity());
    map.put("area", userAddress.getArea());
    map.put("address", userAddress.getAddress());
    map.put("name", userAddress.getName());
    map.put("phone", userAddress.getPhone());
    map.put("defaultFlag", userAddress.getDefaultFlag());
    doPostRequest(context, Constants.makeUri(context, Urls.UPDATE_ADDRESS, map), back, map);
  }

  public static void getManagerInfo(@NonNull final Context context,
                                    String managerId,
                                    @NonNull final OnDataBack back) {
    // managerId is passed to makePlaceHolderGetUri with an empty query suffix, as in
    // getBannerList.
    String url = Constants.makePlaceHolderGetUri(context, managerId, Urls.MANAGER_INFO, "");
    doGetRequest(context, url, back);
  }

  public static void checkPayment(@NonNull final Context context,
                                  String orderCode,
                                  @NonNull final OnDataBack2 back) {
    // Payment status is read through the whole-response GET, so the callback type must match the
    // full reply.
    String url = Constants.makeGetUri(context, Urls.CHECK_PAYMENT, "&orderCode=" + orderCode);
    doGetRequest2(context, url, back);
  }

  public static void getCartCount(@NonNull final Context context, @NonNull final OnDataBack back) {
    // Parameterless GET unwrapped to "data".
    String url = Constants.makeGetUri(context, Urls.CART_COUNT, "");
    doGetRequest(context, url, back);
  }


  public static void hotBeauty(@NonNull final Context context,
                                  int pageNum ,int size,
                                  @NonNull final OnDataBack back) {
    // Paged GET; pageNum and size are appended in that order.
    String url = Constants.makeGetUri(context, Urls.HOST_BEAUTY, "&pageNum="+pageNum+"&size="+size);
    doGetRequest(context, url, back);
  }

  public static void skin_master(@NonNull final Context context,
                               int pageNum ,int size,
                               @NonNull final OnDataBack back) {
    // Same paged GET shape as hotBeauty, against SKIN_MASTER.
    String url = Constants.makeGetUri(context, Urls.SKIN_MASTER, "&pageNum="+pageNum+"&size="+size);
    doGetRequest(context, url, back);
  }

  public static void createAliOrder(@NonNull final Context context,
                                    String orderCode,
                                    String body,
                                    String subject,
                                    @NonNull final OnDataBack back){
    Map<String, Object> map = new ArrayMap<>();
    // bizType is 0 as in createOrder, but this request is keyed by orderCode, carries body and
    // subject, and is answered through OnDataBack.
    map.put("bizType", 0);
    map.put("orderCode", orderCode);
    map.put("body", body);
    map.put("subject", subject);
    doPostRequest(context, Constants.makeUri(context, Urls.CREATE_ALI_ORDER, map), back, map);
  }

  public  static void uploadImage(@NonNull final Context context,
                                  String type,
                                  File file,
                                  @NonNull final OnDataBack2 back){
    // Sends file as the single multipart part "file", with no text fields. type is appended as
    // "?type=..." to the url from makePostUri, so for type "avatar" the url ends in
    // "?type=avatar".
    Map<String, String> textsMap = new ArrayMap<>();
    Map<String, File> filesMap = new ArrayMap<>();
    filesMap.put("file",file);
    String url = Constants.makePostUri(context, Urls.UPLOAD_IMAGE);
    url = url.concat("?type="+type);
    doMultiPostRequest(context, url, back, textsMap, filesMap);
  }

  public static String genUUID(){
    // Returns a random file name: the 36-character UUID string minus its four hyphens, giving 32
    // hex characters, followed by ".jpg", 36 characters in all.
    return UUID.randomUUID().toString().replace("-", "").toLowerCase() + ".jpg";
  }

  public static void changeMyInfo(@NonNull final Context context,
                                  String avatarUrl,
                                  String birthday,
                                  String province,
                                  String city,
                                  String nickname,
                                  String sex,
                                  @NonNull final OnDataBack back){
    // All six fields are put even when null, so the body always carries every key.
    Map<String, Object> map = new ArrayMap<>();
    map.put("avatarUrl", avatarUrl);
    map.put("birthday", birthday);
    map.put("province", province);
    map.put("city", city);
    map.put("nickname", nickname);
    map.put("sex", sex);
    doPostRequest(context, Constants.makeUri(context, Urls.CHANGE_MY_INFO, map), back, map);
  }

  public static void changePassword(@NonNull final Context context,
                                     String phone,
                                     String code,
                                     String password,
                                     @NonNull final OnDataBack2 back){
    // Same body as register, sent to CHANGE_PASSWORD with the whole reply delivered.
    Map<String, Object> map = new ArrayMap<>();
    map.put("phone", phone);
    map.put("code", code);
    map.put("password", password);
    doPostRequest2(context, Constants.makeUri(context, Urls.CHANGE_PASSWORD, map), back, map);
  }

  public static void couponList(@NonNull final Context context,
                                int coupon_status , int pageNum ,int size,
                                @NonNull final OnDataBack back) {
    // coupon_status is sent under the query key "status", after the paging values.
    String url = Constants.makeGetUri(context, Urls.COUPON_LIST, "&pageNum=" + pageNum + "&size=" + size+"&status="+coupon_status);
    doGetRequest(context, url, back);

  }

  public  static void countOrders(@NonNull final Context context,
                                  @NonNull final OnDataBack2 back){
    // Parameterless whole-response GET.
    String url = Constants.makeGetUri(context, Urls.COUNT_ORDERS, "");
    doGetRequest2(context, url, back);
  }

  public static void availableCoupons(@NonNull final Context context,String relatedId,
                                     int type, int pageNum, int size, @NonNull final OnDataBack back){
    // type and relatedId follow the paging values and are appended unencoded.
    String url = Constants.makeGetUri(context, Urls.AVALIABLE_COUPON,
        "&pageNum=" + pageNum + "&size=" + size+"&type="+type+"&relatedId="+relatedId);
    doGetRequest(context, url, back);
  }

  public static void takeCoupon(@NonNull final Context context,String couponId,
                                 @NonNull final OnDataBack back){
    // couponId reaches the server only through makePlaceHolderGetUri, with an empty query suffix.
    String url = Constants.makePlaceHolderGetUri(context, couponId, Urls.TAKE_COUPON, "");
    doGetRequest(context, url, back);
  }

  public static void appBindWechat(@NonNull final Context context,
                                    Map<String,Object> map,
                                    @NonNull final OnDataBack back){
    // The caller's map is used as is for url and body, but unlike wechatAuth the reply is
    // unwrapped to "data".
    doPostRequest(context, Constants.makeUri(context, Urls.APP_BIND_WECHAT, map), back, map);
  }

  public static void userDetail(@NonNull final Context context,
                                  @NonNull final OnDataBack back) {
    String url = Constants.makeGetUri(context, Urls.USER_DETAIL, "");
    doGetRequest(context, url, back);
  }

  public static void managerApply(@NonNull final Context context, String realName,
                                               String smsCode, String superiorPhone,
                                  @NonNull final OnDataBack back) {
    Map<String, Object> map = new ArrayMap<>();
    map.put("realName", realName);
    // signed is always true; the other three fields come from the caller.
    map.put("signed", true);
    map.put("smsCode", smsCode);
    map.put("superiorPhone", superiorPhone);
    doPostRequest(context, Constants.makeUri(context, Urls.MANAGER_APPLY, map), back, map);
  }

  public static void startPageList(@NonNull final Context context,
                                 @NonNull final OnDataBack back) {
    // Parameterless GET whose "data" field goes to back.
    String url = Constants.makeGetUri(context, Urls.START_PAGE_LIST, "");
    doGetRequest(context, url, back);
  }
}
