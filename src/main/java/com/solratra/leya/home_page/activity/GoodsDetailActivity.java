/*
 * Shows one product's detail page. A refresh requests the detail for the "PRODUCT_ID" extra and
 * stores it in recommendListBean and the shared head bean. refreshFinish then rebuilds the list as
 * the head bean followed by the detail image URLs, but only once both return flags are set. A
 * hidden cover layout holds the specification picker. Buy and add-to-cart open it on the first
 * tap, and while it is shown they send the selected specification's id with the quantity held in
 * goodsCountBean. EventBus events update the picker head and the cart badge, between registration
 * in onCreate and unregistration in onDestroy.
 */
package com.solratra.leya.home_page.activity;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.BaseListActivity;
import com.solratra.leya.home_page.adapter.GoodsCoverAdapter;
import com.solratra.leya.home_page.adapter.GoodsDetailAdapter;
import com.solratra.leya.home_page.entity.GoodsCountBean;
import com.solratra.leya.home_page.entity.GoodsDetailHeadBean;
import com.solratra.leya.home_page.entity.RecommendListBean;
import com.solratra.leya.home_page.entity.RecommendProductBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.Constants;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.banner.BannerBean;
import com.solratra.leya.utils.view.dialog.DialogUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description 商品详情
 */
public class GoodsDetailActivity extends
        BaseListActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Set only after a successful cartAdd, so onDestroy refreshes the cart count and posts
     * refreshCart only when this screen changed the cart.
     */
    private boolean isCartAdded = false;// 用于检测是否添加过购物车，内部变量，onDestroy时要用

    private String productId;// 商品ID

    /**
     * One instance is shared three ways: it is the last row of the picker list, it is handed to
     * the head bean, and its count is read as the quantity for buy and add-to-cart, so a change
     * made through any of them is seen by the others.
     */
    private GoodsCountBean goodsCountBean = new GoodsCountBean();// 购买数量

    ////////////////////////////////////////// 请求网络数据的变量 ////////////////////////////////////
    private RecommendListBean recommendListBean;// 产品的详细信息的bean，用于存储商品详情方法返回的数据

    private List<BannerBean> bannerList;// 轮播图 图片集合

    ////////////////////////////////////////// 列表相关变量 //////////////////////////////////////////
    private List realData;// 详情页面规格和图片的集合,会在判断回调是否都有了的时候用到，notify前要先清
    /**
     * Created once in setAdapter and reused across refreshes; it carries the product, its banners
     * and the quantity bean as the first list row.
     */
    private GoodsDetailHeadBean goodsDetailHeadBean;// 详情页面的规格和轮播图集合
    /**
     * Rebuilt each time the picker opens, from the specifications of the current
     * recommendListBean.
     */
    private GoodsCoverAdapter coverAdapter;// 规格详情adapter

    ////////////////////////////////////////// 是否请求过 ////////////////////////////////////////////
    private boolean isProductDetailReturn;// 商品详情方法，执行完成后需要修改布尔
    private boolean isBannerListReturn; // 轮播图方法，执行完成后需要修改布尔


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view setup so the subscriber methods below can receive events; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // May be null if the extra is absent; it is passed to the detail request as is.
        productId = getIntent().getStringExtra("PRODUCT_ID");
        setActionBar(R.layout.activity_actionbar);
        View actionBarLayout = getActionBarLayout();
        actionBarLayout.findViewById(R.id.tv_title).setVisibility(View.GONE);
        actionBarLayout.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        actionBarLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) actionBarLayout.findViewById(R.id.tv_right)).setText("");
        ((TextView) actionBarLayout.findViewById(R.id.tv_right)).setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.all_share_nor_ic), null, null, null);
        actionBarLayout.findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        actionBarLayout.findViewById(R.id.tv_right).setOnClickListener(this);
        // 初始化 规格布局，
        initCoverLayout();
        // 初始化 底部按钮布局
        setBottomLayout(R.layout.bottom_layout_goods_detail);
        View bottomLayout = getBottomLayout();
        bottomLayout.findViewById(R.id.tv_buy).setOnClickListener(this);
        bottomLayout.findViewById(R.id.tv_add_cart).setOnClickListener(this);
        bottomLayout.findViewById(R.id.iv_cart).setOnClickListener(this);
        bottomLayout.findViewById(R.id.iv_home).setOnClickListener(this);

        // 隐藏和显示购物车的数量
        showCartMsg();

        // item点击监听
        ((GoodsDetailAdapter) getAdapter()).setOnItemClickListener(this);
        // 不能加载更多
        setEnableLoadmore(false);
        // 刷新
        autoRefresh();
    }


    /**
     * Reads the app-wide cart count; a count of zero or below hides the badge, any positive count
     * is shown as its number, e.g. 3 shows "3".
     */
    public void showCartMsg() {
        // 隐藏和显示购物车的数量
        int cartCount = BaseApplication.getInstance().getCartCount();
        if (cartCount <= 0) {
            findViewById(R.id.tv_count).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_count).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_count)).setText(String.valueOf(cartCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The post after the count refresh lets other screens update their cart only when this one
        // added something.
        if (isCartAdded) {
            getCartCount();
            EventBus.getDefault().post(new EventBusNotice.refreshCart(""));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 自定义规格布局
     */
    private void initCoverLayout() {
        setCoverLayout(R.layout.popup_order_detail);
        // The picker starts hidden; showPropertyLayout is the only path that shows it.
        setCoverLayoutVisible(false);
        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) getCoverLayout().getLayoutParams();
        // Offsets the picker's bottom edge by 50dp converted to pixels for this screen's density.
        coverLayoutParams.bottomMargin = AppUtil.dip2px(this, 50);
        getCoverLayout().setLayoutParams(coverLayoutParams);
        // Both the background view and the close icon route to onClick, which hides the picker.
        getCoverLayout().findViewById(R.id.view).setOnClickListener(this);
        getCoverLayout().findViewById(R.id.iv_close).setOnClickListener(this);
        ((RecyclerView) getCoverLayout().findViewById(R.id.rv_choose_size)).setLayoutManager(
                new LinearLayoutManager(this));
    }

    /**
     * 设置规格布局 的 头部
     */
    private void setCoverLayoutHead(RecommendProductBean selectedProdeut) {
        // Null means no specification is selected, so the product's default image, price
        // description and the choose-size prompt are shown and both extra price rows are hidden.
        if (selectedProdeut == null) {
            // 未选规格，显示商品默认信息
            ImageUtils.showResizeImg(
                    Uri.parse(recommendListBean.getImage()),
                    findViewById(R.id.sd_img), AppUtil.dip2px(this, 70), AppUtil.dip2px(this, 70));
            ((TextView) getCoverLayout().findViewById(R.id.tv_product_price)).setText(
                    getResources().getString(R.string.price_, recommendListBean.getPriceDescription()));
            ((TextView) findViewById(R.id.tv_choose_size)).setText(
                    getResources().getString(R.string.choose_size));
            getCoverLayout().findViewById(R.id.tv_product_max_price).setVisibility(View.GONE);
            getCoverLayout().findViewById(R.id.tv_product_package_price).setVisibility(View.GONE);
        } else {
            // 显示选中的
            ImageUtils.showResizeImg(
                    Uri.parse(selectedProdeut.getImage()),
                    findViewById(R.id.sd_img), AppUtil.dip2px(this, 70), AppUtil.dip2px(this, 70));
            ((TextView) getCoverLayout().findViewById(R.id.tv_product_price)).setText(
                    getResources().getString(R.string.price_, selectedProdeut.getSalePrice()));
            ((TextView) findViewById(R.id.tv_choose_size)).setText(
                    getResources().getString(R.string.has_choice_, selectedProdeut.getValues()));
            // 吊牌价，有则显示，无则隐藏
            if (!selectedProdeut.getMarketPrice().equals(selectedProdeut.getSalePrice())) {
                // Market and sale prices are compared as strings, so "10" and "10.00" count as
                // different and the struck-through market price is shown.
                getCoverLayout().findViewById(R.id.tv_product_max_price).setVisibility(View.VISIBLE);
                ((TextView) getCoverLayout().findViewById(R.id.tv_product_max_price))
                        .setText(getResources().getString(R.string.price, selectedProdeut.getMarketPrice()));
                ((TextView) getCoverLayout().findViewById(R.id.tv_product_max_price)).getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                getCoverLayout().findViewById(R.id.tv_product_max_price).setVisibility(View.GONE);

            }
            // 打包费，有则显示，无则隐藏
            if (Double.valueOf(selectedProdeut.getPackageFee()) > 0) {
                // The fee string is parsed as a double and the row appears only when it is above
                // zero; a null or non-numeric fee makes Double.valueOf throw.
                getCoverLayout().findViewById(R.id.tv_product_package_price).setVisibility(View.VISIBLE);
                ((TextView)getCoverLayout().findViewById(R.id.tv_product_package_price)).setText(
                        getResources().getString(R.string.package_price, selectedProdeut.getPackageFee()));
            } else {
                getCoverLayout().findViewById(R.id.tv_product_package_price).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据返回的商品详情设置 规格详情列表
     */
    private boolean setCoverList() {
        // 设置规格详情列表
        if (recommendListBean != null) {
            // Both a non-empty specification list and hasSpecificationValues are required;
            // otherwise false is returned and showPropertyLayout shows a toast instead of the
            // picker.
            if (recommendListBean.getSpecifications().size() != 0 && recommendListBean.hasSpecificationValues()) {
                // Rows are every specification in order, then the quantity row last.
                List list = new ArrayList<>();
                list.addAll(recommendListBean.getSpecifications());
                list.add(goodsCountBean);
                // A fresh adapter is given the same recommendListBean so the selection it records
                // is what getSelectedProdeut later returns.
                coverAdapter = new GoodsCoverAdapter(this, list);
                coverAdapter.setRecommendListBean(recommendListBean);
                ((RecyclerView) getCoverLayout().findViewById(R.id.rv_choose_size)).setAdapter(
                        coverAdapter);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 设置规格布局有无显示
     */
    private void setCoverLayoutVisible(boolean visible) {
        if (visible) {
            // Showing is refused while no detail has been loaded; hiding is always allowed.
            if (recommendListBean == null) {
                return;
            }
            getCoverLayout().setVisibility(View.VISIBLE);
        } else {
            getCoverLayout().setVisibility(View.GONE);
        }
    }

    /**
     * 展示规格选择 布局
     */
    private void showPropertyLayout() {
        // The picker is made visible only when its list could be built.
        if (setCoverList()) {
            setCoverLayoutVisible(true);
        } else {
            // 没有规格，提示
            ToastHelper.showToast(this, "此商品暂无规格");
        }
    }

    /**
     * 判断规格布局有无展示
     */
    private boolean isCoverLayoutVisible() {
        // isShown is true only when this view and all its ancestors are visible and it is attached
        // to a window.
        return getCoverLayout().isShown();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        // 重置布尔
        isBannerListReturn = false;
        isProductDetailReturn = false;
        // 获取数据
        getProductDetail(productId);
        // 取轮播图
        getBannerList();
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The adapter is given this same list object, so refreshFinish clearing and refilling it,
        // followed by notifyAdapter, is what updates the screen.
        realData = new ArrayList();
        bannerList = new ArrayList<>();
        goodsDetailHeadBean = new GoodsDetailHeadBean();
        return new GoodsDetailAdapter(this, realData);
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
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        switch (view.getId()) {
            case R.id.rl_choose_property:
                // Opens the picker only while it is hidden and a detail has been loaded.
                if (!isCoverLayoutVisible()) {
                    // 规格列表为空，不让点击
                    if (recommendListBean != null) {
                        showPropertyLayout();
                    }
                }
                break;
            case R.id.rl_get_coupon:

                // Passes the loaded product's id with the value 4.
                UIHelper.showCouponListActivity(this, recommendListBean.getId(), 4);
                break;

        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // A tap on the background view or the close icon only hides the picker.
            case R.id.view:
            case R.id.iv_close:
                setCoverLayoutVisible(false);
                break;
            // Buying is two-step: with the picker hidden a tap opens it, and with it shown a tap
            // submits the selected specification.
            case R.id.tv_buy:
                // 是否有用户登录，没有则跳转
                if (BaseApplication.getInstance().isLogin()) {
                    // 规格布局有无展示
                    if (isCoverLayoutVisible()) {
                        // 获取当前选中的规格信息
                        RecommendProductBean selectedProdeut = recommendListBean.getSelectedProdeut();
                        // The picker is open but nothing is chosen, so the request is not sent.
                        if (selectedProdeut == null) {
                            ToastHelper.showToast(this, "请选择规格");
                        } else {
                            // 注意下这里用的当前产品的id
                            addToPay(selectedProdeut.getId(), String.valueOf(goodsCountBean.getGoodsCount()));
                        }
                    } else {
                        // 规格列表为空，不让点击
                        if (recommendListBean != null) {
                            showPropertyLayout();
                        }
                    }
                } else {// 没有登录
                    // Users who are not logged in are sent to login with -1 instead of any
                    // purchase step.
                    UIHelper.showLoginActivity(this, -1);
                }
                break;
            // Same two-step flow as buying, ending in cartAdd instead of addToPay.
            case R.id.tv_add_cart:
                // 是否有用户登录，没有则跳转
                if (BaseApplication.getInstance().isLogin()) {
                    // 规格布局有无展示
                    if (isCoverLayoutVisible()) {
                        // 获取当前选中的规格信息
                        RecommendProductBean selectedProdeut1 = recommendListBean.getSelectedProdeut();
                        if (selectedProdeut1 == null) {
                            ToastHelper.showToast(this, "请选择规格");
                        } else {
                            // 注意下这里用的当前产品的id
                            cartAdd(selectedProdeut1.getId(), String.valueOf(goodsCountBean.getGoodsCount()));
                        }
                    } else {
                        // 规格列表为空，不让点击
                        if (recommendListBean != null) {
                            showPropertyLayout();
                        }
                    }
                } else {// 没有登录
                    UIHelper.showLoginActivity(this, -1);
                }
                break;
            case R.id.iv_cart:
                // 是否有用户登录，没有则跳转
                if (BaseApplication.getInstance().isLogin()) {
                    // 显示购物车布局
                    UIHelper.showShoppingCartActivity(this);
                } else {// 没有登录
                    UIHelper.showLoginActivity(this, -1);
                }
                break;
            case R.id.iv_home:
                // Asks the home screen to switch to tab 0, then closes this page.
                EventBus.getDefault().post(new EventBusNotice.setCurrentTab("", 0));
                finish();
                break;

            case R.id.tv_right: // 分享
                // The link is the share host, the product-detail path and the product id, plus
                // shareUid set to the current user's id, or empty when there is no user.
                if (recommendListBean != null && recommendListBean.getId() != null) {
                    DialogUtils.share(this, recommendListBean.getName(), recommendListBean.getThumbnail(),

                            Constants.getShareHost(this) + "/#/wapp/prod-detail?id="
                                    + recommendListBean.getId() + "&shareUid="
                                    + (BaseApplication.getInstance().getUser_2() == null ?
                                    "" : String.valueOf(BaseApplication.getInstance().getUser_2().getId())),
                            "乐芽美研",
                            dialog -> {
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 商品详情
     */
    private void getProductDetail(String productId) {
        // Page and size come from the list base class.
        HubRequestHelper.getProductDetail(this, productId, getPage(), getSize(),
                new HubRequestHelper.OnDataBack<RecommendListBean>() {

                    @Override
                    public void onData(@NonNull RecommendListBean recommend, Boolean isMore, String total) {
                        // The flag is set before the null check, so a null result still counts as
                        // returned and lets refreshFinish run.
                        isProductDetailReturn = true;

                        if (recommend != null) {
                            recommendListBean = recommend;
                            goodsDetailHeadBean.setRecommendListBean(recommendListBean);
                            // Banners come from the detail response itself and are put into the
                            // head bean.
                            bannerList = recommend.getBanners();
                            goodsDetailHeadBean.setBannerList(bannerList);

                            // 处理规格
                            recommendListBean.setValuesShown();

                            // Resets the picker head to the product defaults after every
                            // successful load.
                            setCoverLayoutHead(null);
                        }
                        refreshFinish();
                    }

                    @Override
                    public void onFail(ResultStatusBean result) {
                        // Without a loaded detail an empty bean stands in, so the screen's null
                        // checks treat the product as loaded; a loaded one is kept.
                        isProductDetailReturn = true;
                        if (recommendListBean == null) {
                            recommendListBean = new RecommendListBean();
                        }
                        // The server's message is shown whether or not a previously loaded detail
                        // was kept.
                        ToastHelper.showToast(GoodsDetailActivity.this, result.getMessage());
                        refreshFinish();
                    }
                });
    }

    /**
     * 轮播图随商品详情返回，这里直接标记为已返回
     */
    private void getBannerList() {
        // Set synchronously after the detail request is issued; if the detail callback ever ran
        // before this line, refreshFinish would see this flag false and the list would stay
        // unfilled.
        isBannerListReturn = true;
    }

    /**
     * 添加购物车
     */
    private void cartAdd(String skuId, String quantity) {
        HubRequestHelper.cartAdd(this, skuId, quantity, new HubRequestHelper.OnDataBack<JSONObject>() {

            @Override
            public void onData(@NonNull JSONObject data, Boolean isMore, String total) {
                // Recorded for onDestroy.
                isCartAdded = true;

                getCartCount();
                ToastHelper.showToast(GoodsDetailActivity.this, getResources().getString(R.string.cart_add_success));
                // 消失
                if (isCoverLayoutVisible()) {
                    // The picker closes only after the server accepts the item; on failure it
                    // stays open with the toast.
                    setCoverLayoutVisible(false);
                }
            }

            @Override
            public void onFail(ResultStatusBean result) {
                ToastHelper.showToast(GoodsDetailActivity.this, result.getMessage());
            }
        });
    }

    /**
     * 加入支付
     */
    private void addToPay(String productId, String quantity) {
        HubRequestHelper.addToPay(this, productId, quantity, new HubRequestHelper.OnDataBack<JSONObject>() {

            @Override
            public void onData(@NonNull JSONObject data, Boolean isMore, String total) {

                // 结束指定布局
                if (isCoverLayoutVisible()) {
                    setCoverLayoutVisible(false);
                }

                // Opens the order-writing screen with 2 once the server accepts the purchase
                // request.
                UIHelper.showWriteOrderActivity(GoodsDetailActivity.this, 2);
            }

            @Override
            public void onFail(ResultStatusBean result) {
                ToastHelper.showToast(GoodsDetailActivity.this, result.getMessage());
            }
        });
    }

    /**
     * 刷新收尾工作
     */
    private void refreshFinish() {
        // 是否都有了，有再改变
        if (isProductDetailReturn && isBannerListReturn) {
            // 添加购买数量
            goodsDetailHeadBean.setGoodsCountBean(goodsCountBean);

            // 添加详情图片
            realData.clear();
            // The head bean is always row 0, followed by each detail image URL as a plain string,
            // so the adapter receives mixed row types.
            realData.add(goodsDetailHeadBean);
            for (String string : recommendListBean.getDetailImageUrls()) {
                realData.add(string);
            }
            // The refresh indicator stops only after both flags are set, not on each callback.
            finishRefresh();
            notifyAdapter();
        }
    }

    /**
     * 点击返回键，如果选择规格布局展示中 则优先返回，不返回上一级
     */
    @Override
    public void onBackPressed() {
        // While the picker is open, back closes it instead of leaving the page.
        if (isCoverLayoutVisible()) {
            // 结束指定布局
            setCoverLayoutVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on the main thread because it changes views; a null selected product restores the
     * product defaults.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetCoverLayoutHead(EventBusNotice.setCoverLayoutHead setHead) {
        setCoverLayoutHead(setHead.getSelectedProduct());
        // The list is redrawn too, since the head row shows the same product and quantity data.
        notifyAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsDetailCartCount(EventBusNotice.refreshGoodsDetailCartCount msg) {
        // Badge refresh requested by another screen through EventBus.
        showCartMsg();
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }
}
