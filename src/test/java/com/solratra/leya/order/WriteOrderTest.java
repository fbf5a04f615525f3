/*
 * Robolectric tests of the order-writing screen opened for the cart. All setup goes through
 * OrderSetup before the activity opens, because the screen loads address, coupons and cart lines
 * on start. waitPay then waits for the pay price text as the sign that the summary has loaded. The
 * main test follows the screen into address picking and coupon choosing by building each started
 * activity from its intent, then checks the terms agreement and that buying opens the payment
 * screen with the new order. A second test checks that an empty cart and a purchase without an
 * address are refused.
 */
package com.solratra.leya.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solratra.leya.R;
import com.solratra.leya.WebViewActivity;
import com.solratra.leya.coupon.activity.CouponListActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.my_leya.activity.AddressManagerActivity;
import com.solratra.leya.order.activity.WriteOrderActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.payment.activity.PaymentTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.solratra.leya.host.Host.click;
import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteOrderTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.logInNewUser();
    }

    @Test
    public void writeOrder() {
        // 张三 is the default, 李四 a second address; together with two coupons and one unit of 10101
        // at 99, the screen opens with 20 off, so pay starts at 79.
        OrderSetup.address("张三", "1");
        OrderSetup.address("李四", "0");
        OrderSetup.coupon("1");
        OrderSetup.coupon("2");
        OrderSetup.cartAdd("10101", "1");
        // CART_TYPE 1 is the value the cart tab sends when ordering.
        Activity order = open(1);
        RecyclerView list = order.findViewById(R.id.recycler_view);
        waitPay(order, "79");
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        // 99 - 20 = 79, matching the pay price awaited above.
        assertEquals("-￥20", text(row(list, 0), R.id.tv_sale_off));
        assertEquals("x1", text(row(list, 1), R.id.tv_count));

        click(row(list, 0).findViewById(R.id.rl_address_layout));
        Intent pick = shadowOf(order).getNextStartedActivity();
        // The default 4 would only show if the extra were missing; the pick request sends 0.
        assertEquals(0, pick.getIntExtra("ACTIVITY_TYPE", 4));
        // Robolectric only records the start, so the address screen is built from that intent to
        // continue the flow.
        Activity addresses = Robolectric.buildActivity(AddressManagerActivity.class, pick).setup().get();
        RecyclerView addressList = addresses.findViewById(R.id.recyclerview);
        Host.idleUntil(() -> addressList.getAdapter() != null && addressList.getAdapter().getItemCount() == 2);
        // Picking the second row, 李四, finishes the picker, and the order screen's address row then
        // shows that name.
        click(row(addressList, 1).findViewById(R.id.rl_address_root));
        assertTrue(addresses.isFinishing());
        assertEquals("李四", text(row(list, 0), R.id.tv_name));

        click(row(list, 0).findViewById(R.id.rl_coupon));
        Intent couponIntent = shadowOf(order).getNextStartedActivity();
        // Both taken coupons are handed to the chooser.
        assertEquals(2, ((List<?>) couponIntent.getSerializableExtra("COUPON_LIST")).size());
        Activity coupons = Robolectric.buildActivity(CouponListActivity.class, couponIntent).setup().get();
        RecyclerView couponList = coupons.findViewById(R.id.recyclerView);
        // Rows are matched by name, so only the 新人专享券 row is toggled wherever it appears.
        for (int i = 0; i < 2; i++) {
            if ("新人专享券".equals(text(row(couponList, i), R.id.tv_name))) {
                click(row(couponList, i).findViewById(R.id.checkbox));
            }
        }
        // Confirming the choice reloads the summary to 89, a discount of 10 on the 99 line.
        click(coupons.findViewById(R.id.tv_right));
        waitPay(order, "89");

        // The address picked earlier survives the reload caused by the coupon change.
        assertEquals("李四", text(row(list, 0), R.id.tv_name));

        View foot = row(list, 2);
        // Tapping the terms text opens a web page; the checkbox beside it is the agreement itself.
        click(foot.findViewById(R.id.tv_checkbox));
        assertEquals(WebViewActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        click(foot.findViewById(R.id.checkbox));
        assertTrue(order.findViewById(R.id.tv_buy).isEnabled());
        click(order.findViewById(R.id.tv_buy));
        // Placing the order is a server request, so the payment start is awaited rather than read
        // at once.
        Host.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentTypeActivity.class.getName(), pay.getComponent().getClassName());
        // The new order travels as ORDER_BEAN; its code and receiver must match the other extras
        // and the picked address.
        OrderBean bean = (OrderBean) pay.getSerializableExtra("ORDER_BEAN");
        assertEquals("89.00", pay.getStringExtra("TOTAL_FEE"));
        assertEquals(bean.getOrderCode(), pay.getStringExtra("ORDER_CODE"));
        assertEquals("李四", bean.getContactName());
    }

    @Test
    public void emptyCartAndMissingAddressRefused() {
        Activity empty = open(1);
        // With nothing in the cart, the screen toasts and finishes itself.
        Host.idleUntil(empty::isFinishing);
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());

        // One unit of 10301 at 69, and no address has been added.
        OrderSetup.cartAdd("10301", "1");
        Activity order = open(1);
        RecyclerView list = order.findViewById(R.id.recycler_view);
        waitPay(order, "69");
        // Without an address, the first row offers to add one.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_add_new_address).getVisibility());
        click(order.findViewById(R.id.tv_buy));
        // Buying before agreeing to the terms starts nothing.
        assertNull(shadowOf(order).getNextStartedActivity());
        // Once the terms are agreed, the missing address is what stops the order, and the screen
        // shows this as a toast.
        click(row(list, 2).findViewById(R.id.checkbox));
        click(order.findViewById(R.id.tv_buy));
        Host.idleUntil(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    private static Activity open(int cartType) {
        return Robolectric.buildActivity(WriteOrderActivity.class,
                new Intent().putExtra("CART_TYPE", cartType)).setup().get();
    }

    private static void waitPay(Activity order, String amount) {
        // pay_parice is a format string filled with the amount, for example "79"; the extra 50 ms
        // lets the list lay out before rows are read.
        String want = order.getString(R.string.pay_parice, amount);
        Host.idleUntil(() -> want.equals(text(order, R.id.tv_pay_price)));
        Host.idleFor(50);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls and idles so the holder at that position is bound before it is looked up.
        list.scrollToPosition(position);
        Host.idleFor(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
