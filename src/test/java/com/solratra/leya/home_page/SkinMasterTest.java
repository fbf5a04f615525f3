/*
 * Checks SkinMasterActivity's TYPE values 0 to 3 against the local server. The open helper builds
 * the screen with a TYPE extra and waits until the list holds the expected row count. Type 0 is
 * paged by pulling up, once with the server stopped and once after it is back. Types 1 and 2 show
 * product rows, and type 3 shows article groups with nested lists.
 */
package com.solratra.leya.home_page;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solratra.leya.R;
import com.solratra.leya.WebViewActivity;
import com.solratra.leya.base.BaseApplication;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinMasterTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every screen gets a fresh EventBus and the local environment.
        Host.startServer();
    }

    /**
     * Waits on the adapter's item count, which counts every row and not only those laid out on
     * screen; rows must equal the exact total, or the wait times out after ten seconds.
     */
    private static SkinMasterActivity open(int type, int rows) {
        Intent intent = new Intent(BaseApplication.getInstance(), SkinMasterActivity.class).putExtra("TYPE", type);
        SkinMasterActivity activity = Robolectric.buildActivity(SkinMasterActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return activity;
    }

    /** Each type's list from its call, paged, also after a failed page; a tap opens the product or the article. */
    @Test
    public void eachTypeListsItsItemsAndATapOpensThem() throws Exception {
        SkinMasterActivity all = open(0, 10);
        RecyclerView list = all.findViewById(R.id.recyclerView);
        // A pull while the server is stopped should fail with the network error toast; the server
        // is started again even if the step throws.
        Host.whileServerDown(() -> {
            HomePageTest.pull(list, true);
            Host.idleUntil(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
        });
        HomePageTest.pull(list, true);
        // The retried pull must bring the count from 10 to 12, so the page that failed is
        // requested again.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // Scrolling back and idling lays out the first row again before it is tapped.
        list.scrollToPosition(0);
        Host.idleFor(50);
        list.getChildAt(0).findViewById(R.id.rl_root).performClick();
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("PRODUCT_ID"));

        assertEquals("保湿面霜", text(((RecyclerView) open(1, 4).findViewById(R.id.recyclerView)).getChildAt(0), R.id.tv_title));
        assertEquals("氨基酸洁面乳", text(((RecyclerView) open(2, 4).findViewById(R.id.recyclerView)).getChildAt(0), R.id.tv_title));

        SkinMasterActivity articles = open(3, 3);
        View category = ((RecyclerView) articles.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("护肤课堂", text(category, R.id.tv_article_title));
        ((RecyclerView) category.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.rl_article_root).performClick();
        Intent web = shadowOf(articles).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18600/article/2", web.getStringExtra("WEB_URL"));
    }
}
