/*
 * Binds CartBean rows into item_shopping_cart views through one delegate, which the constructor
 * registers. Each row shows the product's image, name, formatted sale price, chosen values and an
 * optional description. It also sets up a CountEditView with the quantity and an inventory limit,
 * and checks the row's checkbox when the item's status is "20". Clicks on four views in the row
 * all go to the adapter's item click listener along with the clicked view, so the listener tells
 * them apart by view id.
 */
package com.solratra.leya.shopping_cart.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.solratra.leya.R;
import com.solratra.leya.shopping_cart.entity.CartBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.view.CountEditView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 购物车
 */

public class ShoppingCartAdapter extends MultiItemTypeAdapter {
    private Context context;

    /**
     * 70dp converted to pixels once in the constructor and used as both target width and height
     * when the product image is loaded.
     */
    private int DP_70;

    public ShoppingCartAdapter(Context context, List datas) {
        super(context, datas);
        this.context = context;
        this.DP_70 = AppUtil.dip2px(context, 70);
        // The only delegate, so every row is drawn by ItemDelegate.
        addItemViewDelegate(new ItemDelegate());
    }

    public class ItemDelegate<T> implements ItemViewDelegate<T> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_shopping_cart;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Accepts every real position, so this one delegate renders every row.
            return position >= 0;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            // Items must be CartBean; any other type throws ClassCastException here.
            CartBean bean = (CartBean) t;
            ImageUtils.showResizeImg(Uri.parse(bean.getProduct().getImage()), holder.getView(R.id.sd_img), DP_70, DP_70);
            holder.setText(R.id.tv_name, bean.getProduct().getName());
            holder.setText(R.id.tv_product_price, context.getResources().getString(R.string.price, bean.getProduct().getSalePrice()));
            holder.setText(R.id.tv_choice, bean.getProduct().getValues());
            // The description view is hidden when the text is null or empty; its text is set
            // either way.
            holder.setVisible(R.id.tv_product_des, !TextUtils.isEmpty(bean.getProductDes()));
            holder.setText(R.id.tv_product_des, bean.getProductDes());
            ((CountEditView) holder.getView(R.id.count_edit)).initData(bean,true);
            ((CountEditView) holder.getView(R.id.count_edit)).setCount(Integer.valueOf(bean.getQuantity()));
            ((CountEditView) holder.getView(R.id.count_edit)).setMaxCount(Integer.valueOf(bean.getProduct().getTotalInventory()));
            ((CheckBox) holder.getView(R.id.checkbox)).setChecked(bean.getStatus().equals("20"));
            // The checkbox, image, click_view and tv_product_combination each pass the clicked
            // view and the position captured at bind time. The fragment switches on the view id to
            // pick the action.
            holder.getView(R.id.checkbox).setOnClickListener((v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            });
            holder.getView(R.id.sd_img).setOnClickListener((v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            });
            holder.getView(R.id.click_view).setOnClickListener((v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            });
            holder.getView(R.id.tv_product_combination).setOnClickListener((v) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            });

        }
    }
}
