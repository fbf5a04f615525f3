/*
 * Lists the user's delivery addresses in a refreshable list with swipe menus, a bottom button to
 * add an address and a swipe-right item to delete one. onCreate registers for EventBus and loads
 * the first page, and pull-to-refresh resets the page and reloads. The add and edit screens
 * trigger reloads through the two EventBus subscribers. Each server reply updates addressList,
 * which is shared with AddressAdapter, and notifyView then toggles the empty view, ends the
 * refresh animations and redraws. When the screen is opened with ACTIVITY_TYPE 0, tapping a row
 * hands the address back to the order flow.
 */
package com.solratra.leya.my_leya.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.BaseSwipeListActivity;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址管理
 */
public class AddressManagerActivity extends BaseSwipeListActivity implements View.OnClickListener {
    /**
     * Created in setAdapter and passed by reference to AddressAdapter, so changes made here appear
     * after notifyAdapter.
     */
    private List<UserAddress> addressList;
    int                       activityType;//0 从order调起   4从平常调起

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the add and edit screens can trigger
        // reloads while this activity lives.
        EventBus.getDefault().register(this);
        // Defaults to 4 when the launching intent carries no type.
        activityType = getIntent().getIntExtra("ACTIVITY_TYPE", 4);
        setActionBar(R.layout.activity_actionbar);
        ((TextView) getActionBarLayout().findViewById(R.id.tv_title)).setText(getResources().getString(R.string.address_manage));
        getActionBarLayout().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        getActionBarLayout().findViewById(R.id.iv_back).setOnClickListener(this);

        setBottomLayout(R.layout.bottom_layout_address_manager);
        getBottomLayout().findViewById(R.id.ll_add_address).setOnClickListener(this);

        setNoDataImageRes(R.mipmap.address_empty_ic);
        setNoDataText(getResources().getString(R.string.address_no_data));

        // Loading more is off and the page size is 100, so the whole list is expected to come back
        // in one request.
        setEnableLoadmore(false);
        setSize(100);
        getAddressList(getPage(), getSize());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        resetPage();
        getAddressList(getPage(), getSize());
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return null;
    }

    @Override
    protected SwipeMenuCreator setSwipeMenuCreator() {
        // Each row gets a single red delete item on the right, 80dp wide and as tall as the row.
        return (swipeLeftMenu, swipeRightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(AddressManagerActivity.this).setWidth(AppUtil.dip2px(AddressManagerActivity.this, 80)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setText("删除").setTextColor(AddressManagerActivity.this.getResources().getColor(R.color.white)).setBackgroundColor(AddressManagerActivity.this.getResources().getColor(R.color.color_ff4d4d));
            swipeRightMenu.addMenuItem(deleteItem);
        };
    }

    @Override
    protected SwipeMenuItemClickListener setSwipeMenuItemClickListener() {
        return menuBridge -> {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            // The address id is turned into a string by concatenation. The same adapter position
            // picks the id and the entry to remove once the server confirms.
            deleteAddress(addressList.get(adapterPosition).getId() + "", adapterPosition);
        };
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        addressList = new ArrayList<>();
        return new AddressAdapter(this, this, R.layout.item_address_manager, addressList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_add_address:
                UIHelper.showNewAddressActivity(this, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Written by AddressAdapter just before it opens the editor for that row.
     */
    int updatePosition; //将被更改的地址下标

    private void notifyView() {
        // Called after every load reply and each successful delete, so the refresh indicators stop
        // and the empty view tracks the list size.
        setNoDataView(addressList.size() == 0);
        finishRefresh();
        finishLoadmore();
        notifyAdapter();
    }

    private void getAddressList(int page, int size) {
        HubRequestHelper.addressList(this, page, size, new HubRequestHelper.OnDataBack<List<UserAddress>>() {
            @Override
            public void onData(@NonNull List<UserAddress> userAddresses, Boolean hasMore, String dataCount) {
                if (userAddresses != null) {
                    // On page 1 the old entries are dropped before the reply is added, so a reload
                    // replaces the list rather than duplicating it; on other pages the reply is
                    // appended.
                    if (getPage() == 1) {
                        addressList.clear();
                    }
                    addressList.addAll(userAddresses);
                }
                notifyView();
            }

            @Override
            public void onFail(ResultStatusBean result) {
                ToastHelper.showToast(AddressManagerActivity.this, result.getMessage());
                notifyView();
            }
        });
    }

    private void deleteAddress(String addressId, int adpterPosition) {
        HubRequestHelper.deleteAddress(this, addressId, new HubRequestHelper.OnDataBack<OrderBean>() {
            @Override
            public void onData(@NonNull OrderBean orderBean, Boolean hasMore, String dataCount) {
                // The entry is removed locally only after the server reports success; on failure
                // the list stays as it was and only a toast is shown.
                addressList.remove(adpterPosition);
                notifyView();
            }

            @Override
            public void onFail(ResultStatusBean result) {
                ToastHelper.showToast(AddressManagerActivity.this, result.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAddressManager(EventBusNotice.refreshAddressManager refreshAddressManager) {  //添加后刷新
        // Reloads with the current page without resetting it, so whether the list is replaced
        // depends on the page-1 check in the reply handler.
        getAddressList(getPage(), getSize());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatehAddressManager(EventBusNotice.updatehAddressManager updatehAddressManager) {
        // An edited address triggers the same reload as an added one.
        getAddressList(getPage(), getSize());
    }
}
