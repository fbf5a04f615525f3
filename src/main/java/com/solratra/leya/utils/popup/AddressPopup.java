/*
 * Lets the user pick an address one level at a time from the hierarchy loaded by
 * AppUtil.getAddress: a top list, the entries inside the chosen one and, when addressType is 3, a
 * third list of strings inside that. A single RecyclerView switches between three level adapters,
 * while a horizontal header RecyclerView shows the picks so far from selectedData. In
 * selectedData, index 0, 1 and 2 hold the name chosen at each level. citys and areas are the lists
 * that the second and third adapters were built on, and they are refilled in place on each pick.
 * The OK button hands selectedData to the registered listener only once the required number of
 * levels is filled.
 */
package com.solratra.leya.utils.popup;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.my_leya.entity.AddressBean;
import com.solratra.leya.my_leya.entity.CityBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.OnBtnClickListener;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 2显示省市级联
 * 3显示省市区级联
 */
public class AddressPopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * Main list. Its adapter is swapped between the three level adapters as the user moves down or
     * back.
     */
    RecyclerView recyclerView;
    Activity context;
    /**
     * Only 2 and 3 are handled. Any other value makes OK do nothing and keeps the second level
     * from moving on or redrawing.
     */
    int         addressType;

    CommonAdapter firstLevelAdapter;
    CommonAdapter secondLevelAdapter;
    CommonAdapter thirdLevelAdapter;
    CommonAdapter selectedDataAdapter;

    /**
     * Top of the hierarchy, loaded once in the constructor.
     */
    private List<AddressBean> addressBean;
    List<CityBean>  citys;
    List<String>    areas;
    /**
     * Picked names by level. It starts with one placeholder entry so the header always has a first
     * tab, and a top-level pick overwrites index 0 rather than appending.
     */
    List<String>    selectedData;
    private OnBtnClickListener onBtnClickListener;

    private RecyclerView rvSelectedDatas;//头部的RecycleView

    public AddressPopup(Activity context, int addressType) {
        super(context);
        this.context = context;
        this.addressType = addressType;
        // These lists must exist before the adapters are created, because the header, second and
        // third adapters are built on these exact objects.
        citys = new ArrayList<>();
        areas = new ArrayList<>();
        selectedData = new ArrayList<>();
        selectedData.add("城市");

        // Must run before initFirstLevelAdapter, which wraps this list.
        addressBean = AppUtil.getAddress(context);

        rvSelectedDatas = (RecyclerView) findViewById(R.id.rv_slected_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectedDatas.setLayoutManager(linearLayoutManager);
        // The header adapter is created before the level adapters because their click handlers
        // call notifyDataSetChanged on it.
        initSelectedDataAdapter();
        rvSelectedDatas.setAdapter(selectedDataAdapter);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        initFirstLevelAdapter();
        initSecondLevelAdapter();
        initThirdLevelAdapter();
        // Starts on the top level. Moving between levels is done only by setAdapter, so going back
        // means reattaching an earlier adapter.
        recyclerView.setAdapter(firstLevelAdapter);

        bindEvent();

        // Undoes the dimming applied by showPopupDialog, whether the popup is closed by OK, by
        // cancel or by a tap outside.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void initSelectedDataAdapter() {
        selectedDataAdapter = new CommonAdapter<String>(context, R.layout.item_address_head, selectedData) {
            @Override
            protected void convert(ViewHolder holder, final String s, final int i) {
                //计算文本的宽度
                float result = ((TextView) holder.getView(R.id.tv)).getPaint().measureText(s);
                // Sizes the underline to the measured pixel width of this tab's text, so it
                // matches the label length.
                ViewGroup.LayoutParams params = holder.getView(R.id.bottom_view).getLayoutParams();
                params.width = (int) result;
                holder.getView(R.id.bottom_view).setLayoutParams(params);

                // Only the last tab, the deepest level picked, shows its underline.
                if (i == selectedData.size() - 1) {
                    holder.setVisible(R.id.bottom_view, true);
                } else {
                    holder.setVisible(R.id.bottom_view, false);
                }
                holder.setText(R.id.tv, s);
                holder.getView(R.id.tv).setOnClickListener(v -> {
                    // Tapping an earlier tab drops the later picks and goes back to that level.
                    // Example: with three picks, tapping tab 0 runs the loop 3 - 1 = 2 times,
                    // leaving only the top pick, and the first level is shown. Tapping tab 2
                    // matches neither branch and does nothing.
                    if (i == 0) {
                        int length = selectedData.size();
                        for (int j = 0; j < length - 1; j++) {
                            selectedData.remove(selectedData.size() - 1);
                        }
                        selectedDataAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(firstLevelAdapter);
                    } else if (i == 1) {
                        int length = selectedData.size();
                        for (int j = 0; j < length - 2; j++) {
                            selectedData.remove(selectedData.size() - 1);
                        }
                        selectedDataAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(secondLevelAdapter);
                    }
                });

            }
        };
    }

    private void bindEvent() {
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void initFirstLevelAdapter() {
        firstLevelAdapter = new CommonAdapter<AddressBean>(context, R.layout.item_address, addressBean) {
            @Override
            protected void convert(ViewHolder holder, final AddressBean s, int i) {
                // Highlights the entry matching the current top pick. Before any pick, index 0
                // holds the placeholder, so no entry is highlighted unless its name equals it.
                if (s.getName().equals(selectedData.get(0))) {
                    holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.color_b4282d));
                } else {
                    holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.black));
                }
                holder.setText(R.id.tv, s.getName());
                holder.getView(R.id.tv).setOnClickListener(v -> {
                    // The list is never emptied, so this branch replaces index 0. The first level
                    // is on screen only while no deeper pick is held, so nothing below needs
                    // clearing.
                    if (selectedData.size() > 0) {
                        selectedData.set(0, s.getName());
                    } else {
                        selectedData.add(s.getName());
                    }
                    selectedDataAdapter.notifyDataSetChanged();
                    // Refills the second-level list from the picked entry before attaching its
                    // adapter, so the next screen shows only that entry's children.
                    citys.clear();
                    citys.addAll(s.getCity());
                    recyclerView.setAdapter(secondLevelAdapter);
                });
            }
        };
    }

    private void initSecondLevelAdapter() {
        secondLevelAdapter = new CommonAdapter<CityBean>(context, R.layout.item_address, citys) {
            @Override
            protected void convert(ViewHolder holder, final CityBean s, int i) {
                if (selectedData.size() > 1) {//代表是已经选中了第二级地址，则应该改变点击事件的颜色
                    if (s.getName().equals(selectedData.get(1))) {
                        holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.color_b4282d));
                    } else {
                        holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.black));
                    }
                } else {
                    holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.black));
                }
                holder.setText(R.id.tv, s.getName());
                holder.getView(R.id.tv).setOnClickListener(v -> {
                    // Replaces the second pick if one exists, which happens after going back with
                    // tab 1 or re-picking at the two-level end; otherwise it appends it as index
                    // 1.
                    if (selectedData.size() > 1) {
                        selectedData.set(1, s.getName());
                    } else {
                        selectedData.add(s.getName());
                    }
                    selectedDataAdapter.notifyDataSetChanged();
                    // With three levels, this loads the picked entry's areas into the list the
                    // third adapter was built on and moves down to that level.
                    if (addressType == 3) {
                        areas.clear();
                        areas.addAll(s.getArea());
                        recyclerView.setAdapter(thirdLevelAdapter);
                    }//如果是2级城市，就应该点击后，让adapter刷新，改变显示是否被点中的颜色
                    else if (addressType == 2) {
                        secondLevelAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
    }

    private void initThirdLevelAdapter() {
        thirdLevelAdapter = new CommonAdapter<String>(context, R.layout.item_address, areas) {
            @Override
            protected void convert(ViewHolder holder, final String s, int i) {
                // Highlights a row only once a third pick exists at index 2.
                if (selectedData.size() > 2) {
                    if (s.equals(selectedData.get(2))) {
                        holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.color_b4282d));
                    } else {
                        holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.black));
                    }
                } else {
                    holder.setTextColor(R.id.tv,context.getResources().getColor(R.color.black));
                }
                holder.setText(R.id.tv, s);
                holder.getView(R.id.tv).setOnClickListener(v -> {
                    // The third level is the last one: picks replace index 2 and the list is
                    // redrawn in place instead of moving on.
                    if (selectedData.size() > 2) {
                        selectedData.set(2, s);
                    } else {
                        selectedData.add(s);
                    }
                    selectedDataAdapter.notifyDataSetChanged();
                    thirdLevelAdapter.notifyDataSetChanged();
                });

            }
        };
    }

    /**
     * Tapping this view from the popup layout closes the popup.
     */
    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.view);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_add_address);
    }

    /**
     * Both animation hooks return null, so no animated view and no show animation are given to the
     * base class.
     */
    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    /**
     * Shows the popup, dims the activity window to half alpha and scrolls whichever level list is
     * attached to position id.
     */
    public void showPopupDialog(int id) {
        showPopupWindow();
        setBackgroundAlpha(0.5f);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(id);
        }
    }

    /**
     * 设置背景透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 0.5f dims it behind the popup and 1f
        // restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                if (onBtnClickListener != null) {
                    // The same selectedData list is put in the button's tag for the listener to
                    // read. With no listener registered, OK does nothing, not even dismiss.
                    if (addressType == 3) {//3级城市
                        // Three picks are required. With fewer, a toast is shown and the popup
                        // stays open.
                        if (selectedData.size() == 3) {
                            view.setTag(selectedData);
                            onBtnClickListener.OnBtnClick(view, 0);
                            dismiss();
                        } else {
                            ToastHelper.showToast(context, "请选择完整省市区");
                        }
                    } else if (addressType == 2) {//2级城市
                        // Exactly two picks are required for the two-level mode.
                        if (selectedData.size() == 2) {
                            view.setTag(selectedData);
                            onBtnClickListener.OnBtnClick(view, 0);
                            dismiss();
                        } else {
                            ToastHelper.showToast(context, "请选择完整省市");
                        }
                    }
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Must be set before OK is tapped for a result to be delivered.
     */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
}
