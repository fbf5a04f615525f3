/*
 * Builds and shows the app's dialogs: one shared full-screen progress spinner, quantity editors
 * for goods and cart items, confirm and contact prompts, bottom share sheets and a date picker.
 * The progress dialog lives in one static field, so showProgressDialog and dismissProgressDialog
 * work as a pair: a show while a dialog is held does nothing, and dismissing clears the field so
 * the next show builds a new one. Share sheets check with UMShareAPI that the tapped platform's
 * app is installed, then pass a web link or a bitmap to a ShareAction. Several entry points cast
 * their Context to Activity and return early when it is null or finishing.
 */
package com.solratra.leya.utils.view.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.solratra.leya.R;
import com.solratra.leya.home_page.entity.GoodsCountBean;
import com.solratra.leya.shopping_cart.entity.CartBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.log.Logs;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.CountEditView;

import java.util.Calendar;

/**
 * 常用的一些Dialog
 */

public class DialogUtils {

    /**
     * The single progress dialog shared by every caller; while it is non-null, showProgressDialog
     * builds nothing new.
     */
    private static Dialog progressDialog;

    public static void showProgressDialog(final Context context) {
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Only builds when no dialog is held, so nested loads share one spinner and the first
        // dismiss closes it for all of them.
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.ProgressDialog);
            progressDialog.setCancelable(true);
            // A back press cancels the dialog; routing that through dismissProgressDialog clears
            // the static field, so the next show does not find a stale reference and skip
            // building.
            progressDialog.setOnCancelListener(dialog -> dismissProgressDialog(context));

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // These checks and the ones below return before show, leaving the field set but the
            // dialog not on screen.
            if (progressDialog.getWindow() == null || progressDialog.getWindow().getDecorView() == null) {
                return;
            }
            // The dialog's content frame is sized to the whole display: on a 1080x1920 display,
            // getSize fills screenSize with (1080, 1920), and those become the frame's width and
            // height.
            ViewGroup viewGroup = progressDialog.getWindow().getDecorView().findViewById(android.R.id.content);
            WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (manager == null || manager.getDefaultDisplay() == null) {
                return;
            }
            Point screenSize = new Point();
            manager.getDefaultDisplay().getSize(screenSize);
            viewGroup.setLayoutParams(new LinearLayout.LayoutParams(screenSize.x, screenSize.y));
            if (inflater == null) {
                return;
            }
            // The frame is passed only so the layout's root gets matching layout params;
            // attachToRoot is false because setContentView attaches the view next with
            // MATCH_PARENT in both directions.
            View view = inflater.inflate(R.layout.dialog_progress, viewGroup, false);
            progressDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // 设置窗口大小及背景不变暗
            Window window = progressDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.0f;
            window.setAttributes(params);
            // The dim flag is added after dimAmount was set to 0, so the dim layer is turned on at
            // zero strength.
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            progressDialog.show();
        }
    }

    public static void dismissProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        // A finishing screen's dialog closes with its window; only the field is cleared, so the
        // next show builds a new dialog.
        if (((Activity) context).isFinishing()) {
            progressDialog = null;
            return;
        }
        // Nothing has been built since the last dismiss, so there is nothing to close.
        if (progressDialog == null) {
            return;
        }

        // dismiss is skipped when the dialog is not showing, which happens when show was never
        // reached during setup.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared on every path past the null check, so each show after a dismiss builds a fresh
        // dialog for the current context.
        progressDialog = null;
    }

    /**
     * 数值编辑器
     */
    public static void showCountEditDialog(Context context, GoodsCountBean countBean, MaterialDialog.SingleButtonCallback callback, DialogInterface.OnDismissListener dismissListener) {
        // Opens a quantity editor for a goods item, with the starting count and upper limit taken
        // from the bean.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // 构造对象
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        // With auto-dismiss off, tapping a button does not close the dialog: cancel dismisses it
        // below, and the OK callback is responsible for dismissing it itself.
        builder.autoDismiss(false);
        builder.cancelable(true);

        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_count_edit, null);
        CountEditView countEditView = customView.findViewById(R.id.count_edit);
        // The false flag marks this as the goods case; the cart overload passes true for the same
        // view.
        countEditView.initData(countBean, false);
        countEditView.setBigStyle();
        countEditView.setCount(countBean.getGoodsCount());
        countEditView.setMaxCount(countBean.getMaxCount());
        countEditView.setEditStyle();
        builder.customView(customView, false);

        // 可以为按钮设置标题
        builder.positiveText(context.getResources().getString(R.string.ok));
        builder.positiveColor(context.getResources().getColor(R.color.color_b4282d));
        builder.onPositive(callback);

        builder.negativeColor(context.getResources().getColor(R.color.color_b4282d));
        builder.negativeText(context.getResources().getString(R.string.cancel));

        builder.onNegative((dialog, which) -> dialog.dismiss());

        // Once the dialog appears, a Handler on the calling thread waits 200 ms and then asks
        // AppUtil to open the soft keyboard on the et_count field inside the custom view.
        builder.showListener(dialog -> new Handler().postDelayed(() -> AppUtil.showSoftInput(context, customView.findViewById(R.id.et_count)), 200));
        // Runs on every close: after OK or cancel dismisses the dialog, or after a back press or
        // outside tap cancels it.
        builder.dismissListener(dismissListener);

        builder.show();
    }

    /**
     * Same editor as the goods overload, but for a cart line: the count is the line's quantity and
     * the limit is its product's total inventory, both passed through Integer.valueOf. A null
     * product throws NullPointerException at the limit step.
     */
    public static void showCountEditDialog(Context context, CartBean countBean, MaterialDialog.SingleButtonCallback callback, DialogInterface.OnDismissListener dismissListener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // 构造对象
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.autoDismiss(false);
        builder.cancelable(true);

        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_count_edit, null);
        CountEditView countEditView = customView.findViewById(R.id.count_edit);
        countEditView.initData(countBean, true);
        countEditView.setBigStyle();
        countEditView.setCount(Integer.valueOf(countBean.getQuantity()));
        countEditView.setMaxCount(Integer.valueOf(countBean.getProduct().getTotalInventory()));
        countEditView.setEditStyle();
        builder.customView(customView, false);

        // 可以为按钮设置标题
        builder.positiveText(context.getResources().getString(R.string.ok));
        builder.positiveColor(context.getResources().getColor(R.color.color_b4282d));
        builder.onPositive(callback);

        builder.negativeColor(context.getResources().getColor(R.color.color_b4282d));
        builder.negativeText(context.getResources().getString(R.string.cancel));

        builder.onNegative((dialog, which) -> dialog.dismiss());

        builder.showListener(dialog -> new Handler().postDelayed(() -> AppUtil.showSoftInput(context, customView.findViewById(R.id.et_count)), 200));
        builder.dismissListener(dismissListener);

        builder.show();
    }

    /**
     * Generic confirm prompt with caller-supplied title and message; OK runs onClick, which must
     * close the dialog because auto-dismiss is off.
     */
    public static void showAskDialog(Context context, String title, String content, MaterialDialog.SingleButtonCallback onClick) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // 构造对象
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.autoDismiss(false);
        builder.cancelable(true);

        builder.title(title);
        builder.content(content);

        builder.positiveText(context.getResources().getString(R.string.ok));
        builder.positiveColor(context.getResources().getColor(R.color.color_b4282d));
        builder.onPositive(onClick);

        builder.negativeColor(context.getResources().getColor(R.color.color_b4282d));
        builder.negativeText(context.getResources().getString(R.string.cancel));

        builder.onNegative((dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Fixed contact prompt showing a literal phone number; the positive button uses the dial label
     * and hands control to onClick, and cancel uses the grey color_888 instead of the red used
     * elsewhere.
     */
    public static void showConnectCustomerDialog(Context context, MaterialDialog.SingleButtonCallback onClick) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // 构造对象
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.autoDismiss(false);
        builder.cancelable(true);

        builder.title("联系电话");
        builder.content("400-0000-000");

        builder.positiveText(context.getResources().getString(R.string.dail));
        builder.positiveColor(context.getResources().getColor(R.color.color_b4282d));
        builder.onPositive(onClick);

        builder.negativeColor(context.getResources().getColor(R.color.color_888));
        builder.negativeText(context.getResources().getString(R.string.cancel));

        builder.onNegative((dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Guards against a null or finishing activity, then opens the link share sheet with a listener
     * that only logs each share event under the "debug" tag.
     */
    public static void share(final Activity activity, final String title,
                             final String imgUrl, final String url, final String content,
                             DialogInterface.OnCancelListener onCancelListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        showShareDialog(activity, title, imgUrl, url, content, onCancelListener, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logs.loge("debug", "onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logs.loge("debug", "onResult");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logs.loge("debug", "onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logs.loge("debug", "onCancel");
            }
        });
    }

    /**
     * Unlike share, this has no null or finishing check, so callers must pass a live activity.
     * Each of the five rows checks that its app is installed before sharing; the two WeChat
     * targets share one install prompt, as do QQ and Qzone.
     */
    public static void showShareDialog(final Activity activity, final String title,
                                       final String imgUrl, final String url, final String content,
                                       DialogInterface.OnCancelListener onCancelListener, final UMShareListener umShareListener) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_share);
        // The row handlers do not dismiss the sheet, so it stays open after a share starts, and
        // the user can pick another platform.
        dialog.findViewById(R.id.rl_share_wechat).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                share(activity, title, imgUrl, url, content, umShareListener, SHARE_MEDIA.WEIXIN);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_wechat));
            }
        });
        dialog.findViewById(R.id.rl_share_wechat_circle).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                share(activity, title, imgUrl, url, content, umShareListener, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_wechat));
            }
        });
        dialog.findViewById(R.id.rl_share_weibo).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                share(activity, title, imgUrl, url, content, umShareListener, SHARE_MEDIA.SINA);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_weibo));
            }
        });
        dialog.findViewById(R.id.rl_share_qq).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                share(activity, title, imgUrl, url, content, umShareListener, SHARE_MEDIA.QQ);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_qq));
            }
        });
        dialog.findViewById(R.id.rl_share_qzone).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QZONE)) {
                share(activity, title, imgUrl, url, content, umShareListener, SHARE_MEDIA.QZONE);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_qq));
            }
        });
        // dismiss does not fire the cancel listener; only a back press or an outside tap, both of
        // which cancel the dialog, reach onCancelListener.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the sheet to the bottom edge at full screen width, with height set by its
        // content.
        window.setGravity(Gravity.BOTTOM);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
    }

    /**
     * Builds a web card from a link, title, description and thumbnail and sends it to one
     * platform.
     */
    private static void share(final Activity activity, final String title,
                              final String imgUrl, final String url, final String content,
                              final UMShareListener umShareListener, final SHARE_MEDIA media) {
        // TextUtils.isEmpty is true for both null and "", so any missing field becomes "" and
        // UMWeb and UMImage never receive null; for example, a null title is sent as an empty
        // title.
        String trimUrl = TextUtils.isEmpty(url) ? "" : url;
        String trimTitle = TextUtils.isEmpty(title) ? "" : title;
        String trimContent = TextUtils.isEmpty(content) ? "" : content;
        String trimImgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        UMImage image = new UMImage(activity, trimImgUrl);
        UMWeb web = new UMWeb(trimUrl, trimTitle, trimContent, image);
        // The caller's listener receives the start, result, error and cancel events for this
        // share.
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(umShareListener).share();
    }

    /**
     * Same bottom sheet and install checks as showShareDialog, but each row shares the given
     * bitmap as an image instead of a web link.
     */
    public static void showShareImageDialog(final Activity activity, Bitmap bitmap,
                                            DialogInterface.OnCancelListener onCancelListener, final UMShareListener umShareListener) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_share);
        dialog.findViewById(R.id.rl_share_wechat).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                shareImage(activity, bitmap, umShareListener, SHARE_MEDIA.WEIXIN);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_wechat));
            }
        });
        dialog.findViewById(R.id.rl_share_wechat_circle).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                shareImage(activity, bitmap, umShareListener, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_wechat));
            }
        });
        dialog.findViewById(R.id.rl_share_weibo).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                shareImage(activity, bitmap, umShareListener, SHARE_MEDIA.SINA);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_weibo));
            }
        });
        dialog.findViewById(R.id.rl_share_qq).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                shareImage(activity, bitmap, umShareListener, SHARE_MEDIA.QQ);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_qq));
            }
        });
        dialog.findViewById(R.id.rl_share_qzone).setOnClickListener(view -> {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QZONE)) {
                shareImage(activity, bitmap, umShareListener, SHARE_MEDIA.QZONE);
            } else {
                ToastHelper.showToast(activity, activity.getResources().getString(R.string.install_qq));
            }
        });
        // As in the link sheet, only cancel, an outside tap or a back press close this sheet; the
        // share rows leave it open.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
    }

    /**
     * Wraps the bitmap in a UMImage and shares it to the given platform, reporting events to the
     * caller's listener.
     */
    public static void shareImage(Activity activity, Bitmap bitmap, final UMShareListener umShareListener, SHARE_MEDIA media) {
        UMImage image = new UMImage(activity, bitmap);
        new ShareAction(activity).setPlatform(media).withMedia(image).setCallback(umShareListener).share();
    }

    /**
     * Shares a bitmap with a built-in listener whose only job is to close the shared progress
     * dialog once sharing finishes. This method never shows that dialog itself, so any spinner
     * must come from an earlier showProgressDialog call.
     */
    public static void shareImage(final Activity context, Bitmap bitmap, SHARE_MEDIA share_media) {
        UMImage image = new UMImage(context, bitmap);
        new ShareAction(context).setPlatform(share_media).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Success, error and cancel each clear the progress dialog, so it closes however
                // the share ends; onStart leaves it up.
                dismissProgressDialog(context);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                dismissProgressDialog(context);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                dismissProgressDialog(context);
            }
        }).share();
    }

    /**
     * Opens a date picker preset to the calendar's date; no finishing check is made, so the
     * activity must still be live. Calendar.MONTH is zero-based, the same convention
     * DatePickerDialog uses, so March passes through as 2 with no adjustment, and the chosen date
     * reaches the listener in that form too.
     */
    public static void showDatePickerDialog(Activity activity, int theme, Calendar calendar, DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                theme,
                onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

}
