/*
 * Drives the home list inside MainActivity against the host server. setUp waits until the list's
 * adapter holds 12 items. Taps on channels, banner pages and products are checked through the next
 * intent the activity started. pull fakes a finger drag on the list's parent view; it is used here
 * and by GoodsDetailTest to load more at the bottom or refresh at the top. Load-more also runs
 * with the server down, and then the list must stay as it was.
 */
package com.solratra.leya.home_page;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.WebViewActivity;
import com.solratra.leya.home_page.activity.GoodsDetailActivity;
import com.solratra.leya.home_page.activity.SkinMasterActivity;
import com.solratra.leya.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
    }

    /** Moves a finger along the list's refresh layout: up at the list's end loads more, down at its top refreshes. */
    static void pull(RecyclerView list, boolean up) {
        // Scrolls only when not at that edge yet: a row taller than the list would otherwise be brought to its top.
        if (list.canScrollVertically(up ? 1 : -1)) {
            list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
            Host.idleFor(100);
        }
        View layout = (View) list.getParent();
        // Five moves of 100 px each. A pull up ends 500 px above mid-height; a pull down ends 500
        // px below it.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, step = up ? -100 : 100;
        // All events share one timestamp; only their positions differ.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        // The finger lifts at the last move's position, which ends the drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 5 * step, 0));
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Banner, channels and recommendations load; taps open their screens; load-more ends in the "all loaded" row, also after a failed one. */
    @Test
    public void homeLoadsAndItsTapsOpenTheirScreens() throws Exception {
        View head = list.findViewHolderForAdapterPosition(0).itemView;
        RecyclerView channels = head.findViewById(R.id.rv_channle);
        // Five channels: index 2 opens SkinMasterActivity with TYPE 2, and index 4 opens a web
        // page with SHOW_BOTTOM set.
        assertEquals(5, channels.getChildCount());
        assertEquals("全部商品", text(channels.getChildAt(0), R.id.tv_channel_name));
        channels.getChildAt(2).performClick();
        Intent skinMaster = next();
        assertEquals(SkinMasterActivity.class.getName(), skinMaster.getComponent().getClassName());
        assertEquals(2, skinMaster.getIntExtra("TYPE", -1));
        channels.getChildAt(4).performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBooleanExtra("SHOW_BOTTOM", false));

        // The banner view's first child is its ViewPager, whose adapter holds three pages.
        ViewPager banner = (ViewPager) ((ViewGroup) head.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("101", next().getStringExtra("PRODUCT_ID"));

        // Adapter position 2 is a recommended product, here id 101.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = next();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("PRODUCT_ID"));

        Host.whileServerDown(() -> {
            pull(list, true);
            Host.idleUntil(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed load-more leaves 12 items. The next one brings the count to 15, and the last
        // item, at position 14, is the end-of-list row.
        assertEquals(12, list.getAdapter().getItemCount());
        pull(list, true);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(14);
        Host.idleFor(100);
        assertEquals("— 已经到底了 —", ((TextView) list.findViewHolderForAdapterPosition(14).itemView).getText().toString());

        // Pulling down refreshes the list back to 12 items.
        pull(list, false);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    /** A banner tap goes by its redirect type: 3 the main screen's category tab, 1 the web page of its address. */
    @Test
    public void bannerTapFollowsItsRedirectType() {
        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.banner)).getChildAt(0);
        // Page 1 has redirect type 3: it starts MainActivity again and the category tab shows.
        // Page 2 has type 1 and opens its address, the host server's own URL.
        page(banner, 1).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("category").isVisible());
        page(banner, 2).performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18600/", web.getStringExtra("WEB_URL"));
    }

    /**
     * After switching pages without animation, returns the page on screen. Pages sit side by side,
     * so the shown one is the child whose left edge equals the pager's scroll offset.
     */
    private static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        Host.idleFor(50);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No child at that offset means the requested page was not laid out.
        throw new AssertionError("no page " + position);
    }
}
