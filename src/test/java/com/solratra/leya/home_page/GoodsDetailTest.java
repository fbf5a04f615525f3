/*
 * Exercises GoodsDetailActivity against the host server. open starts the screen for a product id
 * and waits for its detail list to fill. The add and buy buttons open a spec cover (coverLayout)
 * whose list holds one row per spec, each with tappable values, and a quantity row last. With the
 * cover open and no SKU chosen, a second tap toasts a request to pick specs. Logged out, the cart
 * buttons go to LoginActivity. The home button posts setCurrentTab, which this class hears through
 * its own subscriber.
 */
package com.solratra.leya.home_page;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.coupon.activity.CouponListActivity;
import com.solratra.leya.home_page.activity.GoodsDetailActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.login.activity.LoginActivity;
import com.solratra.leya.order.activity.WriteOrderActivity;
import com.solratra.leya.utils.EventBusNotice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    private GoodsDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    private void open(String productId) {
        Intent intent = new Intent(BaseApplication.getInstance(), GoodsDetailActivity.class).putExtra("PRODUCT_ID", productId);
        activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Requires both an adapter and at least one laid-out row before any test reads rows.
        Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A short idle lets the work the click posted run before the next assertion.
        Host.idleFor(50);
    }

    private View cover() {
        return activity.findViewById(R.id.coverLayout);
    }

    /** Taps value i of spec row in the open spec cover. */
    private void choose(int row, int i) {
        RecyclerView specs = cover().findViewById(R.id.rv_choose_size);
        ((ViewGroup) specs.getChildAt(row).findViewById(R.id.fl_property)).getChildAt(i).performClick();
        Host.idleFor(50);
    }

    /** The quantity row, last in the spec cover. */
    private View countRow() {
        RecyclerView specs = cover().findViewById(R.id.rv_choose_size);
        // The quantity row is the adapter's last item, for example index 2 when there are two spec
        // rows. It is scrolled into view because only laid-out positions have a view holder.
        int last = specs.getAdapter().getItemCount() - 1;
        specs.scrollToPosition(last);
        Host.idleFor(50);
        return specs.findViewHolderForAdapterPosition(last).itemView;
    }

    private String coverText(int id) {
        return text(cover(), id);
    }

    /** A product's detail, kept when a refresh fails, its spec cover with the chosen SKU in the head, the quantity, add to cart, buy now. */
    @Test
    public void chooseASkuAddItToTheCartAndBuyIt() throws Exception {
        Host.logInNewUser();
        open("104");
        assertEquals("丝绒口红", text(activity, R.id.tv_name));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_count).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        int rows = list.getAdapter().getItemCount();
        // A pull-down refresh with the server down must toast the network error and keep every row
        // already shown; the row count checks that.
        Host.whileServerDown(() -> {
            HomePageTest.pull(list, false);
            Host.idleUntil(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(rows, list.getAdapter().getItemCount());

        // The first tap only opens the cover. The second tap, with nothing chosen, shows a toast
        // instead of adding.
        click(R.id.tv_add_cart);
        assertTrue(cover().isShown());
        // Before any choice the cover shows the price range over all SKUs, 129 to 199. Value 0 of
        // row 0 plus value 1 of row 1 picks the 199 SKU and its packaging fee.
        assertEquals("价格：￥129-199", coverText(R.id.tv_product_price));
        click(R.id.tv_add_cart);
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        choose(0, 0);
        choose(1, 1);
        assertEquals("价格：199", coverText(R.id.tv_product_price));
        assertEquals("包装费：￥10", coverText(R.id.tv_product_package_price));
        assertEquals("已选：正红 礼盒装 ", coverText(R.id.tv_choose_size));
        View quantity = countRow();
        quantity.findViewById(R.id.ll_right_btn).performClick();
        // The quantity starts at 1, so one tap on the right button gives 2.
        assertEquals("2", text(quantity, R.id.tv_count));

        click(R.id.tv_add_cart);
        Host.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add closes the cover and shows the cart badge. The badge reads 1 although 2
        // pieces were added, so it counts cart entries.
        assertFalse(cover().isShown());
        Host.idleUntil(() -> activity.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(activity, R.id.tv_count));

        click(R.id.tv_buy);
        assertTrue(cover().isShown());
        click(R.id.tv_buy);
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
        // Buy now starts the order screen with CART_TYPE 2 and closes the cover.
        assertEquals(2, order.getIntExtra("CART_TYPE", 0));
        assertFalse(cover().isShown());
    }

    /** The spec rules: a value no SKU pairs with the choice is locked, and the quantity stops at the SKU's stock. */
    @Test
    public void lockedValuesIgnoreTapsAndTheQuantityStopsAtTheStock() throws Exception {
        Host.logInNewUser();
        open("104");
        click(R.id.tv_buy);
        // Value 1 of row 0 pairs with no SKU that has value 1 of row 1, so that second tap is
        // ignored and the header still asks for a choice.
        choose(0, 1);
        choose(1, 1);
        assertEquals("请选择规格", coverText(R.id.tv_choose_size));
        choose(0, 0);
        choose(1, 1);
        assertEquals("已选：正红 礼盒装 ", coverText(R.id.tv_choose_size));
        View quantity = countRow();
        // Fifteen taps from 1 would reach 16 without a limit. Stopping at 15 with the out-of-stock
        // toast shows this SKU's stock is 15.
        for (int i = 0; i < 15; i++) {
            quantity.findViewById(R.id.ll_right_btn).performClick();
        }
        assertEquals("15", text(quantity, R.id.tv_count));
        assertEquals("商品无库存", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Set by the subscriber below once the test registers this instance; true when the posted tab
     * index is 0.
     */
    private boolean wentHome;

    @Subscribe
    public void onSetCurrentTab(EventBusNotice.setCurrentTab event) {
        wentHome = event.getPos() == 0;
    }

    /** Without a user the cart buttons ask for a login; the coupon row, share and home buttons do their part. */
    @Test
    public void theDetailsOtherButtons() {
        open("101");
        // With no user logged in, each of the three cart-related buttons starts LoginActivity with
        // POSITION -1 instead of acting.
        for (int id : new int[]{R.id.tv_add_cart, R.id.tv_buy, R.id.iv_cart}) {
            click(id);
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(-1, login.getIntExtra("POSITION", 0));
        }
        click(R.id.rl_get_coupon);
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("101", coupons.getStringExtra("RELATED_ID"));
        assertEquals(4, coupons.getIntExtra("TYPE", 0));

        click(R.id.tv_right);
        // Taps the share dialog's WeChat entry. Success is read from an onResult log under the
        // debug tag, not from anything on screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_wechat).performClick();
        Host.idleFor(50);
        assertTrue(ShadowLog.getLogsForTag("debug").stream().anyMatch(log -> log.msg.equals("onResult")));

        // Registered just before the home tap, so the setCurrentTab that the tap posts reaches
        // onSetCurrentTab.
        EventBus.getDefault().register(this);
        click(R.id.iv_home);
        assertTrue(wentHome);
        assertTrue(activity.isFinishing());
    }
}
