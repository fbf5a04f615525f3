package com.solratra.leya.home_page;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.home_page.activity.SearchActivity;
import com.solratra.leya.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Job: the home bar's search box opens search; each word confirmed with the keyboard's search joins the history,
     * which is hidden while empty and kept when the screen opens again; cancel closes. */
    @Test
    public void searchedWordsJoinTheHistory() throws Exception {
        Host.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_search_view).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_history_record).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_input).getVisibility());
        activity.findViewById(R.id.rl_search_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (String word : new String[]{"面霜", "口红"}) {
            EditText input = activity.findViewById(R.id.et_input);
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_history_record).getVisibility());
        assertEquals("口红", ((TextView) ((ViewGroup) activity.findViewById(R.id.fl_history_records)).getChildAt(1)).getText().toString());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ViewGroup tags = again.findViewById(R.id.fl_history_records);
        assertEquals(2, tags.getChildCount());
        assertEquals("面霜", ((TextView) tags.getChildAt(0)).getText().toString());
        again.findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
    }
}
