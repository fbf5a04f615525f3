/*
 * Extends BaseResponse with one string field, tempToken, which stays null when absent.
 */
package com.solratra.leya.login.entity;

import com.solratra.leya.base.entity.BaseResponse;

public class ChangePasswordBean extends BaseResponse {
    private String tempToken;

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }
}
