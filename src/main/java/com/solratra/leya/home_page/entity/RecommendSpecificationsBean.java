/*
 * Groups the values of one specification under its name, each value being a
 * RecommendSpecificationValuesBean with its own selection flags.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格, e.g. 颜色, with its values. An unset value list reads as a new empty list.
 */
public class RecommendSpecificationsBean extends BaseModle {
    private String                                 name;
    private List<RecommendSpecificationValuesBean> specificationValues;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RecommendSpecificationValuesBean> getSpecificationValues() {
        // The fallback list is new on each call and never stored, so a caller that must change the
        // list needs to set one first.
        return specificationValues == null ?
                new ArrayList<RecommendSpecificationValuesBean>() : specificationValues;
    }

    public void setSpecificationValues(List<RecommendSpecificationValuesBean> specificationValues) {
        this.specificationValues = specificationValues;
    }
}
