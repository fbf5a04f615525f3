/*
 * Builds the product detail list: the item at position 0 is drawn as a header from a
 * GoodsDetailHeadBean, and every later item as a full-width image from a String. The constructor
 * registers one delegate for each kind, and the base adapter picks the delegate for a position
 * through each delegate's isForViewType. The header binds a banner, the product texts, a price
 * block that depends on whether a product is selected, and a nested list of attributions. Clicks
 * on the header's property and coupon rows go to the base adapter's item click listener.
 */
package com.solratra.leya.home_page.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.home_page.entity.AttributionBean;
import com.solratra.leya.home_page.entity.GoodsDetailHeadBean;
import com.solratra.leya.home_page.entity.RecommendProductBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.view.banner.MixBanner;
import com.solratra.leya.utils.view.banner.MixImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailAdapter extends MultiItemTypeAdapter {
    private Context             context;
    private List<String>        test;


    /**
     * The data list must hold a GoodsDetailHeadBean at index 0 and Strings after it, because each
     * delegate casts its item without checking its type.
     */
    public GoodsDetailAdapter(Context context, List datas) {
        super(context, datas);
        this.context = context;
        test         = new ArrayList<>();
        addItemViewDelegate(new HeadDelegate());
        addItemViewDelegate(new ImageDelegate());
    }


    public class HeadDelegate<T> implements ItemViewDelegate<T> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_goods_detail_head;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Only the position is tested, so whatever item sits first is cast to
            // GoodsDetailHeadBean.
            return position == 0;
        }

        @Override
        public void convert(ViewHolder holder, T t, final int position) {
            final GoodsDetailHeadBean mData    = (GoodsDetailHeadBean) t;
            ViewGroup.LayoutParams layoutParams = holder.getView(R.id.banner).getLayoutParams();
            // The banner height is set to the value AppUtil.measurePhoneWidth returns, so the
            // banner's height follows the screen width.
            layoutParams.height = AppUtil.measurePhoneWidth(context);
            holder.getView(R.id.banner).setLayoutParams(layoutParams);
            ((MixBanner) holder.getView(R.id.banner)).setImages(mData.getBannerList());
            ((MixBanner) holder.getView(R.id.banner)).setImageLoader(new MixImageLoader());
            ((MixBanner) holder.getView(R.id.banner)).isAutoPlay(true);
            ((MixBanner) holder.getView(R.id.banner)).setDelayTime(3000);
            ((MixBanner) holder.getView(R.id.banner)).start();
            holder.setText(R.id.tv_name, mData.getRecommendListBean().getName());
            holder.setText(R.id.tv_name_2, mData.getRecommendListBean().getName());
            holder.setText(R.id.tv_description, mData.getRecommendListBean().getShortDescription());
            // The remaining-time row is hidden on every bind of the header.
            holder.setVisible(R.id.rl_rest_time, false);
            // 默认
            RecommendProductBean recommendProductBean = mData.getRecommendListBean()
                                                             .getSelectedProdeut();
            // With no selected product, the header asks the user to choose a size, blanks the
            // goods name, shows the general price description and hides the market price.
            if (recommendProductBean == null) {
                holder.setText(R.id.tv_has_choice, context.getResources()
                                                          .getString(R.string.choose_size));
                holder.setText(R.id.tv_goods_name, "");
                holder.setText(R.id.tv_product_price, mData.getRecommendListBean()
                                                           .getPriceDescription());
                holder.setVisible(R.id.tv_product_max_price, false);
            } else {
                holder.setText(R.id.tv_has_choice, context.getResources()
                                                          .getString(R.string.has_choice));
                holder.setText(R.id.tv_goods_name, recommendProductBean.getValues());
                holder.setText(R.id.tv_product_price, context.getResources()
                                                             .getString(
                                                                     R.string.price,
                                                                     recommendProductBean.getSalePrice()));
                // The market price is shown only when it differs from the sale price: a market
                // price of 99 with a sale price of 79 stays visible, while 79 and 79 hides it.
                // getMarketPrice must not return null here, because equals is called on it.
                holder.setVisible(R.id.tv_product_max_price, !recommendProductBean.getMarketPrice()
                                                                                  .equals(recommendProductBean
                                                                                                  .getSalePrice()));
                // The text is set even when the view is hidden, so it is already in place if a
                // later bind shows it.
                holder.setText(R.id.tv_product_max_price,
                               context.getResources()
                                      .getString(R.string.price,
                                                 recommendProductBean.getMarketPrice()));
                ((TextView) holder.getView(R.id.tv_product_max_price)).getPaint()
                                                                      .setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                                                                                        Paint.ANTI_ALIAS_FLAG);
            }
            holder.setText(R.id.tv_attribution_value, mData.getRecommendListBean()
                                                           .getShortDescription());
            holder.setText(R.id.tv_attribution_value2, mData.getRecommendListBean()
                                                            .getLongDescription());
            // The divider shows only when there is at least one attribution, and the attribution
            // list must not be null because size() is called on it.
            holder.setVisible(R.id.defualt_attribution_line, mData.getRecommendListBean()
                                                                  .getAttributions()
                                                                  .size() != 0);
            // The header holder can be bound again, so the layout manager is created only once,
            // while the adapter is replaced on every bind to show the current attributions.
            if (((RecyclerView) holder.getView(R.id.rv_key_value)).getLayoutManager() == null) {
                ((RecyclerView) holder.getView(R.id.rv_key_value)).setLayoutManager(new LinearLayoutManager(
                        context));
            }
            ((RecyclerView) holder.getView(R.id.rv_key_value)).setAdapter(
                    new CommonAdapter<AttributionBean>(context,
                                                       R.layout.item_goods_detail_head_info,
                                                       mData.getRecommendListBean()
                                                            .getAttributions()) {
                        @Override
                        protected void convert(ViewHolder holder, AttributionBean attributionBean,
                                               int i) {
                            holder.setText(R.id.tv_attribution_name, attributionBean.getName());
                            holder.setText(R.id.tv_attribution_value, attributionBean.getValue());
                            // The bottom line is hidden only on the last row: with 3 attributions,
                            // rows 0 and 1 show it and row 2 hides it.
                            holder.setVisible(R.id.bottom_line, ((mData.getRecommendListBean()
                                                                       .getAttributions()
                                                                       .size() - 1) != i));
                        }
                    });

            // This row and the coupon row pass the same holder and position, so the listener can
            // tell them apart only through the clicked view v.
            holder.getView(R.id.rl_choose_property).setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            });

            holder.getView(R.id.rl_get_coupon).setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            });
        }
    }


    public class ImageDelegate<T> implements ItemViewDelegate<T> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_goods_detail_image;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Every position after the header uses this delegate, so each of those items must be a
            // String.
            return position > 0;
        }

        @Override
        public void convert(ViewHolder holder, T t, final int position) {
            String mData = (String) t;
            // The image at the String's location is loaded for the measured phone width, which
            // sizes it to fill the screen width.
            ImageUtils.setControllerListener(holder.getView(R.id.sd_image),
                                             mData,
                                             AppUtil.measurePhoneWidth(context));
        }
    }
}
