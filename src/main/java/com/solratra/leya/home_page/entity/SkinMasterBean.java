/*
 * Pairs a category label with its list of HotBeautyBean articles.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 护肤达人: one category with its articles.
 */
public class SkinMasterBean extends BaseModle {
    private String              category;
    private List<HotBeautyBean> articles;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<HotBeautyBean> getArticles() {
        // A missing list reads as a new empty list, so callers can iterate without a null check;
        // the empty list is not stored back.
        return articles == null ? new ArrayList<HotBeautyBean>() : articles;
    }

    public void setArticles(List<HotBeautyBean> articles) {
        this.articles = articles;
    }
}
