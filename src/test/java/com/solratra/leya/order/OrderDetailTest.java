/*
 * Robolectric tests of the order detail screen, run against the in-process shop server that Host
 * starts before each test, with a freshly logged-in user. Each test places orders through
 * PlacedOrder and may change an order's status on the server. It then opens OrderDetailActivity
 * for one order code through open, which waits until the list holds three rows: address, the
 * order's single line and the footer. row scrolls a position into view so that its holder exists
 * before its views are read. Assertions follow the screen's buttons into started intents, the
 * clipboard, dialogs and toasts.
 */
package com.solratra.leya.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solratra.leya.R;
import com.solratra.leya.WebViewActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.activity.OrderDetailActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.payment.activity.PaymentTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Kept so tests can change an order's status on the server after the order is placed.
     */
    private ShopServer server;
    private OrderDetailActivity activity;
    /**
     * The detail list, set by open and read by row, so open must run before any row call.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        // Logging in after the server starts lets PlacedOrder place orders as this user.
        Host.logInNewUser();
    }

    /** A shipped order: address, lines, totals and tracking number; the logistics page; both numbers copied. */
    @Test
    public void shippedOrder() {
        String code = PlacedOrder.place("10101").get(0).getOrderCode();
        // The status changes before open, so the first load already shows the tracking number, the
        // logistics link and the complete button instead of cancel.
        server.setOrderStatus(code, 20);
        open(code);
        assertEquals("张三", text(row(0), R.id.tv_name));
        assertEquals("广东省深圳市南山区科技园1号", text(row(0), R.id.tv_address));
        assertEquals("保湿面霜", text(row(1), R.id.tv_name));
        assertEquals("x1", text(row(1), R.id.tv_count));
        // Footer row at position 2, holding the order number, the tracking number and both copy
        // buttons.
        View foot = row(2);
        assertEquals(code, text(foot, R.id.tv_order_id));
        // The tracking number shown is SF followed by the order code; a code C shows as SFC.
        assertEquals("SF" + code, text(foot, R.id.tv_order_freight_fee));
        assertEquals("实付款：￥99.00", text(activity, R.id.tv_total_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_complete_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_cancel).getVisibility());

        activity.findViewById(R.id.tv_logistics).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The logistics URL carries the carrier code SF and the same tracking number as its query.
        assertTrue(web.getStringExtra("WEB_URL").endsWith("/#/wapp/logistics?expCode=SF&expNo=SF" + code));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy replaces the primary clip, so the second check sees only the tracking number.
        foot.findViewById(R.id.tv_copy).performClick();
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        foot.findViewById(R.id.tv_copy_shipping_no).performClick();
        assertEquals("SF" + code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the latest toast can be read; both copies show this same text.
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    /** An unpaid order offers pay and cancel; cancel asks first; a cancel the server refuses is toasted. */
    @Test
    public void payAndCancelAnUnpaidOrder() {
        // Two orders: the first is cancelled on this screen, and the second is used for a cancel
        // the server refuses.
        List<OrderBean> orders = PlacedOrder.place("10101", "10102");
        String code = orders.get(0).getOrderCode();
        open(code);
        // At the status an order has when placed, no logistics link is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_logistics).getVisibility());
        activity.findViewById(R.id.tv_buy).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(code, pay.getStringExtra("ORDER_CODE"));
        // One unit of 10101 gives the fee as two-decimal text, 99.00.
        assertEquals("99.00", pay.getStringExtra("TOTAL_FEE"));

        // Cancel only opens a confirm dialog; the request goes out from its positive button.
        activity.findViewById(R.id.tv_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits for the reload after the server accepts the cancel; pay and cancel are then both
        // hidden.
        Host.idleUntil(() -> activity.findViewById(R.id.tv_cancel).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_buy).getVisibility());

        String paid = orders.get(1).getOrderCode();
        open(paid);
        // The screen loaded while the order could still be cancelled, and the status changes only
        // afterwards, so the button is still visible but the server refuses and the screen toasts.
        server.setOrderStatus(paid, 10);
        activity.findViewById(R.id.tv_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.idleUntil(() -> "该订单无法取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ORDER_CODE", code);
        // setup runs create, start and resume, so the activity begins loading the order at once.
        activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // The count of three fits an order with a single line, which is why open suits the orders
        // placed here.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    private View row(int position) {
        // Holders exist only for laid-out positions; scrolling and then idling 50 ms gives layout
        // time, otherwise the lookup below returns null and itemView throws NullPointerException.
        list.scrollToPosition(position);
        Host.idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
