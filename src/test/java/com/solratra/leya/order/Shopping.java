package com.solratra.leya.order;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What the logged-in user does before the screens under test, through the app's own calls from an activity. */
public final class Shopping {
    private static final AtomicReference<Object> reply = new AtomicReference<>();
    private static final HubRequestHelper.OnDataBack<Object> back = new HubRequestHelper.OnDataBack<Object>() {
        @Override
        public void onData(@NonNull Object data, Boolean hasMore, String dataCount) {
            reply.set(data);
        }

        @Override
        public void onFail(ResultStatusBean status) {
            reply.set(status);
        }
    };

    private Shopping() {
    }

    public static void takeCoupons(String... couponIds) {
        Activity activity = activity();
        for (String id : couponIds) {
            HubRequestHelper.takeCoupon(activity, id, back);
            await();
        }
    }

    /** "Buy now" of one piece: the order screen's cart type 2. */
    public static void buyNow(String skuId) {
        buyNow(activity(), skuId);
    }

    private static void buyNow(Activity activity, String skuId) {
        HubRequestHelper.addToPay(activity, skuId, "1", back);
        await();
    }

    public static List<OrderBean> placeOrders(String... skuIds) {
        return placeOrders(false, skuIds);
    }

    /** An address, then per SKU "buy now" and the order, without a coupon or with the one the summary picks. */
    public static List<OrderBean> placeOrders(boolean bestCoupon, String... skuIds) {
        Activity activity = activity();
        UserAddress address = new UserAddress();
        address.setProvince("广东省");
        address.setCity("深圳市");
        address.setArea("南山区");
        address.setAddress("科技园1号");
        address.setName("张三");
        address.setPhone("13912345678");
        address.setDefaultFlag("1");
        HubRequestHelper.addAddress(activity, address, back);
        await();
        HubRequestHelper.addressList(activity, 1, 10, back);
        String addressId = ((JSONArray) await()).getJSONObject(0).getString("id");
        List<OrderBean> orders = new ArrayList<>();
        for (String skuId : skuIds) {
            buyNow(activity, skuId);
            String couponId = "-1";
            if (bestCoupon) {
                HubRequestHelper.getWaitingPayList(activity, "", 2, new HubRequestHelper.OnDataBack2<JSONObject>() {
                    @Override
                    public void onData(@NonNull JSONObject data) {
                        reply.set(data);
                    }

                    @Override
                    public void onFail(ResultStatusBean status) {
                        reply.set(status);
                    }
                });
                couponId = ((JSONObject) await()).getJSONObject("selectedCoupon").getString("id");
            }
            HubRequestHelper.addOrder(activity, true, addressId, 2, couponId, back);
            orders.add(((JSONObject) await()).toJavaObject(OrderBean.class));
        }
        return orders;
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Object await() {
        Host.idleUntil(() -> reply.get() != null);
        Object value = reply.getAndSet(null);
        if (value instanceof ResultStatusBean) {
            throw new AssertionError(((ResultStatusBean) value).getMessage());
        }
        return value;
    }
}
