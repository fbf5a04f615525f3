/*
 * Places orders for the logged-in user the way the app does. It adds a default address and reads
 * back its id. Then, for each SKU, it sends a buy-now request, optionally asks the pending-payment
 * summary which coupon it picks, and submits the order. Every request answers into the single
 * shared reply slot, and await idles until the slot fills, empties it and throws if it holds a
 * failure. Requests must therefore be sent one at a time, each awaited before the next.
 */
package com.solratra.leya.order;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Orders of the logged-in user placed through the app's own calls from an activity. */
public final class PlacedOrder {
    /**
     * Holds one answer at a time: the data on success, or the ResultStatusBean on failure.
     */
    private static final AtomicReference<Object> reply = new AtomicReference<>();
    /**
     * Shared by every request that takes OnDataBack; the summary request has its own callback that
     * writes the same slot.
     */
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

    private PlacedOrder() {
    }

    public static List<OrderBean> place(String... skuIds) {
        return place(false, skuIds);
    }

    /** An address (张三), then per SKU "buy now" and the order, without a coupon or with the one the summary picks. */
    public static List<OrderBean> place(boolean bestCoupon, String... skuIds) {
        // Each call adds another 张三 address, so a test placing orders twice holds two of them.
        OrderSetup.address("张三", "1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HubRequestHelper.addressList(activity, 1, 10, back);
        // The first address on page 1, with page size 10, supplies the address id for every order
        // in this call.
        String addressId = ((JSONArray) await()).getJSONObject(0).getString("id");
        List<OrderBean> orders = new ArrayList<>();
        for (String skuId : skuIds) {
            // Quantity is always "1", so each order holds one unit of its SKU.
            HubRequestHelper.addToPay(activity, skuId, "1", back);
            // The answer is ignored but still awaited, so it can't fill the slot meant for the
            // next request.
            await();
            // "-1" is what is sent when no coupon is wanted.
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
                // The coupon the summary marks as selectedCoupon is the one the order then uses.
                couponId = ((JSONObject) await()).getJSONObject("selectedCoupon").getString("id");
            }
            HubRequestHelper.addOrder(activity, true, addressId, 2, couponId, back);
            // One order per SKU in argument order, so place("10101", "10102") returns the 10101
            // order at index 0.
            orders.add(((JSONObject) await()).toJavaObject(OrderBean.class));
        }
        return orders;
    }

    private static Object await() {
        Host.idleUntil(() -> reply.get() != null);
        // getAndSet(null) empties the slot so the next await waits for a fresh answer instead of
        // returning this one again.
        Object value = reply.getAndSet(null);
        if (value instanceof ResultStatusBean) {
            throw new AssertionError(((ResultStatusBean) value).getMessage());
        }
        return value;
    }
}
