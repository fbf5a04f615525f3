/*
 * Runs the distributor application screen under Robolectric against a shop server that setUp
 * starts fresh for each test. The first test enters through the bottom bar of the web page. It
 * walks through the agreement link, the code request, the form and the submit, and it checks that
 * the my page's promotion row turns visible. The second test checks the order of the submit
 * checks. It also checks that a tap during the countdown shows no new toast and that a wrong code
 * keeps the screen open. The SMS code is always read from the server with lastCode, so a code must
 * be requested before it is read.
 */
package com.solratra.leya.my_leya;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.WebViewActivity;
import com.solratra.leya.host.Host;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.my_leya.activity.BecomeDistributorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BecomeDistributorTest {
    /**
     * Replaced before each test; the tests read from it the last code the server sent to a phone.
     */
    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = Host.startServer();
    }

    /** From the web page's bottom bar: the agreement, the code with its countdown, then apply; the my page shows 我的推广. */
    @Test
    public void applyFromTheWebPage() throws IOException {
        // The user is logged in before any screen is built, and the code is later read for this
        // user's phone.
        UserBean user = Host.logInNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        Host.idleFor(100);
        // The row is fetched once and asserted again after the application, so the my page must
        // update this same view without being rebuilt.
        View extendRow = main.findViewById(R.id.ll_second_line);
        assertEquals(View.GONE, extendRow.getVisibility());

        // SHOW_BOTTOM is true so the web page shows the bar whose tv_become_distributor button the
        // next line taps.
        Intent page = new Intent(main, WebViewActivity.class).putExtra("WEB_URL", "http://promo.example/#/wapp/promotion-about")
                .putExtra("TITLE", "研发科技").putExtra("SHOW_BOTTOM", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        web.findViewById(R.id.tv_become_distributor).performClick();
        // The application screen is built from the intent the web page started, so it receives
        // whatever extras that page put in.
        ActivityController<BecomeDistributorActivity> controller =
                Robolectric.buildActivity(BecomeDistributorActivity.class, shadowOf(web).getNextStartedActivity()).setup();
        BecomeDistributorActivity activity = controller.get();
        activity.findViewById(R.id.tv_protocal).performClick();
        // Only the TITLE extra of the screen the agreement link starts is checked.
        assertEquals("分销协议", shadowOf(activity).getNextStartedActivity().getStringExtra("TITLE"));

        TextView getCode = activity.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // Waits for the countdown text, digits followed by "s" such as "59s", which shows the code
        // request was accepted.
        Host.idleUntil(() -> getCode.getText().toString().matches("\\d+s"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_id_code)).setText(server.lastCode(user.getPhone()));
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.tv_submit).performClick();
        // The screen finishes only after a successful apply, and the success toast is checked
        // after that.
        Host.idleUntil(activity::isFinishing);
        assertEquals("你已成功代理", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, extendRow.getVisibility());
        controller.destroy();
    }

    /** The submit checks in their order, taps during the countdown send nothing, and a wrong code is refused. */
    @Test
    public void checksCountdownAndRefusal() throws IOException {
        UserBean user = Host.logInNewUser();
        // Built with no intent, straight from the test rather than from the web page.
        ActivityController<BecomeDistributorActivity> controller = Robolectric.buildActivity(BecomeDistributorActivity.class).setup();
        BecomeDistributorActivity activity = controller.get();
        View submit = activity.findViewById(R.id.tv_submit);
        // Nothing is filled in, and the agreement complaint comes first, so the agreement is
        // checked before the name.
        submit.performClick();
        assertEquals("请阅读并同意 分销相关协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_name)).setText(" ");
        // A name of a single space is refused like an empty one.
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        // The phone field is still empty, yet the next complaint is about the code, so no phone
        // check comes before the code check.
        submit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        TextView getCode = activity.findViewById(R.id.tv_get_code);
        getCode.performClick();
        Host.idleUntil(() -> getCode.getText().toString().matches("\\d+s"));
        // The toast count is taken while the countdown runs; the second tap must not raise it.
        int toasts = ShadowToast.shownToastCount();
        getCode.performClick();
        Host.idleFor(300);
        // No new toast after 300 ms means the tap during the countdown started no second request.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The entered code differs from the real one in every case: if the server sent 000000 the
        // test types 111111, otherwise 000000.
        String code = server.lastCode(user.getPhone());
        ((EditText) activity.findViewById(R.id.et_id_code)).setText(code.equals("000000") ? "111111" : "000000");
        submit.performClick();
        Host.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open.
        assertFalse(activity.isFinishing());
        controller.destroy();
    }
}
