/*
 * Builds an explicit Intent for each screen, attaches that screen's arguments as extras under
 * fixed string keys, and starts it from the given Context. Most methods are one-shot wrappers.
 * jumpRedirectUrl is the dispatcher: it maps a numeric redirect type and a configured redirectUrl
 * string onto those wrappers. It uses Utils.parseRedirectUrl to pull values out of query-style
 * strings and EventBus to tell the main screen which tab to show. When two overloads target the
 * same screen, the shorter one simply omits the extra, so the receiving screen finds that key
 * absent.
 */
package com.solratra.leya.utils;

import android.content.Context;
import android.content.Intent;

import com.solratra.leya.ChangeEnviromentActivity;
import com.solratra.leya.MainActivity;
import com.solratra.leya.WebViewActivity;
import com.solratra.leya.category.activity.CategoryListActivity;
import com.solratra.leya.coupon.activity.CouponListActivity;
import com.solratra.leya.coupon.activity.MyCouponActivity;
import com.solratra.leya.coupon.entity.UserCouponBean;
import com.solratra.leya.home_page.activity.GoodsDetailActivity;
import com.solratra.leya.home_page.activity.ScanActivity;
import com.solratra.leya.home_page.activity.SearchActivity;
import com.solratra.leya.home_page.activity.SkinMasterActivity;
import com.solratra.leya.login.activity.LoginActivity;
import com.solratra.leya.login.activity.PhoneLoginActivity;
import com.solratra.leya.login.activity.RegisterActivity;
import com.solratra.leya.login.activity.ResetPasswordActivity;
import com.solratra.leya.my_leya.activity.AboutUsActivity;
import com.solratra.leya.my_leya.activity.AddressManagerActivity;
import com.solratra.leya.my_leya.activity.BecomeDistributorActivity;
import com.solratra.leya.my_leya.activity.BindThirdpartyActivity;
import com.solratra.leya.my_leya.activity.ExtendActivity;
import com.solratra.leya.my_leya.activity.NewAddressActivity;
import com.solratra.leya.my_leya.activity.UserInfoActivity;
import com.solratra.leya.order.activity.MyOrderActivity;
import com.solratra.leya.order.activity.OrderDetailActivity;
import com.solratra.leya.order.activity.WriteOrderActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.payment.activity.PaymentSuccessActivity;
import com.solratra.leya.payment.activity.PaymentTypeActivity;
import com.solratra.leya.shopping_cart.activity.ShoppingCartActivity;
import com.solratra.leya.utils.toast.ToastHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods and no state. Every method calls startActivity on the Context it
 * receives without adding FLAG_ACTIVITY_NEW_TASK, so callers are expected to pass an Activity
 * context.
 */
public class UIHelper {
    public static void showMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void showScanActivity(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the two category ids, while the other overload sends KEYWORD instead, so
     * CategoryListActivity gets either the id pair or the keyword from this class, never both.
     */
    public static void showCategoryListActivity(Context context, String firstLevelCategoryId, String secondLevelCategoryId) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("FIRST_LEVEL_CATEGORY_ID", firstLevelCategoryId);
        intent.putExtra("SECOND_LEVEL_CATEGORY_ID", secondLevelCategoryId);
        context.startActivity(intent);
    }

