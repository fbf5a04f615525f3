/*
 * Follows a category from the main screen's category tab to its product list and then into a
 * product. Tapping a first-level row reloads the second level. A second-level tap starts
 * CategoryListActivity with both category ids as extras. That same intent is replayed to build the
 * list screen, where a row tap starts GoodsDetailActivity with the product id.
 */
package com.solratra.leya.category;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.category.activity.CategoryListActivity;
import com.solratra.leya.home_page.activity.GoodsDetailActivity;
import com.solratra.leya.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    /** A second-level category tapped in the category tab lists its products; a tap opens the product. */
    @Test
    public void aCategoryTapListsItsProducts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_category).performClick();
        RecyclerView first = main.findViewById(R.id.rv_first_level), second = main.findViewById(R.id.rv_second_level);
        // The first category's second level has four rows. Tapping the second first-level row, id
        // 2, brings it down to three.
        Host.idleUntil(() -> second.getChildCount() == 4);
        first.getChildAt(1).performClick();
        Host.idleUntil(() -> second.getChildCount() == 3);
        assertEquals("口红", text(second.getChildAt(0), android.R.id.text1));
        second.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("FIRST_LEVEL_CATEGORY_ID"));
        assertEquals("21", intent.getStringExtra("SECOND_LEVEL_CATEGORY_ID"));

        // Built from the exact intent the tap started, so the two ids asserted above are the ones
        // the list screen loads with.
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Host.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("丝绒口红", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("￥129", text(list.getChildAt(0), R.id.tv_product_price));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("PRODUCT_ID"));
    }
}
