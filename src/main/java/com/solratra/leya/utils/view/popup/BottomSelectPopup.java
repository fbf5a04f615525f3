/*
 * Bottom popup holding a wheel picker filled with a fixed list of ten entries, where each
 * selection is only logged. Showing it through showPopupDialog dims the host activity's window to
 * half opacity. The dismiss listener set in the constructor restores full opacity, so the dimming
 * is undone whichever way the popup closes.
 */
package com.solratra.leya.utils.view.popup;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.aigestudio.wheelpicker.WheelPicker;
import com.solratra.leya.R;
import com.solratra.leya.utils.log.Logs;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class BottomSelectPopup extends BasePopupWindow {
    private Activity context;
    private WheelPicker picker;

    public BottomSelectPopup(Activity context) {
        super(context);
        this.context = context;
        // The cast assumes the wheel_picker element of the popup layout is a WheelPicker.
        picker = (WheelPicker)findViewById(R.id.wheel_picker);
        picker.setIndicator(true);
        picker.setIndicatorColor(context.getResources().getColor(R.color.color_line));

        List<String> dataList = new ArrayList<>();
        dataList.add("1");
        dataList.add("2");
        dataList.add("3");
        dataList.add("4");
        dataList.add("5");
        dataList.add("6");
        dataList.add("7");
        dataList.add("8");
        dataList.add("女");
        dataList.add("男");

        picker.setData(dataList);

        // Selections are written to the debug log and are not stored or returned to a caller.
        picker.setOnItemSelectedListener((picker, data, position) -> {
            Logs.loge("debug", data.toString());
        });
        bindEvent();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.view);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popupwindow_select_address);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public void showPopupDialog() {
        showPopupWindow();
        setBackgroundAlpha(0.5f);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    /**
     * 设置添加屏幕的背景透明度 参数表示透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window behind the popup; for example, 0.5 draws
        // the content at half opacity and 1.0 restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    private void bindEvent() {

    }
}
