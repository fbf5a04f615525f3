package com.solratra.leya.base.base_activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.view.dialog.DialogUtils;

import org.json.JSONObject;

/**
 * Base of the app's screens. onCreate sets the layout from intiLayout, then runs initView and
 * then initData, so initData can use every view initView has looked up.
 */
public abstract class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An immersive screen draws under a translucent status bar.
        if (isImmerse()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(intiLayout());
        initView();
        initData();
    }

    public abstract int intiLayout();

    public abstract void initView();

    public abstract void initData();

    protected abstract boolean isImmerse();

    public void showProgressDialog() {
        DialogUtils.showProgressDialog(this);
    }

    public void dismissProgressDialog() {
        DialogUtils.dismissProgressDialog(this);
    }

    /**
     * 请求购物车的数据
     */
    public void getCartCount() {
        if (BaseApplication.getInstance().isLogin()) {
            HubRequestHelper.getCartCount(this, new HubRequestHelper.OnDataBack<JSONObject>() {
                @Override
                public void onData(@NonNull JSONObject data, Boolean hasMore, String dataCount) {
                    // The count arrives in dataCount, not in data. A null dataCount leaves the stored
                    // count unchanged.
                    if (dataCount != null) {
                        BaseApplication.getInstance().setCartCount(Integer.valueOf(dataCount));
                    }
                }

                @Override
                public void onFail(ResultStatusBean bean) {

                }
            });
        } else {
            BaseApplication.getInstance().setCartCount(0);
        }
    }
}
