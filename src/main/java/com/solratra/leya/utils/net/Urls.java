/*
 * Holds the relative endpoint paths as constants, grouped by area: catalogue, cart, orders,
 * payment, user account, addresses, coupons and manager. The Constants builders join a path to the
 * host, so each starts with a slash and carries no host or query. The paths that contain {id} need
 * the placeholder builders; the rest go through the plain ones.
 */
package com.solratra.leya.utils.net;

/**
 * Endpoint paths of the shop's API, relative to the environment's host (see Constants).
 * "{id}" is the placeholder that Constants.makePlaceHolder*Uri fills.
 */
public class Urls {
    /**
     * The {id} segment must be filled by makePlaceHolderGetUri or makePlaceHolderPostUri; the
     * plain builders would send the literal braces.
     */
    public static final String BANNER_LIST = "/api/banner/list/{id}";
    public static final String CATEGORY_LIST = "/api/category/list";
    public static final String RECOMMEND_LIST = "/api/recommend/list";
    public static final String PRODUCT_LIST = "/api/product/list";
    public static final String PRODUCT_DETAIL = "/api/product/detail";
    public static final String SEARCH = "/api/product/search";
    public static final String CHANNEL_LIST = "/api/channel/list";
    public static final String START_PAGE_LIST = "/api/startPage/list";
    /**
     * The constant is named HOST_BEAUTY but the path segment is hotBeauty; the path string is what
     * is sent.
     */
    public static final String HOST_BEAUTY = "/api/hotBeauty/list";
    public static final String SKIN_MASTER = "/api/skinMaster/list";

    public static final String CART_ADD = "/api/cart/add";
    public static final String CART_DELETE = "/api/cart/delete";
    public static final String CART_LIST = "/api/cart/list";
    public static final String CART_COUNT_UPDATE = "/api/cart/countUpdate";
    public static final String CART_SELECT = "/api/cart/select";
    public static final String CART_COUNT = "/api/cart/count";

    public static final String ORDER_LIST = "/api/order/list";
    public static final String ORDER_DETAIL = "/api/order/detail";
    public static final String WAITING_PAY_LIST = "/api/order/waitingPayList";
    public static final String ADD_TO_PAY = "/api/order/addToPay";
    public static final String ADD_ORDER = "/api/order/add";
    /**
     * The order id goes into the path, not into the body or the query.
     */
    public static final String CANCEL_ORDER = "/api/order/cancel/{id}";
    public static final String COUNT_ORDERS = "/api/order/count";

    /**
     * CREATE_ORDER is the WeChat path despite its general name; the Alipay path has its own
     * constant.
     */
    public static final String CREATE_ORDER = "/api/pay/wechat/createOrder";
    public static final String CREATE_ALI_ORDER = "/api/pay/alipay/createOrder";
    public static final String CHECK_PAYMENT = "/api/pay/check";

    public static final String REGISTER = "/api/user/register";
    public static final String SEND_CODE = "/api/user/sendCode";
    public static final String LOGIN = "/api/user/login";
    public static final String BIND_PHONE = "/api/user/bindPhone";
    public static final String WECHAT_AUTH = "/api/user/wechatAuth";
    public static final String APP_BIND_WECHAT = "/api/user/bindWechat";
    public static final String USER_DETAIL = "/api/user/detail";
    public static final String CHANGE_MY_INFO = "/api/user/changeInfo";
    public static final String CHANGE_PASSWORD = "/api/user/changePassword";
    public static final String UPLOAD_IMAGE = "/api/file/uploadImage";

    public static final String ADDRESS_LIST = "/api/address/list";
    /**
     * ADD is the address-add path, not a general one.
     */
    public static final String ADD = "/api/address/add";
    public static final String UPDATE_ADDRESS = "/api/address/update";
    public static final String DELETE_ADDRESS = "/api/address/delete";

    public static final String COUPON_LIST = "/api/coupon/list";
    public static final String AVALIABLE_COUPON = "/api/coupon/available";
    /**
     * The coupon id is part of the path.
     */
    public static final String TAKE_COUPON = "/api/coupon/take/{id}";

    /**
     * The manager id is part of the path.
     */
    public static final String MANAGER_INFO = "/api/manager/info/{id}";
    public static final String MANAGER_APPLY = "/api/manager/apply";
}
