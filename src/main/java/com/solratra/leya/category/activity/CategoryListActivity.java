/*
 * Shows a paged product list, either the results for a search keyword or the products of a
 * category. super.onCreate lets BaseListActivity build the list and adapter, then onCreate reads
 * the extras, adds the action bar and empty-state text, and starts a refresh. Refresh and
 * load-more both set the page and call getProductList, which chooses the search or the category
 * request. One shared callback merges the reply into productList, toggles load-more and the empty
 * view, stops both indicators and refreshes the adapter.
 */
package com.solratra.leya.category.activity;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.BaseListActivity;
import com.solratra.leya.home_page.entity.RecommendListBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表: the products of one category, or of a search keyword, paged. A tap opens the product.
 */
public class CategoryListActivity extends BaseListActivity implements View.OnClickListener {
    private List<RecommendListBean> productList;
    /**
     * The two category ids are used only when no keyword is given.
     */
    private String firstLevelCategoryId;
    private String secondLevelCategoryId;
    /**
     * A non-null keyword switches both the request and the title to search mode.
     */
    private String keyword;

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs initView, where setAdapter creates productList. The extras are read only
        // afterwards, which is fine because they are first needed when a request is made.
        super.onCreate(savedInstanceState);
        firstLevelCategoryId = getIntent().getStringExtra("FIRST_LEVEL_CATEGORY_ID");
        secondLevelCategoryId = getIntent().getStringExtra("SECOND_LEVEL_CATEGORY_ID");
        keyword = getIntent().getStringExtra("KEYWORD");
        setActionBar(R.layout.activity_actionbar);
        getActionBarLayout().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        getActionBarLayout().findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) getActionBarLayout().findViewById(R.id.tv_title)).setText(keyword != null ? keyword : getResources().getString(R.string.category_goods));
        setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
        setNoDataText(getResources().getString(R.string.no_more_goods));
        setNoDataImageRes(R.mipmap.refund_empty_goods_ic);
        // This comes last so the ids and keyword are set before onRefresh reaches getProductList.
        autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        // The first page replaces the list in the callback.
        resetPage();
        getProductList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        super.onLoadmore(refreshlayout);
        // The next page is appended in the callback.
        setNextPage();
        getProductList();
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The list is created here because initView calls setAdapter before onCreate goes on. The
        // adapter keeps this same list object, so clear and addAll followed by notifyAdapter
        // update the rows.
        productList = new ArrayList<>();
        return new CommonAdapter<RecommendListBean>(this, R.layout.item_category_list, productList) {
            @Override
            protected void convert(ViewHolder holder, RecommendListBean bean, int position) {
                // The image is requested at 120 dp square, converted to pixels for this screen.
                ImageUtils.showResizeImg(Uri.parse(bean.getImage()), holder.getView(R.id.sd_user), AppUtil.dip2px(CategoryListActivity.this, 120), AppUtil.dip2px(CategoryListActivity.this, 120));
                holder.setText(R.id.tv_title, bean.getName());
                holder.setText(R.id.tv_subtitle, bean.getShortDescription());
                holder.setText(R.id.tv_product_price, getResources().getString(R.string.price, bean.getMinPrice()));
                // The crossed-out max price appears only when it differs from the min price.
                holder.setVisible(R.id.tv_product_max_price, !bean.getMaxPrice().equals(bean.getMinPrice()));
                holder.setText(R.id.tv_product_max_price, getResources().getString(R.string.price, bean.getMaxPrice()));
                ((TextView) holder.getView(R.id.tv_product_max_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The lambda captures this row's bean, so a recycled holder opens whichever
                // product it was last bound to.
                holder.getView(R.id.rl_root).setOnClickListener(view -> UIHelper.showGoodsDetailActivity(CategoryListActivity.this, bean.getId()));
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return null;
    }

    private void getProductList() {
        HubRequestHelper.OnDataBack<List<RecommendListBean>> back = new HubRequestHelper.OnDataBack<List<RecommendListBean>>() {
            @Override
            public void onData(@NonNull List<RecommendListBean> data, Boolean morePagers, String totally) {
                // A null reply leaves the list untouched. On page 1 the list is replaced, and on
                // later pages rows are appended, e.g. 10 rows plus a page-2 reply of 10 makes 20.
                if (data != null) {
                    if (isFirstPage()) {
                        productList.clear();
                    }
                    productList.addAll(data);
                }
                // A false value turns off the footer so no page beyond the last is requested.
                setMorePagers(morePagers);
                // The empty view depends on the merged list, so an empty later page keeps the rows
                // already shown.
                setNoDataView(productList.size() == 0);
                finishRefresh();
                // Both indicators are stopped because the same callback serves both a refresh and
                // a load-more.
                finishLoadmore();
                // The first successful or failed load is what attaches the adapter to the list.
                notifyAdapter();
            }

            @Override
            public void onFail(ResultStatusBean resultStatusBean) {
                // This undoes setNextPage. If load-more of page 3 fails, page goes back to 2 and
                // the next pull asks for 3 again. A failed refresh stays on page 1, and the rows
                // already shown are kept.
                setPreviousPage();
                ToastHelper.showToast(CategoryListActivity.this, resultStatusBean.getMessage());
                finishRefresh();
                finishLoadmore();
                notifyAdapter();
            }
        };
        // A keyword takes precedence, so in that case the category ids are not sent at all.
        if (keyword != null) {
            HubRequestHelper.search(this, keyword, getPage(), getSize(), back);
        } else {
            HubRequestHelper.getProductList(this, firstLevelCategoryId, secondLevelCategoryId, getPage(), getSize(), back);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
