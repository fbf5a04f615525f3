/*
 * Holds a shipment's tracking name, code and number. Each getter returns "" for a null field, so
 * callers can test for emptiness without a null check.
 */
package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseModle;

public class LogisticsBean extends BaseModle {

    private String trackingName;
    private String trackingCode;
    private String trackingNo;

    public String getTrackingName() {
        return trackingName == null ? "" : trackingName;
    }

    public void setTrackingName(String trackingName) {
        this.trackingName = trackingName;
    }

    public String getTrackingCode() {
        return trackingCode == null ? "" : trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getTrackingNo() {
        return trackingNo == null ? "" : trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }
}
