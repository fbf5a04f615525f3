/*
 * Holds a province name and its cities. getCity returns a new empty list when the field is
 * missing, so the province, city and district tree can be walked without null checks.
 */
package com.solratra.leya.my_leya.entity;

import com.solratra.leya.base.entity.BaseModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 省, with its cities. Read from the region file by AppUtil.getAddress.
 */
public class AddressBean extends BaseModle {
    private String         name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city == null ? new ArrayList<CityBean>() : city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }
}
