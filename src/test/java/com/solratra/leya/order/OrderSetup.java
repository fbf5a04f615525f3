/*
 * Test helpers that put data for the logged-in user on the server by calling the app's own
 * HubRequestHelper requests, each from a newly built Robolectric Activity. call sends one request
 * and idles through Host until its callback has answered. Each helper therefore returns only after
 * the server accepted the change, and a failed answer throws an AssertionError carrying the
 * server's message.
 */
package com.solratra.leya.order;

import android.app.Activity;

import com.solratra.leya.host.Host;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;

import org.robolectric.Robolectric;

/** Puts the logged-in user's cart lines, addresses and coupons in place through the app's HubRequestHelper. */
public final class OrderSetup {
    private OrderSetup() {
    }

    public static void cartAdd(String sku, String count) {
        Activity host = host();
        // count is passed as text, so "2" adds two units.
        call(back -> HubRequestHelper.cartAdd(host, sku, count, back));
    }

    public static void coupon(String couponId) {
        Activity host = host();
        call(back -> HubRequestHelper.takeCoupon(host, couponId, back));
    }

    /**
     * Every address shares one phone and place and differs only in name and defaultFlag;
     * PlacedOrder passes "1", and a second, non-default address passes "0".
     */
    public static void address(String name, String defaultFlag) {
        UserAddress a = new UserAddress();
        a.setName(name);
        a.setPhone("13912345678");
        a.setProvince("广东省");
        a.setCity("深圳市");
        a.setArea("南山区");
        a.setAddress("科技园1号");
        a.setDefaultFlag(defaultFlag);
        Activity host = host();
        call(back -> HubRequestHelper.addAddress(host, a, back));
    }

    private interface Call {
        void send(HubRequestHelper.OnDataBack<Object> back);
    }

    private static void call(Call call) {
        // A one-element array lets the anonymous callback set the flag that idleUntil polls.
        boolean[] done = {false};
        call.send(new HubRequestHelper.OnDataBack<Object>() {
            @Override
            public void onData(Object data, Boolean hasMore, String dataCount) {
                done[0] = true;
            }

            @Override
            public void onFail(ResultStatusBean status) {
                // Ends the calling test with the server's own message instead of letting idleUntil
                // wait on.
                throw new AssertionError(status.getMessage());
            }
        });
        Host.idleUntil(() -> done[0]);
    }

    private static Activity host() {
        // A fresh started activity per request supplies the context HubRequestHelper takes.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
