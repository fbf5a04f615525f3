/*
 * Covers CouponListActivity in its two uses. Opened with TYPE 4 and a product's RELATED_ID, it
 * lists that product's coupons to take; productCoupons builds this screen and expects two rows.
 * Opened from WriteOrderActivity's coupon row, it lists coupons for the order, and confirming a
 * choice changes the order's price. setUp logs in a new user, so the logged-out test clears the
 * user itself.
 */
package com.solratra.leya.coupon;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.coupon.activity.CouponListActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.OrderSetup;
import com.solratra.leya.order.activity.WriteOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.solratra.leya.host.Host.text;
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
        assertEquals("新人专享券", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("面霜专享券", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("有效期：15天", text(list.getChildAt(1), R.id.tv_description));
        // Takes the second coupon. The list is expected to drop to one row, leaving the first
        // coupon.
        list.getChildAt(1).findViewById(R.id.tv_get_coupon).performClick();
        Host.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新人专享券", text(list.getChildAt(0), R.id.tv_name));
    }

    /** Taking a coupon while logged out: the server's refusal is toasted and the list stays. */
    @Test
    public void takingLoggedOutIsRefused() {
        // With the application's user cleared, the take request carries no login, and the server's
        // refusal is what gets toasted.
        BaseApplication.getInstance().setUser(null);
        RecyclerView list = productCoupons("104");
        list.getChildAt(0).findViewById(R.id.tv_get_coupon).performClick();
        Host.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getChildCount());
    }

    /**
     * For an order (COUPON_LIST): the summary's best coupon comes selected; unselected and confirmed, the order
     * screen hears "no coupon" and charges in full.
     */
    @Test
    public void unselectTheOrdersCoupon() {
        // Coupons 1 and 2 are taken and one item is put in the cart before the order screen opens
        // with CART_TYPE 1.
        OrderSetup.coupon("1");
        OrderSetup.coupon("2");
        OrderSetup.cartAdd("10101", "1");
        order = Robolectric.buildActivity(WriteOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WriteOrderActivity.class).putExtra("CART_TYPE", 1)).setup().get();
        // With a coupon applied the pay price is 79. The 99 expected after unselecting shows that
        // this coupon takes 20 off.
        Host.idleUntil(() -> payPrice().equals("实付款：￥79"));
        order.findViewById(R.id.rl_coupon).performClick();
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("面霜专享券", text(list.getChildAt(1), R.id.tv_name));
        assertTrue(list.getChildAt(1).findViewById(R.id.checkbox).isSelected());
        // Tapping the selected check box clears it. tv_right then confirms, which closes the list
        // and returns the order to its full price.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        coupons.findViewById(R.id.tv_right).performClick();
        assertTrue(coupons.isFinishing());
        Host.idleUntil(() -> payPrice().equals("实付款：￥99"));
    }

    private RecyclerView productCoupons(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class)
                .putExtra("RELATED_ID", productId).putExtra("TYPE", 4);
        CouponListActivity activity = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getChildCount() == 2);
        return list;
    }

    private String payPrice() {
        return text(order, R.id.tv_pay_price);
    }
}
