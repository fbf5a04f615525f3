/*
 * Robolectric tests of the payment choice screen and the payment result screen for one order of
 * SKU 10101, placed in setUp. Outcomes come from the server's order status, which tests set
 * directly, and from ShadowPayTask, whose static paying hook runs during the next Alipay attempt
 * and answers success. WeChat is reached either through the screen's own check, which finds no
 * WeChat installed, or by building WXPayEntryActivity from an answer sent through the WeChat SDK.
 * Screens started by a tested screen are built from the recorded intents to keep following the
 * flow.
 */
package com.solratra.leya.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.PlacedOrder;
import com.solratra.leya.order.activity.OrderDetailActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.payment.activity.PaymentSuccessActivity;
import com.solratra.leya.payment.activity.PaymentTypeActivity;
import com.solratra.leya.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static com.solratra.leya.host.Host.click;
import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Used to change order statuses in the middle of a test.
     */
    private ShopServer server;
    /**
     * The order from setUp; its code, total and bean feed the payment screen.
     */
    private OrderBean order;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        Host.logInNewUser();
        // One unit of 10101, so the total is 99.00.
        order = PlacedOrder.place("10101").get(0);
    }

    @Test
    public void wechatThenAlipayLeavesOrderUnpaid() {
        Activity pay = paymentType();
        click(pay.findViewById(R.id.cb_wechatpay));
        click(pay.findViewById(R.id.tv_ok));
        // With no WeChat installed, the WeChat choice stops at this toast and the screen stays
        // open.
        Host.idleUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        click(pay.findViewById(R.id.cb_alipay));
        // The two checkboxes are exclusive: choosing Alipay unchecks WeChat.
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_wechatpay)).isChecked());
        click(pay.findViewById(R.id.tv_ok));
        // With paying unset, the Alipay attempt does not end paid, so the screen toasts a cancel,
        // finishes and opens the order detail.
        Host.idleUntil(pay::isFinishing);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The detail still offers pay, since the order stayed unpaid.
        Host.idleUntil(() -> shown.findViewById(R.id.tv_buy).getVisibility() == View.VISIBLE);
    }

    /** An Alipay attempt answered paid opens the payment result: the order's points, receiver and amount, and the
     * user's points total with an earlier paid order's. The result of an unpaid order reads as failed. */
    @Test
    public void alipayPaidOpensThePaymentResult() {
        // Opened before any payment, this order's result reads as failed.
        Activity unpaid = result(new Intent().putExtra("ORDER_CODE", order.getOrderCode()));
        Host.idleUntil(() -> "支付失败".equals(text(unpaid, R.id.tv_title_status)));
        // A second order, of 10401, is given the same status the paying hook sets, so its points
        // count toward the user's total.
        server.setOrderStatus(PlacedOrder.place("10401").get(0).getOrderCode(), 10);
        // Runs inside the next payV2 call, just before ShadowPayTask answers success, so the
        // server shows the new status by the time the attempt ends.
        ShadowPayTask.paying = () -> server.setOrderStatus(order.getOrderCode(), 10);

        Activity pay = paymentType();
        click(pay.findViewById(R.id.cb_alipay));
        click(pay.findViewById(R.id.tv_ok));
        Host.idleUntil(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent shown = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), shown.getComponent().getClassName());
        Activity paid = result(shown);
        Host.idleUntil(() -> "支付成功".equals(text(paid, R.id.tv_title_status)));
        // Points earned equal the 99.00 paid; the current 228 is 99 plus the 129 that the earlier
        // 10401 order added.
        assertEquals("获得积分：99", text(paid, R.id.tv_get_points));
        assertEquals("张三", text(paid, R.id.tv_name));
        assertEquals("￥99.00", text(paid, R.id.tv_product_price));
        assertEquals("当前积分：228", text(paid, R.id.tv_current_points));
        click(paid.findViewById(R.id.tv_show_order_detail));
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderCode(), detail.getStringExtra("ORDER_CODE"));
        click(paid.findViewById(R.id.tv_buy_more));
        // Buying more returns to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    /** WeChat's pay answer, handed to WXPayEntryActivity through the WeChat SDK's channel with WeChat's token, ends
     * the attempt: paid opens the payment result. */
    @Test
    public void wechatPaidAnswerOpensThePaymentResult() {
        Activity pay = paymentType();
        // The status is set before the answer is sent, so the order already shows as paid when
        // WeChat's answer ends the attempt.
        server.setOrderStatus(order.getOrderCode(), 10);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        // The answer is written into a Bundle in the form the SDK reads it from.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = pay.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        // send only starts an activity, which Robolectric records; the entry activity is built
        // from that intent, and create alone is enough for it to handle the answer.
        MMessageActV2.send(pay, args);
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).create().get();
        // The entry activity hands the answer on and finishes at once.
        assertTrue(entry.isFinishing());
        Host.idleUntil(pay::isFinishing);
        Intent shown = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), shown.getComponent().getClassName());
        // The result screen is opened for the same order code.
        assertEquals(order.getOrderCode(), shown.getStringExtra("ORDER_CODE"));
    }

    @Test
    public void noChoiceDoesNothingAndRefusalsAreToasted() {
        Activity pay = paymentType();
        click(pay.findViewById(R.id.tv_ok));
        // With neither method chosen, confirming does nothing: after 300 ms of idling there is no
        // toast and no started screen.
        Host.idleFor(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // The status changes before the attempt, so the payment is refused with a toast and the
        // screen stays open.
        server.setOrderStatus(order.getOrderCode(), 10);
        click(pay.findViewById(R.id.cb_alipay));
        click(pay.findViewById(R.id.tv_ok));
        Host.idleUntil(() -> "该订单当前不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // A code the server holds no order for, so the result screen toasts 订单不存在.
        result(new Intent().putExtra("ORDER_CODE", "20000101000000" + "9999"));
        Host.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Activity paymentType() {
        // The extras are those the order screens send: code, total and the whole bean.
        Intent intent = new Intent().putExtra("ORDER_CODE", order.getOrderCode())
                .putExtra("TOTAL_FEE", order.getTotalPrice()).putExtra("ORDER_BEAN", order);
        return Robolectric.buildActivity(PaymentTypeActivity.class, intent).setup().get();
    }

    private static Activity result(Intent intent) {
        return Robolectric.buildActivity(PaymentSuccessActivity.class, intent).setup().get();
    }
}
