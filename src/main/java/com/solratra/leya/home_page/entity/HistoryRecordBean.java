/*
 * Wraps one search keyword; getWord gives an empty string instead of null, so callers need no null
 * check.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

public class HistoryRecordBean extends BaseModle {

    /**
     * 搜索关键词
     */
    private String word;

    public String getWord() {
        return word == null ? "" : word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
