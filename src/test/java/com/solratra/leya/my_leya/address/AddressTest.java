/*
 * Tests the address list and the new-address form with a fresh server and a new logged-in user, so
 * the list starts empty. The region picker is a PopupWindow whose list is refilled after each
 * pick. pickRegion taps names in it by their text, found by a depth-first search of its views.
 * next builds the form from the intent the list screen started, so add and edit both run on that
 * intent's extras. fill sets the three text fields in one call, and row reads a row that is
 * already laid out.
 */
package com.solratra.leya.my_leya.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.host.Host;
import com.solratra.leya.my_leya.activity.AddressManagerActivity;
import com.solratra.leya.my_leya.activity.NewAddressActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.solratra.leya.host.Host.click;
import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with its own server and an account that has
        // no addresses.
        Host.startServer();
        Host.logInNewUser();
    }

    @Test
    public void addEditDelete() {
        // Opened with ACTIVITY_TYPE 4, the value this test passes for the list screen.
        Activity manager = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra("ACTIVITY_TYPE", 4)).setup().get();
        RecyclerView list = manager.findViewById(R.id.recyclerview);
        // An empty account shows the no-data view once loading ends.
        Host.idleUntil(() -> manager.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        click(manager.findViewById(R.id.ll_add_address));
        Activity add = next(manager);
        click(add.findViewById(R.id.tv_city));
        pickRegion("广东省", "深圳市", "南山区");
        // Each region name is followed by a space, trailing one included: "广东省 深圳市 南山区 ".
        assertEquals("广东省 深圳市 南山区 ", text(add, R.id.tv_city));
        fill(add, "科技园1号", "李四", "13912345678");
        click(add.findViewById(R.id.tv_right));
        // Waits for both the form to finish and the list to reload with the new row.
        Host.idleUntil(() -> add.isFinishing() && list.getAdapter().getItemCount() == 1);
        // The row joins region and street with no spaces.
        assertEquals("广东省深圳市南山区科技园1号", text(row(list, 0), R.id.tv_address));

        click(row(list, 0).findViewById(R.id.tv_update_address));
        Activity edit = next(manager);
        // The edit form opens filled in with the saved values.
        assertEquals("李四", text(edit, R.id.et_name));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        click(edit.findViewById(R.id.tv_right));
        Host.idleUntil(() -> edit.isFinishing() && "王五".equals(text(row(list, 0), R.id.tv_name)));

        // Opens the swipe menu from code: a duration of 0 and one computeScroll finish the slide,
        // and the first child of the right menu is then tapped.
        SwipeMenuLayout swipe = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(0).itemView;
        swipe.smoothOpenRightMenu(0);
        swipe.computeScroll();
        click(((ViewGroup) swipe.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0));
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        // Removing the last address brings the no-data view back.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void newAddressChecks() {
        // ACTIVITY_TYPE 5 is the value this test passes for a bare form.
        Activity add = Robolectric.buildActivity(NewAddressActivity.class,
                new Intent().putExtra("ACTIVITY_TYPE", 5)).setup().get();
        // The checks run in this order: region, street, name, phone, phone format; each step fixes
        // one field and meets the next complaint.
        click(add.findViewById(R.id.tv_right));
        assertEquals("请选择省份、城市、区县", ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.tv_city));
        click(popup().findViewById(R.id.tv_cancel));
        // Cancel closes the picker.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(add.findViewById(R.id.tv_city));
        pickRegion("北京市", "北京市");
        // Two levels are not a full region, so OK is refused and the popup stays open on the
        // district list.
        assertEquals("请选择完整省市区", ShadowToast.getTextOfLatestToast());
        // Continues in the same popup, whose list now shows the districts.
        pickRegion("东城区");
        click(add.findViewById(R.id.tv_right));
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        fill(add, "长安街1号", "", "");
        click(add.findViewById(R.id.tv_right));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill(add, "长安街1号", "赵六", "");
        click(add.findViewById(R.id.tv_right));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        fill(add, "长安街1号", "赵六", "12345678901");
        click(add.findViewById(R.id.tv_right));
        // Eleven digits are not enough; "12345678901" is still refused as a wrong number.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Taps each name in the popup's list in turn, then its OK button. */
    private static void pickRegion(String... names) {
        // The popup is read once, and each pick refills its list in place, so later names are
        // found in the same view tree.
        View popup = popup();
        for (String name : names) {
            click(find(popup.findViewById(R.id.recycler_view), name));
        }
        click(popup.findViewById(R.id.tv_ok));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Depth first, it returns the first TextView whose text equals the name exactly, or null when
     * there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void fill(Activity activity, String address, String name, String phone) {
        ((EditText) activity.findViewById(R.id.et_address)).setText(address);
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
    }

    private static Activity next(Activity from) {
        return Robolectric.buildActivity(NewAddressActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * The position must already be laid out, because the list is not scrolled.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
