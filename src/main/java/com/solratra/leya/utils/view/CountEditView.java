/*
 * A quantity stepper with minus, plus and a middle count that works in two modes chosen by
 * initData. With useInterface false it edits a GoodsCountBean locally. With it true, every change
 * to a cart line goes to the server through cartCountUpdate, and the shown count moves only in the
 * success callback. Besides the committed count, each bean holds a temporary count that the edit
 * box, the buttons in edit mode and the count dialog change until a confirm commits it. setStyle
 * keeps the buttons' selected and enabled states in line with the count, and initData must run
 * before clicks or setCount.
 */
package com.solratra.leya.utils.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solratra.leya.R;
import com.solratra.leya.home_page.entity.GoodsCountBean;
import com.solratra.leya.shopping_cart.entity.CartBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

public class CountEditView extends LinearLayout implements View.OnClickListener {

    /**
     * Committed quantity shown in tvCount; it starts at 1, and the minus button never takes it
     * below 1.
     */
    private int count = 1;
    /**
     * Upper bound for increments and typed values; Integer.MAX_VALUE means no limit.
     */
    private int maxCount = Integer.MAX_VALUE;
    private View leftBtn;
    private View rightBtn;
    private View centerBtn;
    private TextView tvCount;
    private EditText etCount;

    /**
     * Pixel sizes for setBigStyle, computed once in init from 50, 30 and 70 dp.
     */
    private int bigLeftWidth;
    private int bigHeight;
    private int bigCenterWidth;

    private CartBean cartBean;
    /**
     * True for cart mode, which reads cartBean and calls the server; false reads goodsCountBean
     * and stays local.
     */
    private boolean useInterface;
    /**
     * Set by either initData; onClick refuses to act until then.
     */
    private boolean isInited;
    private GoodsCountBean goodsCountBean;
    private Context context;

    public CountEditView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public CountEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * 最大值，默认值到系统值MAX
     *
     * @param maxCount
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCount() {
        return count;
    }

    /**
     * Redraws both the label and the edit box; the box's setText also runs the text watcher.
     */
    public void setCount(int count) {
        this.count = count;
        if (tvCount != null) {
            tvCount.setText(String.valueOf(count));
        }
        // etCount is always found in init, so this branch runs on each call and needs the bean
        // from initData. In cart mode the temporary count is reset from the server quantity
        // string, not from the argument.
        if (etCount != null) {
            etCount.setText(String.valueOf(count));
            if (useInterface) {
                cartBean.setTempCount(Integer.valueOf(cartBean.getQuantity()));
            } else {
                goodsCountBean.setTempCount(goodsCountBean.getGoodsCount());
            }
        }
        // A count below 1 changes no style.
        if (count == 1) {
            setStyle(1);
        }
        if (count > 1) {
            setStyle(2);
        }
    }

