/*
 * Holds a user's address record. The setters for name, phone, zone, province, city, area and
 * address trim their input and keep null as null. The getters used for display return "" for null,
 * and the default flag returns "0", so joined address text never contains "null". id, userId,
 * zone, status and the time fields come back raw and may be null.
 */
package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseModle;

public class UserAddress extends BaseModle {

    private Integer id;
    private Integer userId;
    private String name;
    private String phone;
    private String zone;
    private String province;
    private String city;
    private String area;
    private String address;
    private String defaultFlag;
    private String status;
    private String createTime;
    private String updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        // Trimming means a name of only spaces is stored as "", which the checkout header treats
        // as no address.
        this.name = name == null ? null : name.trim();
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? null : phone.trim();
    }

    public String getZone() {
        // Unlike the other text getters, this one can return null.
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone == null ? null : zone.trim();
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province == null ? null : province.trim();
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city == null ? null : city.trim();
    }

    public String getArea() {
        return area == null ? "" : area;
    }

    public void setArea(String area) {
        this.area = area == null ? null : area.trim();
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address == null ? null : address.trim();
    }

    public String getDefaultFlag() {
        // An unset flag reads as "0", so the checkout header's comparison with "1" is false.
        return defaultFlag == null ? "0" : defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        // Stored as given, without trimming, so only the exact text "1" counts as the default
        // flag.
        this.defaultFlag = defaultFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
