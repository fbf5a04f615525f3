/*
 * Shows the logged-in user's cart in a swipe-to-delete list and drives every change through
 * HubRequestHelper. cartList is the one list shared with the adapter: fetches, deletes and
 * selection changes edit it in place only after the server succeeds. Each success or failure path
 * then calls notifyView, which stops the refresh spinner, toggles the empty view and bottom bar,
 * recomputes the selection totals and redraws the rows. cartType switches the screen between
 * checkout mode and an edit mode in which the bottom button deletes the selected items. The
 * fragment listens on EventBus for cart reload and bottom-bar refresh events, and it posts a cart
 * count event each time the bottom bar is recomputed.
 */
package com.solratra.leya.shopping_cart.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_fragment.BaseSwipeListFragment;
import com.solratra.leya.shopping_cart.adapter.ShoppingCartAdapter;
import com.solratra.leya.shopping_cart.entity.CartBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.item_decoration.DefaultItemDecoration;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.popup.CombinationPopup;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */

public class ShoppingCartFragment extends BaseSwipeListFragment implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {
    /**
     * Read from the SHOW_BACK_BTN argument; only when true is the back arrow shown and wired to
     * this click handler.
     */
    private boolean showBackBtn;
    /**
     * Handed to the adapter in setAdapter and only mutated in place afterwards, so the adapter
     * always sees the current items. It must exist before setAdapter runs, or the adapter gets
     * null.
     */
    private List<CartBean> cartList;
    /**
     * 1001 is checkout mode, with the price shown and the order button; 1002 is edit mode, where
     * the bottom button deletes the selected items.
     */
    private int cartType;
    private CombinationPopup popup;

    @Override
    protected void initDataSource() {
        Bundle b = getArguments();
        if (b != null) {
            showBackBtn = b.getBoolean("SHOW_BACK_BTN");
        }

        // The null guard keeps an existing list, and with it the adapter's reference, if this runs
        // again.
        if (cartList == null) cartList = new ArrayList<>();
        cartType = 1001;//1001 获取订单；1002 批量删除
    }

