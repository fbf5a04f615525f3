/*
 * A RecyclerView adapter, built on the zhy MultiItemTypeAdapter, that picks each row's layout from
 * the type field and the row's position: first, middle or last. With type 0, row 0 is a
 * GetWaitingPayListResponse shown as the address and price header, the middle rows are CartBean
 * products, and the last row is a BottomCheckBoxBean checkbox footer. With type 1, the first and
 * last rows are the same OrderBean, drawn as an address header and a payment and shipping footer,
 * and the middle rows are SubOrderBean products. Each delegate casts its item by position, so the
 * caller must build the list in exactly this shape. Clicks go to the inherited
 * mOnItemClickListener with the clicked view, which is how the listener tells rows and buttons
 * apart.
 */
package com.solratra.leya.order.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.solratra.leya.R;
import com.solratra.leya.order.entity.BottomCheckBoxBean;
import com.solratra.leya.order.entity.GetWaitingPayListResponse;
import com.solratra.leya.order.entity.OrderBean;
import com.solratra.leya.order.entity.SubOrderBean;
import com.solratra.leya.shopping_cart.entity.CartBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.image.ImageUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class OrderDetailAdapter extends MultiItemTypeAdapter{
    /**
     * Chooses the layout set: 0 for the checkout rows and 1 for the order-detail rows; with any
     * other value no delegate accepts any row.
     */
    private int type;
    private Context context;
    public OrderDetailAdapter(Context context, List datas,int type) {
        super(context, datas);
        this.context = context;
        this.type = type;
        // All six delegates are registered together, and the type and position tests below decide
        // which one draws each row.
        addItemViewDelegate(new HeadDelegate());
        addItemViewDelegate(new ItemDelegate());
        addItemViewDelegate(new FootDelegate());
        addItemViewDelegate(new OrderDetailHeadDelegate());
        addItemViewDelegate(new SubOrderItemDelegate());
        addItemViewDelegate(new OrderDetailFootDelegate());
    }
    public class HeadDelegate<T> implements ItemViewDelegate<T>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_write_order_head;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Only row 0 of a type 0 list uses the checkout header.
            return type == 0 && position == 0;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            GetWaitingPayListResponse mDatas = (GetWaitingPayListResponse) t;
            if (mDatas != null) {
                // getDefaultAddress returns an empty UserAddress when none is set, and getName
                // returns "" for null, so a missing address shows the add-address link instead of
                // throwing.
                holder.setVisible(R.id.tv_add_new_address, TextUtils.isEmpty(mDatas.getDefaultAddress().getName()));
                holder.setText(R.id.tv_name, mDatas.getDefaultAddress().getName());
                holder.setText(R.id.tv_phone, mDatas.getDefaultAddress().getPhone());
                // The four parts are joined with no separator, and each null part turns into ""
                // through the UserAddress getters.
                holder.setText(R.id.tv_default_address, mDatas.getDefaultAddress().getProvince() + mDatas.getDefaultAddress().getCity() + mDatas.getDefaultAddress().getArea() + mDatas.getDefaultAddress().getAddress());
                // getDefaultFlag gives "0" when unset, so this check is false rather than a null
                // dereference.
                holder.setVisible(R.id.tv_default_icon, mDatas.getDefaultAddress().getDefaultFlag().equals("1"));
                holder.setText(R.id.tv_product_price, context.getResources().getString(R.string.price, mDatas.getProductAmount()));
                holder.setText(R.id.tv_freight_price, context.getResources().getString(R.string.price, mDatas.getFreightFee()));
                // The discount is shown as a minus sign followed by the formatted price string.
                holder.setText(R.id.tv_coupon_price, "-" + context.getResources().getString(R.string.price, mDatas.getDiscountAmount()));
                // With no selected coupon the row shows fixed Chinese text meaning no coupon is
                // available; otherwise it shows the coupon amount, negated.
                holder.setText(R.id.tv_sale_off, mDatas.getSelectedCoupon() == null ? "暂无可用优惠券" : "-" + context.getResources().getString(R.string.price, mDatas.getSelectedCoupon().getCoupon().getAmount()));
                // The address row and the coupon row send the same position to the listener, so
                // the listener must tell them apart by the view it receives.
                holder.getView(R.id.rl_address_layout).setOnClickListener(v -> {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v,holder,position);
                    }
                });
                holder.getView(R.id.rl_coupon).setOnClickListener(v -> {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v,holder,position);
                    }
                });
            }
        }
    }

    public class ItemDelegate<T> implements ItemViewDelegate<T>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_order_detail;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Middle rows only: for a list of 5 items, positions 1 to 3.
            return type == 0 && position > 0 && position < getDatas().size() - 1;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            CartBean mDatas = (CartBean) t;
            // The divider is hidden under the last product row, at size minus 2 (position 3 when
            // the size is 5). Both branches set it, because holders are recycled.
            if (position == getDatas().size() - 2){

                holder.setVisible(R.id.line, false);
            }else{
                holder.setVisible(R.id.line, true);
            }
            // The product image is loaded resized to a 70dp square, converted to pixels for this
            // context.
            ImageUtils.showResizeImg(Uri.parse(mDatas.getProduct().getImage()), holder.getView(R.id.sd_img), AppUtil.dip2px(context, 70), AppUtil.dip2px(context,70));
            holder.setText(R.id.tv_name, mDatas.getProduct().getName());
            holder.setText(R.id.tv_choice, mDatas.getProduct().getValues());
            holder.setText(R.id.tv_product_price, context.getResources().getString(R.string.price, mDatas.getProduct().getSalePrice()));
            // The quantity is shown with an "x" prefix, such as x2.
            holder.setText(R.id.tv_count, "x" + mDatas.getQuantity());
        }

    }

    /**
     * Last row when type is 0. The item is cast to BottomCheckBoxBean, whose state the checkbox
     * shows; only its position reaches the listener.
     */
    public class FootDelegate<T> implements ItemViewDelegate<T>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_write_order_foot;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Only the last row of a type 0 list.
            return type == 0 && position == getDatas().size() - 1;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            // The adapter only reads isChecked and never writes it, so the listener must update
            // the bean and refresh the row to change the box.
            BottomCheckBoxBean bean = (BottomCheckBoxBean) t;
            ((CheckBox) holder.getView(R.id.checkbox)).setChecked(bean.isChecked());
            // The label and the box itself both report the same position.
            holder.getView(R.id.tv_checkbox).setOnClickListener(v -> {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,holder,position);
                }
            });
            holder.getView(R.id.checkbox).setOnClickListener(v -> {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,holder,position);
                }
            });
        }
    }
    public class OrderDetailHeadDelegate<T> implements ItemViewDelegate<T>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_order_detail_head;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Row 0 of an order-detail list, drawn from the OrderBean.
            return type == 1 && position == 0;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            OrderBean mData = (OrderBean) t;
            // Province, city, area and address are joined with no separator.
            holder.setText(R.id.tv_address,mData.getProvince()+mData.getCity()+mData.getArea()+mData.getAddress());
            holder.setText(R.id.tv_name,mData.getContactName());
            holder.setText(R.id.tv_phone,mData.getContactPhone());
        }

    }
    public class OrderDetailFootDelegate<T> implements ItemViewDelegate<T>{

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_order_detail_foot;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // The last row of an order-detail list, drawn from the same OrderBean as the header.
            return type == 1 && position ==  getDatas().size() - 1;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            OrderBean mDatas = (OrderBean) t;
            // The payment-type label and value appear only when paySource is neither null nor
            // empty.
            holder.setVisible(R.id.tv_order_payment_type,!TextUtils.isEmpty(mDatas.getPaySource()));
            holder.setVisible(R.id.tv_order_payment_type_text,!TextUtils.isEmpty(mDatas.getPaySource()));
            holder.setText(R.id.tv_order_payment_type,mDatas.getPaySource());
            // Parses status as an integer and shows the cancel tip only when it equals 10. A
            // status that is not numeric throws NumberFormatException.
            holder.setVisible(R.id.tv_cancel_tips,Integer.valueOf(mDatas.getStatus()) == 10);
            holder.setText(R.id.tv_order_id,mDatas.getOrderCode());
            // The order time is taken from the first sub-order, so the order must have at least
            // one.
            holder.setText(R.id.tv_order_time,mDatas.getSubOrders().get(0).getCreateTime());
            holder.setText(R.id.tv_order_goods_total,context.getResources().getString(R.string.price,mDatas.getAmount()));
            holder.setText(R.id.tv_order_delivery_fee,context.getResources().getString(R.string.price,mDatas.getFreight()));
            holder.setText(R.id.tv_totally_fee,context.getResources().getString(R.string.price,mDatas.getTotalPrice()));
            holder.setText(R.id.tv_order_discount_fee,"-" + context.getResources().getString(R.string.price,mDatas.getTotalDiscount()));
            holder.setText(R.id.tv_order_coupon_fee,"-" + context.getResources().getString(R.string.price,mDatas.getCouponAmount()));
            // The label, the tracking number and its copy button all appear only when a tracking
            // number is present.
            holder.setVisible(R.id.tv_order_freight_text,!TextUtils.isEmpty(mDatas.getShipping().getTrackingNo()));
            holder.setVisible(R.id.tv_order_freight_fee,!TextUtils.isEmpty(mDatas.getShipping().getTrackingNo()));
            holder.setVisible(R.id.tv_copy_shipping_no,!TextUtils.isEmpty(mDatas.getShipping().getTrackingNo()));
            holder.setText(R.id.tv_order_freight_fee,mDatas.getShipping().getTrackingNo());
            // Both copy buttons report this row's position, and the listener picks the text to
            // copy by the clicked view.
            holder.getView(R.id.tv_copy).setOnClickListener(v->{
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,holder,position);
                }
            });
            holder.getView(R.id.tv_copy_shipping_no).setOnClickListener(v->{
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,holder,position);
                }
            });
        }
    }
    public class SubOrderItemDelegate<T> implements ItemViewDelegate<T> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_order_detail;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            // Same position rule as ItemDelegate, but for type 1 lists.
            return type == 1 && position > 0 && position < getDatas().size() - 1;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            SubOrderBean mDatas = (SubOrderBean) t;
            // Hides the divider under the last sub-order row, set both ways because holders are
            // recycled.
            if (position == getDatas().size() - 2){

                holder.setVisible(R.id.line, false);
            }else{
                holder.setVisible(R.id.line, true);
            }
            // Uses the same layout and bindings as ItemDelegate, but reads a SubOrderBean.
            ImageUtils.showResizeImg(Uri.parse(mDatas.getProduct().getImage()), holder.getView(R.id.sd_img), AppUtil.dip2px(context, 70), AppUtil.dip2px(context,70));
            holder.setText(R.id.tv_name, mDatas.getProduct().getName());
            holder.setText(R.id.tv_choice, mDatas.getProduct().getValues());
            holder.setText(R.id.tv_product_price, context.getResources().getString(R.string.price, mDatas.getProduct().getSalePrice()));
            holder.setText(R.id.tv_count, "x" + mDatas.getQuantity());
        }

    }

}
