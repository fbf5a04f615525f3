/*
 * Shows the user's coupons in one of two modes chosen by the TYPE extra. Mode 0 lists coupons
 * passed in the intent and lets the user pick at most one. Confirming posts the pick on the
 * EventBus and closes the screen. Mode 4 requests coupons available for the RELATED_ID item and
 * lets each be claimed. A successful claim repeats the request, so the list is redrawn.
 */
package com.solratra.leya.coupon.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.BaseListActivity;
import com.solratra.leya.coupon.entity.UserCouponBean;
import com.solratra.leya.order.entity.Coupon;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 优惠券列表页
 */

public class CouponListActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Coupons passed in through the COUPON_LIST extra for mode 0. onCreate reads its size in that
     * mode, so the extra must be present when TYPE is 0.
     */
    List<UserCouponBean> couponBeanList;
    /**
     * Read from the TYPE extra and defaults to 0. Value 0 selects the pick-one list; value 4 loads
     * coupons that can be claimed.
     */
    private int type;
    private String relatedId;
    /**
     * The claim-mode adapter keeps this same instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<Coupon> availableCouponList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(R.layout.activity_actionbar);

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.coupon));
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);

        setNoDataText(getResources().getString(R.string.no_more_coupons));
        setNoDataImageRes(R.mipmap.coupon_empty_ic);
        setEnableLoadmore(false);
        setEnableRefresh(false);

        // type is only assigned in setAdapter, so this check relies on setAdapter having run
        // before this point.
        if (type == 0) {
            findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_right)).setText(getResources().getString(R.string.ok));
            findViewById(R.id.tv_right).setOnClickListener(this);
            // Mode 0 already holds its data, so no request is made; the empty view and the adapter
            // are updated directly.
            setNoDataView(couponBeanList.size() == 0);
            notifyAdapter();
        } else if (type == 4) {
            // Only type 4 starts a request; any other nonzero type shows the claim adapter over an
            // empty list.
            availableCoupons(relatedId, 4);
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The extras are read here because the adapter is built from couponBeanList and type,
        // which onCreate also uses later.
        type = getIntent().getIntExtra("TYPE", 0);
        relatedId = getIntent().getStringExtra("RELATED_ID");
        couponBeanList = (List<UserCouponBean>) getIntent().getSerializableExtra("COUPON_LIST");

        availableCouponList = new ArrayList<>();

        if (type == 0) {
            return new CommonAdapter<UserCouponBean>(this, R.layout.item_coupon, couponBeanList) {
                @Override
                protected void convert(ViewHolder holder, UserCouponBean bean, int position) {
                    holder.getView(R.id.ll_coupon_root).setSelected(true);
                    holder.setVisible(R.id.checkbox, true);
                    holder.getView(R.id.checkbox).setSelected(bean.isSelected());
                    // Keeps at most one coupon selected. Example: A is selected and B is tapped,
                    // so every bean is cleared and B becomes selected. Tapping B again only flips
                    // B back to unselected, leaving none selected.
                    holder.getView(R.id.checkbox).setOnClickListener(v -> {
                        if (!bean.isSelected()) {
                            for (UserCouponBean bean2 : couponBeanList) {
                                bean2.setSelected(false);
                            }
                        }
                        bean.setSelected(!bean.isSelected());
                        notifyDataSetChanged();
                    });
                    holder.setText(R.id.tv_amount, bean.getCoupon().getAmount());
                    holder.setText(R.id.tv_name, bean.getCoupon().getName());
                    holder.setText(R.id.tv_description, "有效期至" + bean.getExpireTime());
                }
            };
        } else {
            return new CommonAdapter<Coupon>(this, R.layout.item_coupon, availableCouponList) {
                @Override
                protected void convert(ViewHolder holder, Coupon coupon, int position) {
                    holder.getView(R.id.ll_coupon_root).setSelected(true);
                    // Claim mode shows a claim button instead of the checkbox used in mode 0.
                    holder.setVisible(R.id.tv_get_coupon, true);

                    holder.setText(R.id.tv_amount, coupon.getAmount());
                    holder.setText(R.id.tv_name, coupon.getName());
                    holder.setText(R.id.tv_description, "有效期：" + coupon.getValidDays() + "天");
                    holder.getView(R.id.tv_get_coupon).setOnClickListener(v -> takeCoupon(String.valueOf(coupon.getId())));
                }
            };
        }
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return null;
    }

    /**
     * Returns the first selected coupon. If none is selected, it returns a new bean whose id is
     * "-1", so callers always get a non-null value.
     */
    private UserCouponBean getSelectedUserCoupon() {
        for (UserCouponBean bean : couponBeanList) {
            if (bean.isSelected()) {
                return bean;
            }
        }

        UserCouponBean bean = new UserCouponBean();
        bean.setId("-1");
        return bean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // The receiver gets either the chosen coupon or the "-1" bean meaning no coupon
                // was chosen.
                EventBus.getDefault().post(new EventBusNotice.refreshCouponList("", getSelectedUserCoupon()));
                finish();
                break;
        }
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    /**
     * 获取可用优惠券
     *
     * @param workId     关联id
     * @param couponType 优惠券类型
     */
    private void availableCoupons(String workId, int couponType) {
        showProgressDialog();

        // The request uses the paging state from the base list class together with the given
        // related id and coupon type.
        HubRequestHelper.availableCoupons(this, workId, couponType, getPage(), getSize(), new HubRequestHelper.OnDataBack<List<Coupon>>() {
            @Override
            public void onData(@NonNull List<Coupon> couponList, Boolean hasMore, String dataCount) {
                dismissProgressDialog();

                // Page 1 replaces the list and later pages append to it; a null result empties the
                // list.
                if (couponList != null) {
                    if (getPage() == 1) {
                        availableCouponList.clear();
                    }
                    availableCouponList.addAll(couponList);
                } else {
                    availableCouponList.clear();
                }
                finishRefresh();
                finishLoadmore();
                setNoDataView(availableCouponList.size() == 0);
                notifyAdapter();
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                dismissProgressDialog();

                ToastHelper.showToast(CouponListActivity.this, bean.getMessage());
                finishRefresh();
                finishLoadmore();
                setNoDataView(availableCouponList.size() == 0);
                notifyAdapter();
            }
        });
    }

    /**
     * 领取优惠券
     *
     * @param couponId 优惠券id (availableCoupons接口返回的id参数)
     */
    final void takeCoupon(String couponId) {
        showProgressDialog();

        HubRequestHelper.takeCoupon(this, couponId, new HubRequestHelper.OnDataBack<JSONObject>() {
            @Override
            public void onData(@NonNull JSONObject jsonObject, Boolean hasMore, String dataCount) {
                dismissProgressDialog();
                ToastHelper.showToast(CouponListActivity.this, "领取成功");
                // Reloads with the same related id and type 4 so the list shows the state after
                // the claim.
                availableCoupons(relatedId,4);
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                dismissProgressDialog();
                ToastHelper.showToast(CouponListActivity.this, bean.getMessage());
            }
        });
    }
}
