/*
 * Shows the product search screen with saved search history as tags. When the keyboard's search
 * key is pressed on a non-blank word, the trimmed word is appended to the history kept through
 * SharedPreferencesUtil. initData is then rerun to redraw the tags, and the category list for that
 * word is opened. initData reads the saved history each time, so the tags always reflect what was
 * last stored.
 */
package com.solratra.leya.home_page.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.home_page.entity.HistoryRecordBean;
import com.solratra.leya.home_page.entity.HistoryRecordListBean;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.shared_preferences.SharedPreferencesUtil;
import com.solratra.leya.utils.view.SearchView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * @Description 商品搜索
 */
public class SearchActivity extends CommonActivity {

    private TagFlowLayout historyRecords, hotSearch;
    private View historyRecordView;

    @Override
    public int intiLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initView() {
        ((SearchView) findViewById(R.id.search_view)).setRealSearchView();
        historyRecords = findViewById(R.id.fl_history_records);
        hotSearch = findViewById(R.id.fl_hot_search);
        historyRecordView = findViewById(R.id.ll_delete_history_record);
        // 键盘上的搜索：输入的关键词加入历史搜索记录，再重新显示记录，并打开该关键词的商品列表
        ((TextView) findViewById(R.id.et_input)).setOnEditorActionListener((v, actionId, event) -> {
            String word = v.getText().toString().trim();
            // Other editor actions and blank or whitespace-only input return false, leaving the
            // event to default handling and saving nothing.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || word.isEmpty()) {
                return false;
            }
            HistoryRecordListBean history = SharedPreferencesUtil.readHistoryRecord(this);
            // With no saved history yet, a new bean is created to hold the first record.
            if (history == null) {
                history = new HistoryRecordListBean();
            }
            List<HistoryRecordBean> list = history.getList();
            HistoryRecordBean record = new HistoryRecordBean();
            record.setWord(word);
            // Each search is appended at the end, so repeated words are stored again and the list
            // has no size limit here.
            list.add(record);
            history.setList(list);
            SharedPreferencesUtil.saveHistoryRecord(this, history);
            // Rereading from storage makes the new word appear as a tag before the category list
            // opens.
            initData();
            UIHelper.showCategoryListActivity(this, word);
            return true;
        });
    }

    @Override
    public void initData() {
        // 历史搜索记录
        HistoryRecordListBean bean = SharedPreferencesUtil.readHistoryRecord(this);
        if (bean == null) {
            // With nothing saved, the history row is hidden and the tag layout is left as it was.
            historyRecordView.setVisibility(View.GONE);
        } else {
            historyRecordView.setVisibility(View.VISIBLE);
            // A new adapter is set on each call, built from the list just read from storage.
            historyRecords.setAdapter(new TagAdapter<HistoryRecordBean>(bean.getList()) {
                @Override
                public View getView(FlowLayout parent, int position, HistoryRecordBean recordBean) {
                    // The inflated layout's root is cast to TextView, so that layout must have a
                    // TextView as its root.
                    TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(
                            R.layout.item_cupon, parent, false);
                    tv.setText(recordBean.getWord());
                    return tv;
                }
            });
        }


    }
}
