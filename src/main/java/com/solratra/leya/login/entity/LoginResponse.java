/*
 * Carries a login reply holding the user payload and a separate temporary token; setUserToken
 * copies that token into the user.
 */
package com.solratra.leya.login.entity;

import com.solratra.leya.base.entity.BaseResponse;

public class LoginResponse extends BaseResponse {
    private UserBean data;
    private String    tempToken;

    public UserBean getData() {
        return data;
    }

    public void setUserToken() {
        // Does nothing when no user is set, so call it only after data has been filled in.
        if (data != null) {
            data.setToken(tempToken);
        }
    }

    public void setData(UserBean data) {
        this.data = data;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }
}
