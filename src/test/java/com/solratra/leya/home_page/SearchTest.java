/*
 * Walks the search flow against the local server. The main screen's search bar opens
 * SearchActivity, and words are confirmed through the editor's search action. Each confirmation is
 * expected to start a CategoryListActivity, which is built and then waited on until its rows load.
 * A second SearchActivity built from the same intent shows that the history survives a new screen.
 * Robolectric only records the activities a tap starts, so each one is built by hand from the
 * captured intent.
 */
package com.solratra.leya.home_page;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.category.activity.CategoryListActivity;
import com.solratra.leya.home_page.activity.GoodsDetailActivity;
import com.solratra.leya.home_page.activity.SearchActivity;
import com.solratra.leya.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** The home bar's search box opens search; each word confirmed with the keyboard's search joins the history,
     * which is hidden while empty and kept when the screen opens again, and opens its matching products, whose rows
     * open the product; a word matching nothing shows the empty view; cancel closes. */
    @Test
    public void searchedWordsJoinTheHistory() throws Exception {
        Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_search_view).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // With no history yet, the delete-history row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_history_record).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_input).getVisibility());
        // Tapping the bar inside the search screen must start nothing, unlike the same id on the
        // main screen.
        activity.findViewById(R.id.rl_search_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        EditText input = activity.findViewById(R.id.et_input);
        // An empty box confirmed with search starts no list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
        List<CategoryListActivity> results = new ArrayList<>();
        for (String word : new String[]{"霜", "香水"}) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(CategoryListActivity.class.getName(), list.getComponent().getClassName());
            // Built right away but not idled yet, so their server replies are awaited further
            // down.
            results.add(Robolectric.buildActivity(CategoryListActivity.class, list).setup().get());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_history_record).getVisibility());
        // Child 1 holds the second word, so tags are expected in the order they were searched.
        assertEquals("香水", ((TextView) ((ViewGroup) activity.findViewById(R.id.fl_history_records)).getChildAt(1)).getText().toString());

        CategoryListActivity found = results.get(0);
        RecyclerView rows = found.findViewById(R.id.recyclerView);
        // The first word's list should come back with three rows; idling runs the main looper
        // until the reply lands.
        Host.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("霜", text(found, R.id.tv_title));
        assertEquals("保湿面霜 紧致眼霜 香氛护手霜", text(rows.getChildAt(0), R.id.tv_title) + " " + text(rows.getChildAt(1), R.id.tv_title) + " " + text(rows.getChildAt(2), R.id.tv_title));
        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the second product, expected to carry id 109 as a string extra.
        assertEquals("109", detail.getStringExtra("PRODUCT_ID"));
        CategoryListActivity none = results.get(1);
        // The second word matches no product, so the empty view should become visible.
        Host.idleUntil(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无商品", text(none, R.id.tv_no_datas));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ViewGroup tags = again.findViewById(R.id.fl_history_records);
        // Two words searched give two tags, with the first word first.
        assertEquals(2, tags.getChildCount());
        assertEquals("霜", ((TextView) tags.getChildAt(0)).getText().toString());
        again.findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
    }
}
