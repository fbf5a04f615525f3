package com.solratra.leya.payment.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * The "data" of the Alipay order request: body is the order string handed to Alipay.
 */
public class AliPayResponse extends BaseModle {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
