package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * Last row of the order form: whether the purchase terms are accepted.
 */
public class BottomCheckBoxBean extends BaseModle {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
