/*
 * A search bar that either acts as a button opening the search screen or, after setRealSearchView,
 * becomes an input with a cancel button. Clicks on the scan icon, the bar and cancel all go to one
 * onClick that switches on the view id.
 */
package com.solratra.leya.utils.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solratra.leya.R;
import com.solratra.leya.utils.UIHelper;

public class SearchView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    public SearchView(Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_view, this);
        // Cancel gets its listener only in setRealSearchView.
        findViewById(R.id.iv_scan).setOnClickListener(this);
        findViewById(R.id.rl_search_view).setOnClickListener(this);
    }

    /**
     * 将中间的信息部分改成搜索框 和 取消字样
     */
    public void setRealSearchView() {
        findViewById(R.id.iv_info).setVisibility(View.GONE);
        View cancel= findViewById(R.id.tv_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);
        findViewById(R.id.et_input).setVisibility(View.VISIBLE);

        View searchView=findViewById(R.id.rl_search_view);
        RelativeLayout.LayoutParams relativeParams= (LayoutParams) searchView.getLayoutParams();
        // Ending the bar at the start of the cancel button keeps the two from overlapping once
        // cancel is visible.
        relativeParams.addRule( RelativeLayout.START_OF ,R.id.tv_cancel );
        searchView.setLayoutParams(relativeParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_scan://扫一扫
                UIHelper.showScanActivity(context);
                break;
            case R.id.rl_search_view://普通搜索栏，打开搜索页面
                // Once setRealSearchView has shown the input, tapping the bar opens nothing.
                if (findViewById(R.id.et_input).getVisibility() != View.VISIBLE) {
                    UIHelper.showSearchActivity(context);
                }
                break;
            // The context must be an Activity for this cast; cancel behaves like the back key.
            case R.id.tv_cancel://右侧的取消 按钮
                ((Activity)context).onBackPressed();
                break;
        }
    }
}
