package com.solratra.leya.utils.net.entity;

/**
 * The "resultStatus" of every reply. 1000 is success; message is what the app shows otherwise.
 */
public class ResultStatusBean {
    private int    code;
    private String message;

    public ResultStatusBean() {
    }

    public ResultStatusBean(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
