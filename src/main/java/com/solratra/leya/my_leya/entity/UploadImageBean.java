/*
 * Extends BaseResponse with one string field, cdnImgUrl, which is returned as is and may be null.
 */
package com.solratra.leya.my_leya.entity;

import com.solratra.leya.base.entity.BaseResponse;

public class UploadImageBean extends BaseResponse {
    private String cdnImgUrl;

    public String getCdnImgUrl() {
        return cdnImgUrl;
    }

    public void setCdnImgUrl(String cdnImgUrl) {
        this.cdnImgUrl = cdnImgUrl;
    }
}
