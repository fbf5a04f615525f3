/*
 * Shows a popup built from popup_combination with no show animation, dimming the host activity's
 * window to half opacity while it is open. showPopupDialog applies the dim after showing, and the
 * dismiss listener restores full opacity however the popup closes, so showing it through
 * showPopupWindow alone skips the dim.
 */
package com.solratra.leya.utils.popup;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.solratra.leya.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 组合商品说明: explains a cart line's combination offer. It dims the host window while shown.
 */
public class CombinationPopup extends BasePopupWindow implements View.OnClickListener {
    private Activity context;

    public CombinationPopup(Activity context) {
        super(context);
        this.context = context;
        findViewById(R.id.tv_ok).setOnClickListener(this);
        // Dismissing by any route undoes the dim from showPopupDialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    @Override
    public View getClickToDismissView() {
        // Touches on R.id.view close the popup.
        return findViewById(R.id.view);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_combination);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    public void showPopupDialog() {
        showPopupWindow();
        setBackgroundAlpha(0.5f);
    }

    /**
     * 设置背景透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // The alpha applies to the whole window, so 0.5 makes the page and everything on it half
        // transparent.
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Only the ok button is wired to this listener.
        if (view.getId() == R.id.tv_ok) {
            dismiss();
        }
    }
}
