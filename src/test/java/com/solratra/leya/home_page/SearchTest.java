package com.solratra.leya.home_page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.home_page.activity.SearchActivity;
import com.solratra.leya.home_page.entity.HistoryRecordBean;
import com.solratra.leya.home_page.entity.HistoryRecordListBean;
import com.solratra.leya.utils.shared_preferences.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Job: the history block is hidden without records and shows one tag per stored record, with its word; cancel closes. */
    @Test
    public void historyShowsTheStoredRecordsAndCancelCloses() {
        SearchActivity empty = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.ll_delete_history_record).getVisibility());

        List<HistoryRecordBean> records = new ArrayList<>();
        for (String word : new String[]{"面霜", "口红"}) {
            HistoryRecordBean record = new HistoryRecordBean();
            record.setWord(word);
            records.add(record);
        }
        HistoryRecordListBean history = new HistoryRecordListBean();
        history.setList(records);
        SharedPreferencesUtil.saveHistoryRecord(BaseApplication.getInstance(), history);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_history_record).getVisibility());
        ViewGroup tags = activity.findViewById(R.id.fl_history_records);
        assertEquals(2, tags.getChildCount());
        assertEquals("口红", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_input).getVisibility());
        activity.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
