/*
 * Holds a list of search history records. When no list was set, getList returns a new empty list
 * on each call, so items added to it are not kept.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordListBean extends BaseModle {

    private List<HistoryRecordBean> list;

    public List<HistoryRecordBean> getList() {
        return list == null ? new ArrayList<HistoryRecordBean>() : list;
    }

    public void setList(List<HistoryRecordBean> list) {
        this.list = list;
    }
}
