/*
 * Base fragment that inflates its layout once into cacheView and keeps returning that same view,
 * running the subclass's initView hook only on that first inflation. Subclasses supply the layout
 * and setup through getLayoutId and initView, and findViewById searches the cached view. It also
 * offers progress-dialog wrappers and two cart requests whose callbacks either show a toast or
 * store the cart count on the application instance.
 */
package com.solratra.leya.base.base_fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.dialog.DialogUtils;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    /**
     * Root view inflated on the first onCreateView and returned again on later calls; findViewById
     * depends on it being set.
     */
    protected View cacheView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view created earlier is returned as is, so initView runs once per fragment instance
        // even when the view is requested again.
        if (cacheView == null) {
            cacheView = inflater.inflate(getLayoutId(), container, false);
            initView(cacheView);
        }
        return cacheView;
    }

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    /**
     * @return false   Activity不处理，  ture  Fragment截获后处理
     */
    public boolean onBackPressed() {
        // By default the activity handles Back; a subclass returns true when it has consumed the
        // press itself.
        return false;
    }


    public void showProgressDialog() {
        DialogUtils.showProgressDialog(getActivity());
    }

    public void dismissProgressDialog() {
        DialogUtils.dismissProgressDialog(getActivity());
    }

    /**
     * Looks up within cacheView, so it only works after onCreateView has set that view.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return cacheView.findViewById(id);
    }

    /**
     * 添加至购物车
     *
     * @param goodsId 商品id
     * @param skuId   商品skuId
     */
    protected void cartAdd(String goodsId, String skuId) {
        // On success only a fixed success message is shown; the returned data is not read.
        HubRequestHelper.cartAdd(getActivity(), goodsId, skuId, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject data, Boolean hasMore, String dataCount) {
                ToastHelper.showToast(getActivity(), BaseApplication.getInstance().getString(R.string.cart_add_success));
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                ToastHelper.showToast(getActivity(), bean.getMessage());
            }
        });
    }


    /**
     * 请求购物车的数据
     */
    public void getCartCount() {
        // Logged-out users get a count of 0 directly, without any request.
        if (BaseApplication.getInstance().isLogin()) {
            HubRequestHelper.getCartCount(getActivity(), new HubRequestHelper.OnDataBack<JSONObject>() {
                @Override
                public void onData(@NonNull JSONObject data, Boolean hasMore, String dataCount) {
                    // The count arrives in dataCount, not in data. A null dataCount leaves the stored
                    // count unchanged.
                    if (dataCount != null) {
                        BaseApplication.getInstance().setCartCount(Integer.valueOf(dataCount));
                    }
                }

                // A failed request leaves the stored cart count as it was.
                @Override
                public void onFail(ResultStatusBean bean) {

                }
            });
        } else {
            BaseApplication.getInstance().setCartCount(0);
        }
    }
}