    public static void showCategoryListActivity(Context context, String keyword) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("KEYWORD", keyword);
        context.startActivity(intent);
    }

    public static void showSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void showGoodsDetailActivity(Context context, String productId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("PRODUCT_ID", productId);
        context.startActivity(intent);
    }

    public static void showMyOrderActivity(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Differs from the plain overload only by the POSITION extra, which the plain overload leaves
     * out entirely.
     */
    public static void showMyOrderActivity(Context context, int position) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }


    public static void showAddressManagerActivity(Context context, int activityType) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        intent.putExtra("ACTIVITY_TYPE", activityType);
        context.startActivity(intent);
    }

    public static void showNewAddressActivity(Context context, int activityType) {
        Intent intent = new Intent(context, NewAddressActivity.class);
        intent.putExtra("ACTIVITY_TYPE", activityType);
        context.startActivity(intent);
    }

    /**
     * The Intent API accepts UserAddress here only because it is Serializable or Parcelable; the
     * shorter overload sends no ADDRESS extra.
     */
    public static void showNewAddressActivity(Context context, int activityType, UserAddress address) {
        Intent intent = new Intent(context, NewAddressActivity.class);
        intent.putExtra("ACTIVITY_TYPE", activityType);
        intent.putExtra("ADDRESS", address);
        context.startActivity(intent);
    }

    public static void showWriteOrderActivity(Context context, int cartType) {
        Intent intent = new Intent(context, WriteOrderActivity.class);
        intent.putExtra("CART_TYPE", cartType);
        context.startActivity(intent);
    }

    /**
     * totalFee is passed through as a String without parsing, alongside the order code and the
     * whole OrderBean.
     */
    public static void showPaymentTypeActivity(Context context, String orderCode, String totalFee,
                                        OrderBean orderBean) {
        Intent intent = new Intent(context, PaymentTypeActivity.class);
        intent.putExtra("ORDER_CODE", orderCode);
        intent.putExtra("TOTAL_FEE", totalFee);
        intent.putExtra("ORDER_BEAN", orderBean);
        context.startActivity(intent);
    }

    public static void showOrderDetailActivity(Context context, String orderCode) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("ORDER_CODE", orderCode);
        context.startActivity(intent);
    }

    public static void showLoginActivity(Context context, int position) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }

    public static void showPhoneLoginActivity(Context context, int position) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }

    public static void showFindPasswordActivity(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void showRegisterActivity(Context context, int position, int activityType) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("POSITION", position);
        intent.putExtra("ACTIVITY_TYPE", activityType);
        context.startActivity(intent);
    }

    /**
     * Adds TOKEN on top of what the shorter overload sends; both send POSITION and ACTIVITY_TYPE.
     */
    public static void showRegisterActivity(Context context, int position, int activityType, String token) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("POSITION", position);
        intent.putExtra("TOKEN", token);
        intent.putExtra("ACTIVITY_TYPE", activityType);
        context.startActivity(intent);
    }

    public static void showAboutUsActivity(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void showShoppingCartActivity(Context context) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        context.startActivity(intent);
    }

    public static void showPaymentSuccessActivity(Context context, String orderCode) {
        Intent intent = new Intent(context, PaymentSuccessActivity.class);
        intent.putExtra("ORDER_CODE", orderCode);
        context.startActivity(intent);
    }


    public static void showExtendActivity(Context context) {
        Intent intent = new Intent(context, ExtendActivity.class);
        context.startActivity(intent);
    }

    public static void showWebViewActivity(Context context, String webUrl, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEB_URL", webUrl);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    /**
     * SHOW_BOTTOM is set only by this overload; jumpRedirectUrl calls it with true for type 10.
     */
    public static void showWebViewActivity(Context context, String webUrl, String title, boolean showBottom) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEB_URL", webUrl);
        intent.putExtra("TITLE", title);
        intent.putExtra("SHOW_BOTTOM", showBottom);
        context.startActivity(intent);
    }


    /**
     * jumpRedirectUrl sends TYPE values 0 to 3 here for redirect types 6 to 9.
     */
    public static void showSkinMasterActivity(Context context, int type) {
        Intent intent = new Intent(context, SkinMasterActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }


    public static void showMyCouponActivity(Context context) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        context.startActivity(intent);
    }

    public static void showCouponListActivity(Context context, List<UserCouponBean> couponList) {
        Intent intent = new Intent(context, CouponListActivity.class);
        // The cast makes putExtra pick its Serializable overload. It compiles for any List but
        // throws ClassCastException at runtime if the caller's list implementation is not
        // Serializable (ArrayList is).
        intent.putExtra("COUPON_LIST", (Serializable) couponList);
        context.startActivity(intent);
    }

    /**
     * Sends RELATED_ID and TYPE instead of COUPON_LIST, so CouponListActivity is given either a
     * ready list or an id with a type.
     */
    public static void showCouponListActivity(Context context, String relatedId, int type) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("RELATED_ID", relatedId);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }


    public static void showUserInfoActivity(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    public static void showChangeEnviromentActivity(Context context) {
        Intent intent = new Intent(context, ChangeEnviromentActivity.class);
        context.startActivity(intent);
    }

    public static void showBindThirdpartyActivityActivity(Context context) {
        Intent intent = new Intent(context, BindThirdpartyActivity.class);
        context.startActivity(intent);
    }


    public static void showBecomeDistributorActivity(Context context) {
        Intent intent = new Intent(context, BecomeDistributorActivity.class);
        context.startActivity(intent);
    }

    /**
     * Chooses the target from type alone, and reads redirectUrl only for types 1, 11 and -1. Any
     * type not listed, such as 0, does nothing and shows no message.
     */
    public static void jumpRedirectUrl(Context context, int type, String redirectUrl) {
        switch (type) {
            case 1: { // 外链
                // Opens the raw redirectUrl as-is with an empty title; it is not passed through
                // parseRedirectUrl.
                showWebViewActivity(context, redirectUrl, "");
                break;
            }

            case 2: { // 主页 tab 0
                // startActivity returns before the new screen is created, and post (unlike
                // postSticky) reaches only subscribers registered at that moment. The tab switch
                // therefore takes effect only if a setCurrentTab subscriber is already registered.
                showMainActivity(context);
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 0));
                break;
            }

            case 3: { // 主页 tab 1
                showMainActivity(context);
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 1));
                break;
            }

            case 4: { // 主页 tab 2
                showMainActivity(context);
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 2));
                break;
            }

            case 5: { // 主页 tab 3
                showMainActivity(context);
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 3));
                break;
            }

            case 6: { // 护肤达人 类型 0
                showSkinMasterActivity(context, 0);
                break;
            }

            case 7: { // 护肤达人 类型 1
                showSkinMasterActivity(context, 1);
                break;
            }

            case 8: { // 护肤达人 类型 2
                showSkinMasterActivity(context, 2);
                break;
            }

            case 9: { // 护肤达人 类型 3
                showSkinMasterActivity(context, 3);
                break;
            }

            // Ignores redirectUrl and opens a fixed page with SHOW_BOTTOM set to true.
            case 10: {
                showWebViewActivity(context, "http://promo.example/#/wapp/promotion-about", "研发科技", true);
                break;
            }

            case 11: { // 商品详情页
                try {
                    // parseRedirectUrl keys values by pair position, so get(0) is the value of the
                    // first pair: "id=123&from=ad" gives "123".
                    Map<Integer, String> parseredRedirecturl = Utils.parseRedirectUrl(redirectUrl);
                    // A null redirectUrl yields an empty map, so get(0) returns null. That null is
                    // passed on as the product id without an exception, and no toast is shown.
                    showGoodsDetailActivity(context, parseredRedirecturl.get(0));
                } catch (Exception e) {
                    ToastHelper.showToast(context, "RedirectUrl 配置错误");
                }
                break;
            }

            case 12: { // 我的订单页
                showMyOrderActivity(context);
                break;
            }

            case -1: { //订单结算页
                try {
                    Map<Integer, String> parseredRedirecturl = Utils.parseRedirectUrl(redirectUrl);
                    // Integer.valueOf parses the first value as the cart type, so "type=2" gives
                    // 2. A null or non-numeric value throws NumberFormatException, which the catch
                    // below turns into the same toast.
                    showWriteOrderActivity(context, Integer.valueOf(parseredRedirecturl.get(0)));
                } catch (Exception e) {
                    ToastHelper.showToast(context, "RedirectUrl 配置错误");
                }
                break;
            }
        }
    }
}
