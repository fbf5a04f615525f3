/*
 * Response entity that adds a single payment package string to the fields it inherits from
 * BaseResponse.
 */
package com.solratra.leya.payment.entity;

import com.solratra.leya.base.entity.BaseResponse;

public class WechatPayResponse extends BaseResponse {
    private String wxPayPackage;

    public String getWxPayPackage() {
        return wxPayPackage;
    }

    public void setWxPayPackage(String wxPayPackage) {
        this.wxPayPackage = wxPayPackage;
    }
}
