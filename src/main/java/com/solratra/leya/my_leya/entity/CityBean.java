/*
 * Holds a city name and its district names as plain strings. getArea turns a missing list into a
 * fresh empty one, which is not stored.
 */
package com.solratra.leya.my_leya.entity;

import com.solratra.leya.base.entity.BaseModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 市, with the names of its districts.
 */
public class CityBean extends BaseModle {
    private String       name;
    private List<String> area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getArea() {
        return area == null ? new ArrayList<String>() : area;
    }

    public void setArea(List<String> area) {
        this.area = area;
    }
}
