/*
 * Checks the three tabs of MyCouponActivity after the new user takes coupons 1 and 2 and places an
 * order that spends coupon 2. Each tab is a fragment page in a view pager. page finds a page by
 * the tag FragmentPagerAdapter gives it, and only expects that page's list to hold a single row. A
 * page may not exist yet when asked for, so only and the final check first wait for it to appear.
 */
package com.solratra.leya.coupon;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solratra.leya.R;
import com.solratra.leya.coupon.activity.MyCouponActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.OrderSetup;
import com.solratra.leya.order.PlacedOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.logInNewUser();
    }

    /** Coupons 1 and 2 taken, 2 spent on an order: "unused" lists 1, "used" lists 2, "expired" none. */
    @Test
    public void myCoupons() {
        OrderSetup.coupon("1");
        OrderSetup.coupon("2");
        PlacedOrder.place(true, "10101");

        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)).setup().get();
        View unused = only(activity, 0);
        assertEquals("新人专享券", text(unused, R.id.tv_name));
        assertEquals("10", text(unused, R.id.tv_amount));
        // The unused coupon shows an expiry date in yyyy-MM-dd form rather than a number of days.
        assertTrue(text(unused, R.id.tv_description).matches("有效期至\\d{4}-\\d{2}-\\d{2}"));
        tab(activity, "已使用").performClick();
        assertEquals("面霜专享券", text(only(activity, 1), R.id.tv_name));
        tab(activity, "已失效").performClick();
        // The expired page has no rows, so its empty view ll_no_data is expected to be visible.
        Host.idleUntil(() -> page(activity, 2) != null
                && page(activity, 2).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    private static View page(MyCouponActivity activity, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; for example,
        // position 1 is the used tab.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    private static View only(MyCouponActivity activity, int position) {
        Host.idleUntil(() -> page(activity, position) != null);
        RecyclerView list = page(activity, position).findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    /**
     * Finds a tab by its title text and takes the first match; the three titles differ, so one
     * match is expected.
     */
    private static View tab(MyCouponActivity activity, String title) {
        ArrayList<View> tabs = new ArrayList<>();
        activity.findViewById(R.id.slideTabLayout).findViewsWithText(tabs, title, View.FIND_VIEWS_WITH_TEXT);
        return tabs.get(0);
    }
}