    private void init(Context context) {
        bigLeftWidth = AppUtil.dip2px(context, 50);
        bigHeight = AppUtil.dip2px(context, 30);
        bigCenterWidth = AppUtil.dip2px(context, 70);

        LayoutInflater.from(context).inflate(R.layout.count_edit_view, this);
        leftBtn = findViewById(R.id.ll_left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = findViewById(R.id.ll_right_btn);
        rightBtn.setOnClickListener(this);
        centerBtn = findViewById(R.id.ll_center_btn);
        centerBtn.setOnClickListener(this);
        tvCount = findViewById(R.id.tv_count);
        tvCount.setOnClickListener(this);
        etCount = findViewById(R.id.et_count);
        // Fires on every text change, including those made by setText, so the checks below also
        // run for changes made in code.
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed values reach the bean only in edit mode, while the box is visible.
                if (etCount.isShown()) {
                    if (s != null && !s.toString().equals("")
                            ) {
                        // The box takes digits only, so text that does not parse is beyond int
                        // range and over any limit.
                        int currentCount;
                        try {
                            currentCount = Integer.valueOf(s.toString());
                        } catch (NumberFormatException e) {
                            currentCount = Integer.MAX_VALUE;
                        }
                        // Example: with maxCount 5 and 12 typed, the limit toast shows and the box
                        // is rewritten to 5. That rewrite calls this watcher again, where 5 passes
                        // the check and becomes the temporary count.
                        if (currentCount > maxCount) {
                            ToastHelper.showToast(context, "单品已达上限");
                            setEtCount(maxCount);
                            return;
                        }
                        if (useInterface) {
                            cartBean.setTempCount(currentCount);
                            // A typed 0 sets neither style, so the buttons keep their last state.
                            if (cartBean.getTempCount() == 1) {
                                setStyle(1);
                            }
                            if (cartBean.getTempCount() > 1) {
                                setStyle(2);
                            }
                        } else {
                            goodsCountBean.setTempCount(currentCount);
                            if (goodsCountBean.getTempCount() == 1) {
                                setStyle(1);
                            }
                            if (goodsCountBean.getTempCount() > 1) {
                                setStyle(2);
                            }
                        }
                    }
                }
            }
        });
        // The view starts at count 1, so minus starts disabled.
        setStyle(1);
    }

    public void initData(CartBean cartBean, boolean useInterface) {
        isInited = true;
        // Each overload sets only its own bean and leaves the other as it was; useInterface
        // decides which one the rest of the view reads.
        this.cartBean = cartBean;
        this.useInterface = useInterface;
    }

    public void initData(GoodsCountBean goodsCountBean, boolean useInterface) {
        isInited = true;
        this.goodsCountBean = goodsCountBean;
        this.useInterface = useInterface;
    }

    /**
     * 1：数量为1，左侧按钮不可用；2：普通状态；3：全部不可用
     */
    public void setStyle(int style) {
        // Selected drives each button's drawn state; only minus and plus are ever disabled, and
        // the middle stays clickable.
        switch (style) {
            case 1:
                leftBtn.setSelected(true);
                centerBtn.setSelected(false);
                rightBtn.setSelected(false);
                leftBtn.setEnabled(false);
                rightBtn.setEnabled(true);
                break;
            case 2:
                leftBtn.setSelected(false);
                centerBtn.setSelected(false);
                rightBtn.setSelected(false);
                leftBtn.setEnabled(true);
                rightBtn.setEnabled(true);
                break;
            case 3:
                leftBtn.setSelected(true);
                centerBtn.setSelected(true);
                rightBtn.setSelected(true);
                leftBtn.setEnabled(false);
                rightBtn.setEnabled(false);
                break;
        }
    }

    public void setBigStyle() {
        // Enlarges minus and plus to 50 by 30 dp and the middle to 70 by 30 dp; the casts need
        // each button's parent to be a LinearLayout, or they throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftBtn.getLayoutParams();
        layoutParams.width = bigLeftWidth;
        layoutParams.height = bigHeight;
        leftBtn.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) rightBtn.getLayoutParams();
        layoutParams.width = bigLeftWidth;
        layoutParams.height = bigHeight;
        rightBtn.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) centerBtn.getLayoutParams();
        layoutParams.width = bigCenterWidth;
        layoutParams.height = bigHeight;
        centerBtn.setLayoutParams(layoutParams);
    }

    public void setEditStyle() {
        // Swaps the tappable label for the editable box; the text watcher acts only while the box
        // is shown.
        etCount.setVisibility(View.VISIBLE);
        etCount.setSelection(etCount.getText().toString().length());
        tvCount.setVisibility(View.GONE);
    }

    /**
     * 设置编辑框内容，用在左右按钮点击后
     */
    private void setEtCount(int c) {
        // setText here also triggers the watcher, which applies the limit check and stores c as
        // the temporary count.
        if (etCount.isShown()) {
            etCount.setText(String.valueOf(c));
            etCount.setSelection(etCount.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        // Both modes use a bean that only initData supplies.
        if (!isInited) {
            ToastHelper.showToast(context, "initData first");
            return;
        }

        switch (v.getId()) {
            case R.id.ll_left_btn:
                // Outside edit mode a click changes the committed count; in edit mode it changes
                // only the bean's temporary count.
                if (!etCount.isShown()) {
                    if (!useInterface) {
                        // In local mode 1 stays 1, and the bean is written even when nothing
                        // changed.
                        if (count > 1) count--;
                        tvCount.setText(String.valueOf(count));
                        goodsCountBean.setGoodsCount(count);
                        if (count == 1) {
                            setStyle(1);
                        }
                    } else {
                        // Cart mode asks the server for count - 1 with operation 1, for example
                        // sending 2 when the count is 3. The view's count drops only when the
                        // request succeeds.
                        if (count > 1) {
                            cartCountUpdate(cartBean.getId(), String.valueOf(count - 1), "1");
                        }
                    }
                } else {
                    if (!useInterface) {
                        int c = goodsCountBean.getTempCount();
                        if (goodsCountBean.getTempCount() > 1) {
                            c--;
                            setEtCount(c);
                            goodsCountBean.setTempCount(c);
                            if (c == 1) {
                                setStyle(1);
                            }
                        }
                    } else {
                        // Cart edit mode changes only the temporary count and sends no request.
                        int c = cartBean.getTempCount();
                        if (cartBean.getTempCount() > 1) {
                            c--;
                            setEtCount(c);
                            cartBean.setTempCount(c);
                            if (c == 1) {
                                setStyle(1);
                            }
                        }
                    }
                }
                break;
            case R.id.ll_right_btn:
                if (!etCount.isShown()) {
                    if (!useInterface) {
                        if (count < maxCount) {
                            count++;
                            tvCount.setText(String.valueOf(count));
                            goodsCountBean.setGoodsCount(count);
                            if (count > 1) {
                                setStyle(2);
                            }
                        } else {
                            // At the limit, local mode shows an out-of-stock toast; cart mode
                            // below just sends nothing.
                            ToastHelper.showToast(context, "商品无库存");
                        }
                    } else {
                        if (count < maxCount) {
                            // Operation 2 marks an increment, which the callback applies to count.
                            cartCountUpdate(cartBean.getId(), String.valueOf(count + 1), "2");
                        }
                    }
                } else {
                    if (!useInterface) {
                        int c = goodsCountBean.getTempCount();
                        // The limit holds for the temporary count too; at the limit the click does
                        // nothing and shows no toast.
                        if (goodsCountBean.getTempCount() < maxCount) {
                            c++;
                            setEtCount(c);
                            goodsCountBean.setTempCount(c);
                            if (c > 1) {
                                setStyle(2);
                            }
                        }
                    } else {
                        int c = cartBean.getTempCount();
                        if (cartBean.getTempCount() < maxCount) {
                            c++;
                            setEtCount(c);
                            cartBean.setTempCount(c);
                            if (c > 1) {
                                setStyle(2);
                            }
                        }
                    }
                }
                break;
            case R.id.tv_count:
                // Tapping the number opens a dialog for typing the quantity, whose confirm
                // callback commits the temporary count.
                if (useInterface) {
                    DialogUtils.showCountEditDialog(context, cartBean
                            , new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The line keeps its quantity until the server confirms the new one.
                                    cartCountUpdate(cartBean.getId(), String.valueOf(cartBean.getTempCount()), "");
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Hides the keyboard opened for typing when the dialog closes,
                                    // whether it was confirmed or not.
                                    AppUtil.hideSoftInput(context, etCount);
                                }
                            });
                } else {
                    DialogUtils.showCountEditDialog(context, goodsCountBean
                            , new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Local mode commits at once: the temporary count becomes the
                                    // goods count, and setCount redraws and restyles.
                                    goodsCountBean.setGoodsCount(goodsCountBean.getTempCount());
                                    setCount(goodsCountBean.getGoodsCount());
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    AppUtil.hideSoftInput(context, etCount);
                                }
                            });
                }
                break;
        }
    }

    //修改购物车数量
    private void cartCountUpdate(final String cartId, final String count, final String operation) {
        HubRequestHelper.cartCountUpdate(context, cartId, count, operation, new HubRequestHelper.OnDataBack<CartBean>() {
            @Override
            public void onData(@NonNull CartBean cartBean, Boolean hasMore, String dataCount) {
                // Operations 1 and 2 move the field by one from its old value, while the empty
                // operation takes the server's quantity.
                if (operation.equals("1")) {
                    CountEditView.this.count--;
                    // Here count is the String parameter, so the label shows the requested
                    // quantity, not the field.
                    tvCount.setText(String.valueOf(count));
                    if (CountEditView.this.count == 1) {
                        setStyle(1);
                    }
                } else if (operation.equals("2")) {
                    CountEditView.this.count++;
                    tvCount.setText(String.valueOf(count));
                    if (CountEditView.this.count > 1) {
                        setStyle(2);
                    }
                } else {
                    //直接修改数字
                    setCount(Integer.valueOf(cartBean.getQuantity()));
                }
                // Copies the server's price and quantity into the bound cart line, then posts
                // refreshCartBottomUI to its listeners.
                CountEditView.this.cartBean.setPrice(cartBean.getPrice());
                CountEditView.this.cartBean.setQuantity(cartBean.getQuantity());
                EventBus.getDefault().post(new EventBusNotice.refreshCartBottomUI(""));
            }

            @Override
            public void onFail(ResultStatusBean result) {
                // On failure the count and the bean are left unchanged.
                ToastHelper.showToast(context, result.getMessage());
            }
        });
    }
}
