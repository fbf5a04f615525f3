package com.solratra.leya.coupon;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.coupon.activity.CouponListActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.Shopping;
import com.solratra.leya.order.activity.WriteOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponListTest {
    private WriteOrderActivity order;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.logInNewUser();
    }

    /** A product's coupons (TYPE 4, RELATED_ID): taking one toasts and drops it from the list. */
    @Test
    public void takeACouponForAProduct() {
        RecyclerView list = productCoupons("101");
        assertEquals("新人专享券", text(list, 0, R.id.tv_name));
        assertEquals("面霜专享券", text(list, 1, R.id.tv_name));
        assertEquals("有效期：15天", text(list, 1, R.id.tv_description));
        list.getChildAt(1).findViewById(R.id.tv_get_coupon).performClick();
        Host.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新人专享券", text(list, 0, R.id.tv_name));
    }

    /** Taking a coupon while logged out: the server's refusal is toasted and the list stays. */
    @Test
    public void takingLoggedOutIsRefused() {
        BaseApplication.getInstance().setUser(null);
        RecyclerView list = productCoupons("104");
        list.getChildAt(0).findViewById(R.id.tv_get_coupon).performClick();
        Host.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getChildCount());
    }

    /** For an order: the summary's best coupon comes selected; another chosen and confirmed reprices the order. */
    @Test
    public void chooseACouponForAnOrder() {
        openOrder();
        assertEquals("实付款：￥79.00", payPrice());
        CouponListActivity coupons = chooseCoupon();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        assertTrue(list.getChildAt(1).findViewById(R.id.checkbox).isSelected());
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertTrue(!list.getChildAt(1).findViewById(R.id.checkbox).isSelected());
        coupons.findViewById(R.id.tv_right).performClick();
        assertTrue(coupons.isFinishing());
        Host.idleUntil(() -> payPrice().equals("实付款：￥89.00"));
    }

    /** Unselecting the chosen coupon and confirming sends "no coupon": full price. */
    @Test
    public void choosingNoCouponPaysInFull() {
        openOrder();
        CouponListActivity coupons = chooseCoupon();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        coupons.findViewById(R.id.tv_right).performClick();
        Host.idleUntil(() -> payPrice().equals("实付款：￥99.00"));
    }

    private RecyclerView productCoupons(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class)
                .putExtra("RELATED_ID", productId).putExtra("TYPE", 4);
        CouponListActivity activity = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getChildCount() == 2);
        return list;
    }

    /** Coupons 1 and 2 held, a 99.00 face cream bought now: the order screen picks coupon 2 (20 off). */
    private void openOrder() {
        Shopping.takeCoupons("1", "2");
        Shopping.buyNow("10101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteOrderActivity.class).putExtra("CART_TYPE", 2);
        order = Robolectric.buildActivity(WriteOrderActivity.class, intent).setup().get();
        Host.idleUntil(() -> order.findViewById(R.id.rl_coupon) != null && payPrice().endsWith(".00"));
    }

    private CouponListActivity chooseCoupon() {
        order.findViewById(R.id.rl_coupon).performClick();
        Intent intent = shadowOf(order).getNextStartedActivity();
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getChildCount() == 2);
        return coupons;
    }

    private String payPrice() {
        return ((TextView) order.findViewById(R.id.tv_pay_price)).getText().toString();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
