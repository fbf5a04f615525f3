package com.solratra.leya.utils;

import android.view.View;

/**
 * Button callback of the popups. The view carries what was picked in its tag.
 */
public interface OnBtnClickListener {
    void OnBtnClick(View view, int type);
}
