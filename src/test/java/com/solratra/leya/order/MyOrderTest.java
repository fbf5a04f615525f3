/*
 * Tests the order list screen, whose tabs are pager fragments filtered by order status. Orders are
 * placed through PlacedOrder.place, and server.setOrderStatus moves them to a given status. open
 * builds the screen on a given tab and stores it in the activity field, which tab, tag and list
 * then read. list waits until the pager has added the fragment, found by the tag the pager gives
 * it. row scrolls first, so positions beyond the first screen can be read. Paging is driven by
 * synthetic pull-up gestures on the list's parent.
 */
package com.solratra.leya.order;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solratra.leya.R;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.activity.MyOrderActivity;
import com.solratra.leya.order.activity.OrderDetailActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.payment.activity.PaymentTypeActivity;
import com.solratra.leya.utils.EventBusNotice;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    private ShopServer server;
    /**
     * Set by open, so open must run before tab, tag or list.
     */
    private MyOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        Host.logInNewUser();
    }

    /** Opened on "to pay": the order's row, pay, the detail, cancel; then the "all" tab loads when shown. */
    @Test
    public void myOrders() {
        OrderBean order = PlacedOrder.place("10101").get(0);
        // Position 1 is the 待付款 tab in this test.
        open(1);
        RecyclerView list = list(1);
        Host.idleUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("订单号：" + order.getOrderCode(), text(row, R.id.tv_order_code));
        assertEquals("待付款", text(row, R.id.tv_order_status));
        assertEquals("保湿面霜", text(row, R.id.tv_name));

        // The pay button and a tap on the row start two different screens, and both carry the same
        // ORDER_CODE.
        row.findViewById(R.id.tv_pay_btn).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getOrderCode(), pay.getStringExtra("ORDER_CODE"));
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderCode(), detail.getStringExtra("ORDER_CODE"));

        row.findViewById(R.id.tv_cancel_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        View noData = activity.getSupportFragmentManager().findFragmentByTag(tag(1)).getView().findViewById(R.id.ll_no_data);
        // After the cancel is confirmed, the order leaves the to-pay tab and the no-data view
        // shows.
        Host.idleUntil(() -> noData.getVisibility() == View.VISIBLE);

        // The 全部 tab loads only when shown, and the cancelled order appears there.
        tab("全部").performClick();
        RecyclerView all = list(0);
        Host.idleUntil(() -> all.getChildCount() == 1);
        assertEquals("已取消", text(all.getChildAt(0), R.id.tv_order_status));
    }

    /** Each status shows its own text and buttons, and a tab asks for its own statuses only. */
    @Test
    public void rowsFollowTheirStatus() {
        List<OrderBean> orders = PlacedOrder.place("10101", "10401", "10102");
        // Sets one status per order; the 待收货 tab later holds only orders.get(1), the one set to
        // 20.
        server.setOrderStatus(orders.get(0).getOrderCode(), 10);
        server.setOrderStatus(orders.get(1).getOrderCode(), 20);
        server.setOrderStatus(orders.get(2).getOrderCode(), 40);
        open(0);
        RecyclerView list = list(0);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View row = row(list, 0);
        assertEquals("已完成", text(row, R.id.tv_order_status));
        // A completed status is shown in its selected state.
        assertTrue(row.findViewById(R.id.tv_order_status).isSelected());
        row = row(list, 1);
        assertEquals("待收货", text(row, R.id.tv_order_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_complete_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_cancel_btn).getVisibility());
        row = row(list, 2);
        assertEquals("待发货", text(row, R.id.tv_order_status));
        assertEquals(View.GONE, row.findViewById(R.id.tv_pay_btn).getVisibility());

        tab("待收货").performClick();
        // Position 3 is the 待收货 tab, which asks the server only for its own status.
        RecyclerView receiving = list(3);
        Host.idleUntil(() -> receiving.getChildCount() == 1);
        assertEquals("订单号：" + orders.get(1).getOrderCode(), text(receiving.getChildAt(0), R.id.tv_order_code));
    }

    /** 50 orders a page: a pull up at the end of the list appends the next page, also after a failed one; a reload or a cancel starts again from the first. */
    @Test
    public void pullUpLoadsTheNextPage() throws Exception {
        // 51 orders, one more than the page size of 50, so the second page holds one row.
        String[] skus = new String[51];
        Arrays.fill(skus, "10101");
        PlacedOrder.place(skus);
        open(0);
        RecyclerView list = list(0);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 50);
        // Scrolls to the last row, so the pull-up counts as a load-more at the end of the list.
        list.scrollToPosition(49);
        Host.idleFor(100);
        // A pull while the server is down fails with a toast; the next pull still fetches page 2,
        // so a failed page does not move the page counter.
        Host.whileServerDown(() -> {
            pullUp((View) list.getParent());
            Host.idleUntil(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        pullUp((View) list.getParent());
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 51);
        // A refresh event reloads from the first page, leaving 50 rows.
        EventBus.getDefault().post(new EventBusNotice.refreshOrderList(""));
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 50);

        list.scrollToPosition(49);
        Host.idleFor(100);
        pullUp((View) list.getParent());
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 51);
        row(list, 0).findViewById(R.id.tv_cancel_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // A cancel also reloads from the first page, dropping the row of page 2.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 50);
        assertEquals("已取消", text(row(list, 0), R.id.tv_order_status));
    }

    /**
     * Sends down, two moves and up, 20 ms apart, from 10 px above the bottom to 400 px higher; for
     * a height of 800, y runs 790, 690, 390, 390.
     */
    private static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y - 100, y - 400, y - 400};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    /**
     * Returns the first tab whose text matches, so each title must be unique among the tabs.
     */
    private View tab(String title) {
        ArrayList<View> tabs = new ArrayList<>();
        activity.findViewById(R.id.slideTabLayout).findViewsWithText(tabs, title, View.FIND_VIEWS_WITH_TEXT);
        return tabs.get(0);
    }

    private void open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("POSITION", position);
        activity = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    /**
     * The pager adapter tags each fragment by the pager id and position, and this rebuilds that
     * tag to find a tab's fragment.
     */
    private String tag(int position) {
        return "android:switcher:" + R.id.viewPager + ":" + position;
    }

    private RecyclerView list(int position) {
        // The pager adds fragments asynchronously, so the method waits until the fragment exists
        // before reading its view.
        Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag(position)) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag(position)).getView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls and idles 50 ms, so the holder for the position is created and bound before it
        // is read.
        list.scrollToPosition(position);
        Host.idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
