/*
 * Robolectric tests of the cart, both as the main screen's cart tab and as ShoppingCartActivity on
 * its own. Cart lines come from OrderSetup.cartAdd before the screen opens. Every change is
 * checked by waitTotal, which idles until the total text equals the format filled with the
 * expected sum, so each step waits for the screen's own recalculation. waitTotal reads the cart
 * field, so each test that checks totals sets cart first. row reads a view from a holder that must
 * already be bound, with no scrolling.
 */
package com.solratra.leya.shopping_cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.home_page.activity.GoodsDetailActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.order.OrderSetup;
import com.solratra.leya.order.activity.WriteOrderActivity;
import com.solratra.leya.shopping_cart.activity.ShoppingCartActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solratra.leya.host.Host.click;
import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
    /**
     * Root view whose total text waitTotal reads.
     */
    private View cart;

    @Before
    public void setUp() throws Exception {
        // Login is left to each test so that one test can run logged out.
        Host.startServer();
    }

    @Test
    public void cartTab() throws Exception {
        Host.logInNewUser();
        OrderSetup.cartAdd("10101", "1");
        // One unit of 10101 at 99 and two of 10401 at 129 each: 99 + 258 = 357.
        OrderSetup.cartAdd("10401", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_tab_cart).performClick();
        cart = main.getSupportFragmentManager().findFragmentByTag("cart").getView();
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        // Row 0 is the 10401 line and row 1 the 10101 line, as the totals below show.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        waitTotal("357");

        // Unchecking row 0 drops its 258, leaving 99.
        click(row(list, 0, R.id.checkbox));
        waitTotal("99");
        // The select-all box checks every line again, back to 357.
        click(cart.findViewById(R.id.cb_total));
        waitTotal("357");
        // Plus on row 1 makes 10101 x2: 258 + 198 = 456.
        click(row(list, 1, R.id.ll_right_btn));
        waitTotal("456");
        // type edits the last line, row 1, setting 10101 x3: 258 + 297 = 555.
        type(list, "3");
        waitTotal("555");
        assertEquals("3", ((TextView) row(list, 1, R.id.tv_count)).getText().toString());

        click(row(list, 0, R.id.tv_product_combination));
        // Tapping the combination dims the window to half alpha, the mark that its picker has
        // opened.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        click(row(list, 1, R.id.sd_img));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        click(cart.findViewById(R.id.tv_order));
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("CART_TYPE", 0));

        // The swipe menu is opened and its scroll computed once by hand, so that its first button,
        // delete, can be clicked on row 0.
        SwipeMenuLayout swipe = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(0).itemView;
        swipe.smoothOpenRightMenu(0);
        swipe.computeScroll();
        click(((ViewGroup) swipe.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0));
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Only 10101 x3 is left: 297.
        waitTotal("297");

        // The right title button switches to edit mode, in which the order button deletes the
        // selected lines.
        click(cart.findViewById(R.id.tv_right));
        assertEquals(main.getString(R.string.delete_selected), text(cart, R.id.tv_order));
        click(cart.findViewById(R.id.tv_order));
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void loggedOutCartFetchesNothing() {
        // Without a login, the screen sets no adapter and shows no error toast.
        Activity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        Host.idleFor(300);
        // Opened as its own activity, the cart shows a back button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_back).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedCountBeyondStockOrZero() throws Exception {
        Host.logInNewUser();
        OrderSetup.cartAdd("10901", "1");
        // The activity's content view serves as the root that waitTotal reads.
        cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get().findViewById(R.id.content);
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A count past the limit is refused with a toast and the line ends at 5 units: 1195 = 5 x
        // 239.
        type(list, "99999999999");
        assertEquals("单品已达上限", ShadowToast.getTextOfLatestToast());
        waitTotal("1195");
        // Zero is refused too; unchecking the line then shows total 0 while the count stays 5.
        type(list, "0");
        Host.idleUntil(() -> "商品数量不正确".equals(ShadowToast.getTextOfLatestToast()));
        click(row(list, 0, R.id.checkbox));
        waitTotal("0");
        assertEquals("5", ((TextView) row(list, 0, R.id.tv_count)).getText().toString());
        // Minus brings the line to 4 units, and checking it again gives 4 x 239 = 956.
        click(row(list, 0, R.id.ll_left_btn));
        click(row(list, 0, R.id.checkbox));
        waitTotal("956");
    }

    /** Types a count into the dialog that a tap on the last line's count opens, and confirms it. */
    private static void type(RecyclerView list, String count) {
        click(row(list, list.getAdapter().getItemCount() - 1, R.id.tv_count));
        // The count dialog is the latest dialog shown, opened by the tap just made.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_count)).setText(count);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void waitTotal(String total) {
        // totoal_parice is a format filled with the sum, for example "357".
        String want = cart.getResources().getString(R.string.totoal_parice, total);
        Host.idleUntil(() -> want.equals(text(cart, R.id.tv_total_price)));
    }

    private static View row(RecyclerView list, int position, int id) {
        // With no scrolling, the holder must already be bound, or itemView on the null lookup
        // throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
