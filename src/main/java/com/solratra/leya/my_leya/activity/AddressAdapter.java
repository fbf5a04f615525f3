/*
 * Binds each address to a list row and routes taps through the owning AddressManagerActivity. In
 * selection mode a row tap returns the address to the order screen, and the edit button opens the
 * address editor.
 */
package com.solratra.leya.my_leya.activity;

import android.content.Context;

import com.solratra.leya.R;
import com.solratra.leya.order.entity.UserAddress;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class AddressAdapter extends CommonAdapter<UserAddress> {
    final AddressManagerActivity activity;

    AddressAdapter(AddressManagerActivity activity, Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(ViewHolder viewHolder, UserAddress item, int position) {
        // Only the first row shows the top divider line.
        if (position == 0) {
            viewHolder.setVisible(R.id.iv_address_top_line, true);
        } else {
            viewHolder.setVisible(R.id.iv_address_top_line, false);
        }
        viewHolder.setText(R.id.tv_name, item.getName());
        // The default badge shows only when the flag is the string "1".
        viewHolder.setVisible(R.id.tv_defualt, item.getDefaultFlag().equals("1") ? true : false);
        viewHolder.setText(R.id.tv_phone, item.getPhone());
        viewHolder.setText(R.id.tv_address, item.getProvince() + item.getCity() + item.getArea() + item.getAddress());
        viewHolder.getView(R.id.rl_address_root).setOnClickListener(v -> {
            // Type 0 means the screen was opened from an order, so the activity closes and the
            // chosen address is posted for the order screen; other types ignore row taps.
            if (activity.activityType == 0) {
                activity.finish();
                EventBus.getDefault().post(new EventBusNotice.refreshOrderAddress("", item));
            }
        });
        viewHolder.getView(R.id.tv_update_address).setOnClickListener(v -> {
            // Records the row index on the activity, then opens the address editor with type 6 and
            // this address (the add button uses 5).
            activity.updatePosition = position;
            UIHelper.showNewAddressActivity(activity, 6, item);
        });
    }
}
