// Replacement for SmartRefreshLayout 1.0.x's listener.OnRefreshListener (library not served by any registry);
// written from this app's callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
