/*
 * Hosts a ShoppingCartFragment as the screen's content with the fragment's back arrow turned on.
 * When the screen is destroyed it posts a cart refresh event.
 */
package com.solratra.leya.shopping_cart.activity;

import android.os.Bundle;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.shopping_cart.fragment.ShoppingCartFragment;
import com.solratra.leya.utils.EventBusNotice;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车
 */

public class ShoppingCartActivity extends CommonActivity {

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle b = new Bundle();
        // With SHOW_BACK_BTN true, the fragment shows its back arrow, and that arrow calls
        // onBackPressed on this activity.
        b.putBoolean("SHOW_BACK_BTN", true);
        fragment.setArguments(b);
        // commitAllowingStateLoss lets the replace go through even if state has already been
        // saved, instead of throwing.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any ShoppingCartFragment still registered on the default bus gets refreshCart and
        // reloads its cart list from the server.
        EventBus.getDefault().post(new EventBusNotice.refreshCart(""));

    }
}
