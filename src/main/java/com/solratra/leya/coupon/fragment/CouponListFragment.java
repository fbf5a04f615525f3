/*
 * Lists the user's coupons for one status tab. The tab index comes from the POSITION argument, and
 * each refresh requests status index + 1 from the server. Results go into a list the adapter
 * shares. Page 1 replaces the list, later pages append, and the server's hasMore flag switches
 * load-more on or off. Success and failure both end in notifyView, which closes the refresh and
 * load-more indicators and redraws.
 */
package com.solratra.leya.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.base_fragment.BaseListFragment;
import com.solratra.leya.coupon.entity.UserCouponBean;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseListFragment {

    /**
     * The adapter wraps this exact instance, so it is filled with clear and addAll and never
     * reassigned.
     */
    private List<UserCouponBean> couponList;
    private int position;

    @Override
    protected void initView() {
        // The list is created here so it already exists when the adapter is built from it.
        couponList = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("POSITION");
        }
    }

    @Override
    protected void initData() {
        // Each request asks for up to 50 coupons per page.
        setSize(50);
        setNoDataText(getResources().getString(R.string.no_more_coupons));
        setNoDataImageRes(R.mipmap.coupon_empty_ic);

        autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Converts the zero-based tab index to the server's status: tab 0 requests status 1
        // (unused), tab 1 status 2 (used), tab 2 status 3 (expired).
        couponList(position + 1);
    }

    @Override
    protected RecyclerView.OnScrollListener setOnScrollListener() {
        return null;
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        return new CommonAdapter<UserCouponBean>(getActivity(), R.layout.item_coupon, couponList) {
            @Override
            protected void convert(ViewHolder holder, UserCouponBean couponBean, int position) {
                holder.setText(R.id.tv_amount, couponBean.getCoupon().getAmount());
                holder.setText(R.id.tv_name, couponBean.getCoupon().getName());
                holder.setText(R.id.tv_description, "有效期至" + couponBean.getExpireTime());
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return null;
    }

    /**
     * 优惠券列表
     *
     * @param status 1：未使用；2：已使用；3：已失效
     */
    private void couponList(int status) {
        HubRequestHelper.couponList(getActivity(), status, getPage(), getSize(),
                new HubRequestHelper.OnDataBack<List<UserCouponBean>>() {
                    @Override
                    public void onData(@NonNull List<UserCouponBean> data, Boolean hasMore, String dataCount) {
                        dismissProgressDialog();

                        // Page 1 replaces the contents and later pages append; for example, a
                        // second page of 20 after a first page of 50 gives 70 rows. A null result
                        // empties the list.
                        if (data != null) {
                            if (getPage() == 1) {
                                couponList.clear();
                            }
                            couponList.addAll(data);
                        } else {
                            couponList.clear();
                        }
                        // Load-more stays enabled only while the server reports that more pages
                        // exist.
                        setEnableLoadmore(hasMore);
                        notifyView();
                    }

                    @Override
                    public void onFail(ResultStatusBean bean) {
                        dismissProgressDialog();
                        ToastHelper.showToast(getActivity(), bean.getMessage());
                        // On failure the current rows are kept and only the indicators and empty
                        // view are updated.
                        notifyView();
                    }
                });
    }


    /**
     * Shared ending for success and failure. It closes both indicators, shows the empty view when
     * the list is empty, and redraws the adapter.
     */
    private void notifyView() {
        finishRefresh();
        finishLoadmore();
        setNoDataView(couponList.size() == 0);
        notifyAdapter();
    }

}
