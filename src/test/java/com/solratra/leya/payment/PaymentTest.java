package com.solratra.leya.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.PlacedOrder;
import com.solratra.leya.order.activity.OrderDetailActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.payment.activity.PaymentSuccessActivity;
import com.solratra.leya.payment.activity.PaymentTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private ShopServer server;
    private OrderBean order;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        Host.logInNewUser();
        order = PlacedOrder.place("10101").get(0);
    }

    @Test
    public void wechatThenAlipayLeavesOrderUnpaid() {
        Activity pay = paymentType();
        click(pay.findViewById(R.id.cb_wechatpay));
        click(pay.findViewById(R.id.tv_ok));
        Host.idleUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        click(pay.findViewById(R.id.cb_alipay));
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_wechatpay)).isChecked());
        click(pay.findViewById(R.id.tv_ok));
        Host.idleUntil(pay::isFinishing);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        Host.idleUntil(() -> shown.findViewById(R.id.tv_buy).getVisibility() == View.VISIBLE);
    }

    @Test
    public void paymentResult() {
        Activity unpaid = result(order.getOrderCode());
        Host.idleUntil(() -> "支付失败".equals(text(unpaid, R.id.tv_title_status)));

        server.setOrderStatus(order.getOrderCode(), 10);
        Activity paid = result(order.getOrderCode());
        Host.idleUntil(() -> "支付成功".equals(text(paid, R.id.tv_title_status)));
        assertEquals("获得积分：99", text(paid, R.id.tv_get_points));
        assertEquals("张三", text(paid, R.id.tv_name));
        assertEquals("￥99.00", text(paid, R.id.tv_product_price));
        click(paid.findViewById(R.id.tv_show_order_detail));
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderCode(), detail.getStringExtra("ORDER_CODE"));
        click(paid.findViewById(R.id.tv_buy_more));
        assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noChoiceDoesNothingAndRefusalsAreToasted() {
        Activity pay = paymentType();
        click(pay.findViewById(R.id.tv_ok));
        Host.idleFor(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        server.setOrderStatus(order.getOrderCode(), 10);
        click(pay.findViewById(R.id.cb_alipay));
        click(pay.findViewById(R.id.tv_ok));
        Host.idleUntil(() -> "该订单当前不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        result("20000101000000" + "9999");
        Host.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Activity paymentType() {
        Intent intent = new Intent().putExtra("ORDER_CODE", order.getOrderCode())
                .putExtra("TOTAL_FEE", order.getTotalPrice()).putExtra("ORDER_BEAN", order);
        return Robolectric.buildActivity(PaymentTypeActivity.class, intent).setup().get();
    }

    private static Activity result(String orderCode) {
        return Robolectric.buildActivity(PaymentSuccessActivity.class,
                new Intent().putExtra("ORDER_CODE", orderCode)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        Host.idleFor(50);
    }
}
