/*
 * Defers a fragment's setup until its view exists and it is visible to the user, then runs
 * initView at most once.
 */
package com.solratra.leya.base.base_fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends BaseFragment {

    private boolean isViewCreated;
    private boolean isUIVisible;
    private boolean isFragmentInited;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike BaseFragment, inflation does not call initView here; lazyLoad does that later.
        if (cacheView == null) {
            cacheView = inflater.inflate(getLayoutId(), container, false);
        }
        return cacheView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // Covers the case where visibility was reported before the view existed.
        lazyLoad();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * 处理数据懒加载的逻辑
     */
    private void lazyLoad() {
        // Both flags must be set, in either order. After the first run they are cleared and
        // isFragmentInited blocks any later run, even if the view is created again.
        if (isViewCreated && isUIVisible && !isFragmentInited) {
            isFragmentInited = true;
            isViewCreated = false;
            isUIVisible = false;
            initView(cacheView);
        }
    }
}
