// Replacement for SmartRefreshLayout 1.0.x's header.ClassicsHeader (library not served by any registry); written
// from this app's callers. A text line above the list that tells the pull state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        showState(false, false);
    }

    /** Called by SmartRefreshLayout as the pull goes on. */
    public void showState(boolean refreshing, boolean releaseToRefresh) {
        setText(refreshing ? "正在刷新..." : releaseToRefresh ? "释放立即刷新" : "下拉可以刷新");
    }
}
