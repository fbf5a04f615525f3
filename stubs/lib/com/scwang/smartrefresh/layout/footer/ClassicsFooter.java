// Replacement for SmartRefreshLayout 1.0.x's footer.ClassicsFooter (library not served by any registry); written
// from this app's callers. A text line below the list that tells the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        showState(false, false);
    }

    /** Called by SmartRefreshLayout as the pull goes on. */
    public void showState(boolean loading, boolean releaseToLoad) {
        setText(loading ? "正在加载..." : releaseToLoad ? "释放立即加载" : "上拉加载更多");
    }
}
