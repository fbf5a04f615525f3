// Replacement for SmartRefreshLayout 1.0.x's listener.OnLoadmoreListener (library not served by any registry);
// written from this app's callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
