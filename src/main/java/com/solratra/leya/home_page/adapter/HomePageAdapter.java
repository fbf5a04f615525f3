/*
 * Builds the home page list from position-based delegates. Position 0 is a header with a banner
 * and a five-column channel grid, position 1 is a web view slot, later RecommendListBean items are
 * product cards, and a last item after position 1 that is not a RecommendListBean is a "load all"
 * footer. The constructor creates one WebViewTool, which is exposed through getWebview; nothing in
 * the delegates binds it. Channel and card clicks go to the base adapter's item click listener.
 */
package com.solratra.leya.home_page.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.home_page.entity.ChannelBean;
import com.solratra.leya.home_page.entity.HomePageHeadBean;
import com.solratra.leya.home_page.entity.RecommendListBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.view.WebViewTool;
import com.solratra.leya.utils.view.banner.FrescoBannerImageLoader;
import com.solratra.leya.utils.view.banner.MixBanner;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends MultiItemTypeAdapter {
    Context context;
    /**
     * Created once in the constructor and handed out through getWebview; the delegates never touch
     * it.
     */
    private WebViewTool webview;

    public WebViewTool getWebview() {
        return webview;
    }

    /**
     * The four delegates match disjoint cases: position 0, position 1, and two cases after
     * position 1 told apart by whether the item is a RecommendListBean. Registration order
     * therefore does not change which delegate draws an item.
     */
    public HomePageAdapter(Context context, List datas) {
        super(context, datas);
        this.context = context;
        webview = new WebViewTool(context);
        addItemViewDelegate(new HeadDelegate());
        addItemViewDelegate(new WebViewDelegate());
        addItemViewDelegate(new RecommendDelegate());
        addItemViewDelegate(new LoadAllFooterDelegate());
    }

    public class HeadDelegate<T> implements ItemViewDelegate<T> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_page_head;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            return position == 0;
        }

        @Override
        public void convert(ViewHolder holder, T t, final int position) {
            final HomePageHeadBean mData = (HomePageHeadBean) t;
            // The flag is stored on the bean, so the banner's size, images, click handler and
            // autoplay are set up only the first time this bean is bound, and later binds leave
            // the running banner untouched.
            if (!mData.isBannerInit()){
                mData.setBannerInit(true);
                ViewGroup.LayoutParams layoutParams = holder.getView(R.id.banner).getLayoutParams();
                // Height is 53% of the measured width, truncated to an int: a width of 1080 gives
                // 572.4, which becomes 572.
                layoutParams.height = (int) (AppUtil.measurePhoneWidth(context) * 0.53);
                holder.getView(R.id.banner).setLayoutParams(layoutParams);
                ((MixBanner) holder.getView(R.id.banner)).setImages(mData.getBannerList());
                ((MixBanner) holder.getView(R.id.banner)).setImageLoader(new FrescoBannerImageLoader());
                ((MixBanner) holder.getView(R.id.banner)).setOnBannerListener((int position1) -> {
                    // Only image entries redirect on click.
                    if(mData.getBannerList().get(position1).isImage()){
                        // The redirect type and URL of the clicked banner entry are passed to
                        // UIHelper.jumpRedirectUrl, which performs the navigation.
                        UIHelper.jumpRedirectUrl(context,mData.getBannerList().get(position1).getRedirectType(),mData.getBannerList().get(position1).getRedirectUrl());
                    }

                });
                ((MixBanner) holder.getView(R.id.banner)).isAutoPlay(true);
                ((MixBanner) holder.getView(R.id.banner)).setDelayTime(3000);
                ((MixBanner) holder.getView(R.id.banner)).start();
            }
            // The grid manager with five columns is created only on the first bind, while a new
            // channel adapter is set on every bind to show the current channel list.
            if (((RecyclerView) holder.getView(R.id.rv_channle)).getLayoutManager() == null){
                ((RecyclerView) holder.getView(R.id.rv_channle)).setLayoutManager(new GridLayoutManager(context,5));
            }
            ((RecyclerView) holder.getView(R.id.rv_channle)).setAdapter(new CommonAdapter<ChannelBean>(context,R.layout.item_home_page_head_channel,mData.getChannelList()) {
                @Override
                protected void convert(ViewHolder holder, ChannelBean channelBean, int i) {
                    holder.setText(R.id.tv_channel_name,channelBean.getName());
                    // Each channel icon is decoded at 40 by 40 dp, converted to pixels through
                    // AppUtil.dip2px.
                    ImageUtils.showResizeImg(Uri.parse(channelBean.getIcon()),holder.getView(R.id.sd_img),
                                             AppUtil.dip2px(context,40),AppUtil.dip2px(context,40));
                    // reports the click through the home page adapter's listener, with the channel position
                    holder.getView(R.id.ll_channel_root).setOnClickListener(v -> {
                        if (HomePageAdapter.this.mOnItemClickListener != null) HomePageAdapter.this.mOnItemClickListener.onItemClick(v,holder, i);

                    });


                }
            });
        }
    }

    public class WebViewDelegate<T> implements ItemViewDelegate<T> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_page_webview;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Only position 1 uses this layout, whatever the item is.
            return position == 1;
        }

        /**
         * Nothing is bound per item; the layout is inflated as it is.
         */
        @Override
        public void convert(ViewHolder holder, T t, final int position) {

        }
    }

    public class RecommendDelegate<T> implements ItemViewDelegate<T> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_home_page_recommend;
        }

        @Override
        public boolean isForViewType(T item, int position) {

            // Product cards start at position 2 and need a RecommendListBean item. An item after
            // position 1 that is neither a RecommendListBean nor the last item matches none of the
            // four delegates.
            return  position>1&&item instanceof RecommendListBean;

        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            RecommendListBean mData = (RecommendListBean) t;
            // The product image is decoded at 120 by 120 dp.
            ImageUtils.showResizeImg(Uri.parse(mData.getImage()),holder.getView(R.id.sd_user),
                                     AppUtil.dip2px(context,120),AppUtil.dip2px(context,120));
            holder.setText(R.id.tv_title,mData.getName());
            holder.setText(R.id.tv_subtitle,mData.getShortDescription());
            holder.setText(R.id.tv_product_price,context.getResources()
                                                        .getString(R.string.price,
                                                                   mData.getMinPrice()));
            // The maximum price is shown only when it differs from the minimum: a minimum of 59
            // and a maximum of 89 shows the 89 struck through, while 59 and 59 hides it.
            // getMaxPrice must not return null.
            holder.setVisible(R.id.tv_product_max_price,!mData.getMaxPrice()
                                                                  .equals(mData.getMinPrice()));
            holder.setText(R.id.tv_product_max_price,context.getResources()
                                                               .getString(R.string.price,
                                                                          mData.getMaxPrice()));
            ((TextView) holder.getView(R.id.tv_product_max_price)).getPaint()
                                                                  .setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                                                                                    Paint.ANTI_ALIAS_FLAG);
            ((TagFlowLayout)holder.getView(R.id.fl_cupons)).setAdapter(new TagAdapter<String>(new ArrayList<>()) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    return  LayoutInflater.from(context)
                                                     .inflate(R.layout.item_cupon,parent,false);
                }
            });
            ((TagFlowLayout)holder.getView(R.id.fl_tags)).setAdapter(new TagAdapter<String>(new ArrayList<>()) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    return  LayoutInflater.from(context)
                                                     .inflate(R.layout.item_tag,parent,false);
                }
            });
            // The card's bottom section is hidden on every bind.
            holder.setVisible(R.id.ll_bottom,false);

            holder.getView(R.id.ll_home_pager_list_item).setOnClickListener(v -> {
                // The listener receives the card's position in this adapter's data list.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v,holder, position);

            });

        }
    }
    public class LoadAllFooterDelegate<T> implements ItemViewDelegate<T> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_load_all_datas;
        }

        @Override
        public boolean isForViewType(T item, int position) {

            // The footer is the last item when that item is not a RecommendListBean. For example,
            // with 10 items, a non-product item at position 9 becomes the footer. The position > 1
            // test keeps it from taking the header or web view slots.
            return position > 1 && position == (getDatas().size() - 1) && !(item instanceof RecommendListBean);
        }

        @Override
        public void convert(ViewHolder holder, T t, final int position) {

        }
    }



}
