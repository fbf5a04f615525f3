// Replacement for razerdp's BasePopupWindow 1.x (library not served by any registry); written from this app's
// callers (AddressPopup, BottomSelectPopup, CombinationPopup). The subclass's layout fills the activity's window in
// an android.widget.PopupWindow; a tap on its click-to-dismiss view or Back closes it.
package razerdp.basepopup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Activity context;
    private final View popupView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Activity context) {
        this.context = context;
        popupView = onCreatePopupView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) dismissView.setOnClickListener(v -> dismiss());
    }

    /** The popup's content, usually createPopupById(layout). */
    public abstract View onCreatePopupView();

    /** The view that closes the popup when tapped, or null. */
    public abstract View getClickToDismissView();

    /** The view the show animation runs on, or null. */
    public abstract View initAnimaView();

    /** The animation run when the popup shows, or null. */
    protected abstract Animation initShowAnimation();

    public View createPopupById(int resId) {
        return LayoutInflater.from(context).inflate(resId, null);
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        View animaView = initAnimaView();
        Animation animation = initShowAnimation();
        if (animaView != null && animation != null) animaView.startAnimation(animation);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public interface OnDismissListener extends PopupWindow.OnDismissListener {
    }
}