    @Override
    protected void initData() {
        // Registration is paired with the unregister in onDestroy; the two @Subscribe methods only
        // receive events in between.
        EventBus.getDefault().register(this);

        setSize(100);
        // With load-more off, the list is filled only by the initial load, pull-to-refresh and
        // refreshCart events.
        setEnableLoadmore(false);
        setActionBar(R.layout.activity_actionbar);
        if (showBackBtn) {
            getActionBarLayout().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
            getActionBarLayout().findViewById(R.id.iv_back).setOnClickListener(this);
        }
        popup = new CombinationPopup(getActivity());
        getActionBarLayout().findViewById(R.id.tv_right).setOnClickListener(this);
        ((TextView) getActionBarLayout().findViewById(R.id.tv_right)).setText(getResources().getString(R.string.edit));

        setBottomLayout(R.layout.bottom_layout_shopping_cart);
        // The bar starts hidden; notifyView shows it once cartList has items.
        setBottomLayoutHidden(true);

        findViewById(R.id.tv_order).setOnClickListener(this);
        findViewById(R.id.cb_total).setOnClickListener(this);

        ((ShoppingCartAdapter) getAdapter()).setOnItemClickListener(this);
        // The cart is fetched only for a logged-in user; otherwise the list stays empty until a
        // refresh.
        if (BaseApplication.getInstance().isLogin()) {
            getCartList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // The new fetch ends in notifyView, which calls finishRefresh to stop the spinner started
        // by the pull.
        getCartList();
    }

    @Override
    protected SwipeMenuCreator setSwipeMenuCreator() {
        // Adds one red "delete" item, 80dp wide and full row height, to the right-side swipe menu
        // of every row.
        return (swipeLeftMenu, swipeRightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setWidth(AppUtil.dip2px(getActivity(), 80))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white))
                    .setBackgroundColor(getResources().getColor(R.color.color_ff4d4d));
            swipeRightMenu.addMenuItem(deleteItem);
        };

    }

    @Override
    protected SwipeMenuItemClickListener setSwipeMenuItemClickListener() {
        // The creator adds a single item, so any menu tap deletes the swiped row; direction and
        // menu position do not change the result.
        return (menuBridge) -> {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            List<Integer> cartIds = new ArrayList<>();
            // Cart ids are kept as strings in CartBean and parsed to Integer for the request; a
            // non-numeric id throws NumberFormatException.
            cartIds.add(Integer.valueOf(cartList.get(adapterPosition).getId()));
            cartDelete(cartIds);
        };
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        return new ShoppingCartAdapter(getActivity(), cartList);
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        return new DefaultItemDecoration(getActivity(), padding);
    }

    /**
     * True hides the bar and false shows it.
     */
    private void setBottomLayoutHidden(boolean isHide) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        if (!isHide) {
            getBottomLayout().findViewById(R.id.ll_shopping_cart_bottom_layout).setVisibility(View.VISIBLE);
        } else {
            getBottomLayout().findViewById(R.id.ll_shopping_cart_bottom_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 设置不同购物车状态下，布局显示
     */
    private void setBottomLayoutType() {
        // Checkout mode shows the price block, labels the button "get order" and the action bar
        // "edit". Edit mode hides the price block and relabels them "delete selected" and
        // "complete".
        if (cartType == 1001) {
            getBottomLayout().findViewById(R.id.ll_price_layout).setVisibility(View.VISIBLE);
            ((TextView) getBottomLayout().findViewById(R.id.tv_order)).setText(getResources().getString(R.string.get_order));
            ((TextView) getActionBarLayout().findViewById(R.id.tv_right)).setText(getResources().getString(R.string.edit));
        } else {
            getBottomLayout().findViewById(R.id.ll_price_layout).setVisibility(View.GONE);
            ((TextView) getBottomLayout().findViewById(R.id.tv_order)).setText(getResources().getString(R.string.delete_selected));
            ((TextView) getActionBarLayout().findViewById(R.id.tv_right)).setText(getResources().getString(R.string.complete));
        }
    }

    /**
     * 获取购物车商品列表
     */
    private void getCartList() {
        HubRequestHelper.getCartList(getActivity(), new HubRequestHelper.OnDataBack<List<CartBean>>() {

            @Override
            public void onData(@NonNull List<CartBean> data, Boolean hasMore, String dataCount) {
                getCartCount();
                if (data != null) {
                    // Only a first-page result clears the list; other pages append to it.
                    if (isFirstPage()) {
                        cartList.clear();
                    }

                    cartList.addAll(data);
                }

                // Runs on both success and failure so the refresh spinner always stops and the UI
                // matches cartList.
                notifyView();
            }

            @Override
            public void onFail(ResultStatusBean statusBean) {
                ToastHelper.showToast(getActivity(), statusBean.getMessage());
                notifyView();
            }
        });
    }

    /**
     * 删除购物车商品
     */
    private void cartDelete(List<Integer> cartIds) {
        HubRequestHelper.cartDelete(getActivity(), cartIds, new HubRequestHelper.OnDataBack<List<CartBean>>() {
            @Override
            public void onData(@NonNull List<CartBean> data, Boolean hasMore, String dataCount) {
                // Maps each Integer id sent to the server back to the bean whose String id
                // matches, stopping at the first match. For example, ids [5, 9] pick the beans
                // with ids "5" and "9", and removeAll then drops them from the shared list.
                List<CartBean> delCmb = new ArrayList<>();
                for (int delCartId : cartIds) {
                    for (CartBean cartBean : cartList) {
                        if (String.valueOf(delCartId).equals(cartBean.getId())) {
                            delCmb.add(cartBean);
                            break;
                        }
                    }
                }
                cartList.removeAll(delCmb);
                notifyView();

                getCartCount();

                // A batch delete made in edit mode returns the screen to checkout mode once the
                // server confirms it.
                if (cartType == 1002) {
                    cartType = 1001;
                    setBottomLayoutType();
                }
            }

            @Override
            public void onFail(ResultStatusBean statusBean) {
                ToastHelper.showToast(getActivity(), statusBean.getMessage());
                notifyView();
            }
        });
    }

    /**
     * 选中或取消商品
     *
     * @param cartIds
     * @param action  1 选中；2 取消
     * @param pos
     */
    private void cartSelect(List<Integer> cartIds, String action, int pos) {
        HubRequestHelper.cartSelect(getActivity(), cartIds, action, new HubRequestHelper.OnDataBack<JSONArray>() {
            @Override
            public void onData(@NonNull JSONArray data, Boolean hasMore, String dataCount) {
                // pos -1 comes from the select-all checkbox and updates every row; any other pos
                // updates only that row. Action "1" sets status "20" (selected), and any other
                // action sets "10".
                if (pos != -1) {
                    if (action.equals("1")) {
                        cartList.get(pos).setStatus("20");
                    } else {
                        cartList.get(pos).setStatus("10");
                    }
                } else {
                    if (action.equals("1")) {
                        for (CartBean bean : cartList) {
                            bean.setStatus("20");
                        }
                    } else {
                        for (CartBean bean : cartList) {
                            bean.setStatus("10");
                        }
                    }

                }
                notifyView();
            }

            @Override
            public void onFail(ResultStatusBean statusBean) {
                // The redraw puts the checkboxes back to the unchanged status.
                ToastHelper.showToast(getActivity(), statusBean.getMessage());
                notifyView();
            }
        });
    }

    /**
     * 整体界面刷新
     */
    private void notifyView() {
        // The order matters: the bottom bar is shown or hidden before its totals are recomputed,
        // and the adapter is redrawn last so every checkbox matches its bean's status.
        finishRefresh();
        setNoDataView(cartList.size() == 0);
        setBottomLayoutHidden(cartList.size() == 0);
        setBottomLayoutUI();
        notifyAdapter();
    }

    /**
     * 底部布局部分界面刷新
     */
    private void setBottomLayoutUI() {
        // Counts the items with status "20" and adds each one's getPrice value. For example, two
        // selected items priced "12.5" and "7.5" give a count of 2 and a total of 20.0, which
        // AppUtil.subZeroAndDot formats for display. The select-all box is checked when the count
        // equals the list size, which is also true for an empty list while the bar is hidden.
        int selectSize = 0;
        Double totalPrice = 0d;
        for (CartBean bean : cartList) {
            if (bean.getStatus().equals("20")) {
                selectSize++;
                int piece = Integer.valueOf(bean.getQuantity());
                Double price = Double.valueOf(bean.getPrice());
                totalPrice += price;
            }
        }
        ((CheckBox) findViewById(R.id.cb_total)).setChecked(selectSize == cartList.size());
        ((CheckBox) findViewById(R.id.cb_total)).setText(getResources().getString(R.string.has_choice__, String.valueOf(selectSize)));
        ((TextView) findViewById(R.id.tv_total_price)).setText(getResources().getString(R.string.totoal_parice, AppUtil.subZeroAndDot(String.valueOf(totalPrice))));
        // With nothing selected, the order button is disabled and put into its selected state.
        findViewById(R.id.tv_order).setSelected(selectSize == 0);
        findViewById(R.id.tv_order).setEnabled(selectSize > 0);

        // An empty cart hides the edit button and forces checkout mode, so the screen cannot be
        // left in delete mode with nothing to delete.
        if (cartList.size() > 0) {
            getActionBarLayout().findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        } else {
            getActionBarLayout().findViewById(R.id.tv_right).setVisibility(View.GONE);
            cartType = 1001;
            setBottomLayoutType();
        }
        // Posted on every recompute, including when a refreshCartBottomUI event triggers it.
        EventBus.getDefault().post(new EventBusNotice.refreshCartCount(""));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        switch (view.getId()) {
            case R.id.checkbox://选中与取消购物车商品
                CartBean bean = cartList.get(pos);
                List<Integer> ids = new ArrayList<>();
                ids.add(Integer.valueOf(bean.getId()));
                // The checkbox has already toggled by the time the click arrives, so isChecked is
                // the new wanted state: checked sends "1", unchecked sends "2". Until the server
                // answers, the local status is unchanged.
                if (((CheckBox) view).isChecked()) {
                    cartSelect(ids, "1", pos);
                } else {
                    cartSelect(ids, "2", pos);
                }
                break;
            case R.id.sd_img://跳转到商品详情
            case R.id.click_view:
                // The image and click_view both open the goods detail page for the product's
                // skuId.
                UIHelper.showGoodsDetailActivity(getActivity(), cartList.get(pos).getProduct().getSkuId());
                break;
            case R.id.tv_product_combination:
                popup.showPopupDialog();
                break;
        }

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_right:
                // The right action-bar button flips between the two modes and relabels the bar and
                // buttons to match.
                if (cartType == 1001) {
                    cartType = 1002;
                } else {
                    cartType = 1001;
                }
                setBottomLayoutType();
                break;
            case R.id.cb_total://选中与取消底部选择全部商品
                // Sends every item's id with the box's new state, and pos -1 tells cartSelect to
                // update every row.
                List<Integer> cartIds = new ArrayList<>();
                for (CartBean bean : cartList) {
                    cartIds.add(Integer.valueOf(bean.getId()));
                }
                if (((CheckBox) v).isChecked()) {
                    cartSelect(cartIds, "1", -1);
                } else {
                    cartSelect(cartIds, "2", -1);
                }
                break;
            case R.id.tv_order:
                // tv_order is enabled only when at least one item is selected; in checkout mode it
                // opens the write-order page with the argument 1.
                if (cartType == 1001) {
                    //跳转到下单页面
                    UIHelper.showWriteOrderActivity(getActivity(), 1);
                } else {
                    // Edit mode collects the ids of the items with status "20" and deletes them in
                    // one request; cartDelete switches back to checkout mode on success.
                    List<Integer> cartIds1 = new ArrayList<>();
                    for (CartBean bean : cartList) {
                        if (bean.getStatus().equals("20")) {
                            cartIds1.add(Integer.valueOf(bean.getId()));
                        }
                    }
                    cartDelete(cartIds1);
                }
                break;
            default:
                break;
        }
    }



    /**
     * MAIN thread mode makes the reload, and the UI updates it leads to, start on the main thread
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCart(EventBusNotice.refreshCart event) {
        getCartList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onrefreshCartBottomUI(EventBusNotice.refreshCartBottomUI event) {
        // Recomputes the bottom bar from the current cartList without fetching from the server.
        setBottomLayoutUI();
    }

}
