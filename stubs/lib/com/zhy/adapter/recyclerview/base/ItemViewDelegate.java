// Replacement for base-rvadapter's base.ItemViewDelegate (library not served by any registry); written from this
// app's callers. One row kind of a MultiItemTypeAdapter.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
