package com.solratra.leya.base.entity;

import com.solratra.leya.utils.net.entity.ResultStatusBean;

/**
 * Base of the beans that model a whole reply, "resultStatus" included.
 */
public class BaseResponse {
    private ResultStatusBean resultStatus;

    public ResultStatusBean getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(ResultStatusBean resultStatus) {
        this.resultStatus = resultStatus;
    }
}
