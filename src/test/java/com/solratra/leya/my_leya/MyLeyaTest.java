/*
 * Covers the my page and the screens it opens: order badges, the distributor row, editing the
 * user's details, the account rows, logout, binding the third-party account and the about screen.
 * Each test starts its own server, and most tests log in a new user. Data such as addresses,
 * orders and the distributor application is set up through Host.call on the server API rather than
 * through screens. Results are checked both on screen and in the server's /api/user/detail answer.
 * myPage builds MainActivity, opens its My tab and waits until the tab's views exist.
 */
package com.solratra.leya.my_leya;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solratra.leya.ChangeEnviromentActivity;
import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.host.Host;
import com.solratra.leya.login.activity.ResetPasswordActivity;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.my_leya.activity.AboutUsActivity;
import com.solratra.leya.my_leya.activity.BindThirdpartyActivity;
import com.solratra.leya.my_leya.activity.UserInfoActivity;
import com.solratra.leya.utils.file.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import shopserver.ShopServer;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLeyaTest {
    /**
     * Replaced before each test; used for the SMS code and for the base of uploaded file
     * addresses.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    /**
     * A new user with one order awaiting payment sees a badge of 1 on that status only, and each
     * row of the my page starts its own screen.
     */
    @Test
    public void myPageShowsTheUserAndOrderBadgesAndOpensEveryRow() throws Exception {
        UserBean user = Host.logInNewUser();
        Host.call("/api/address/add", "{\"name\":\"李四\",\"phone\":\"13700000000\",\"province\":\"北京市\","
                + "\"city\":\"北京市\",\"area\":\"东城区\",\"address\":\"一号\",\"defaultFlag\":\"1\"}");
        // The id of the first listed address becomes the shipping address of the order.
        String addressId = JSON.parseObject(Host.call("/api/address/list?pageNum=1&size=10", null))
                .getJSONArray("data").getJSONObject(0).getString("id");
        // addToPay sets up one unit of product 10101, and add turns it into an order at that
        // address with an empty coupon id.
        Host.call("/api/order/addToPay", "{\"productId\":\"10101\",\"count\":\"1\"}");
        Host.call("/api/order/add", "{\"userAddressId\":\"" + addressId + "\",\"cartType\":\"2\",\"userCouponId\":\"\"}");

        MainActivity main = myPage();
        // The badge becomes visible only once the counts arrive, so the test waits for it before
        // reading the number.
        Host.idleUntil(() -> main.findViewById(R.id.tv_waiting_pay_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_waiting_pay_count));
        // Statuses with no orders hide their badges rather than showing 0.
        assertEquals(View.GONE, main.findViewById(R.id.tv_paid_count).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_delivered_count).getVisibility());
        assertEquals(user.getNickname(), text(main, R.id.tv_name));
        // A new user is not a distributor, so the row holding the promotion entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_second_line).getVisibility());

        // The LinkedHashMap keeps the rows in the order written, so the rows are clicked top to
        // bottom and a failure names the first wrong row.
        Map<Integer, String> rows = new LinkedHashMap<>();
        rows.put(R.id.tv_show_all_orders, "MyOrderActivity");
        rows.put(R.id.ll_order_list_3, "MyOrderActivity");
        rows.put(R.id.ll_coupon, "MyCouponActivity");
        rows.put(R.id.ll_address_manager, "AddressManagerActivity");
        rows.put(R.id.ll_my_extend, "ExtendActivity");
        rows.put(R.id.ll_connect_gm, "WebViewActivity");
        rows.put(R.id.ll_about_layout, "AboutUsActivity");
        rows.put(R.id.ll_my_info, "UserInfoActivity");
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            main.findViewById(row.getKey()).performClick();
            // getNextStartedActivity hands over the intent of the click just made; the greedy
            // regex drops everything up to the last dot, e.g. ".order.activity.MyOrderActivity"
            // becomes "MyOrderActivity".
            assertEquals(row.getValue(), shadowOf(main).getNextStartedActivity().getComponent().getShortClassName()
                    .replaceAll(".*\\.", ""));
        }
    }

    /**
     * The distributor row appears after the user is made a manager through the API and the My tab
     * is tapped again.
     */
    @Test
    public void distributorRowShowsOnlyForAManager() throws Exception {
        UserBean user = Host.logInNewUser();
        MainActivity main = myPage();
        assertEquals(View.GONE, main.findViewById(R.id.ll_second_line).getVisibility());
        // Requests a code so that lastCode has one for the apply call.
        Host.call("/api/user/sendCode", "{\"mobile\":\"" + user.getPhone() + "\",\"type\":\"1\"}");
        Host.call("/api/manager/apply", "{\"realName\":\"王五\",\"signed\":true,\"smsCode\":\""
                + server.lastCode(user.getPhone()) + "\",\"superiorPhone\":\"\"}");
        // The same MainActivity is reused, so the row must appear after the tab is tapped again,
        // without a rebuild.
        main.findViewById(R.id.tv_tab_my).performClick();
        Host.idleUntil(() -> main.findViewById(R.id.ll_second_line).getVisibility() == View.VISIBLE);
    }

    /**
     * A save with only a nickname keeps the sex at 0. A full edit is saved to the server and to
     * the app's user, and it renames the my page.
     */
    @Test
    public void userInfoEditsAreSavedAndRefreshTheMyPage() throws Exception {
        Host.logInNewUser();
        UserInfoActivity nicknameOnly = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((TextView) nicknameOnly.findViewById(R.id.et_nickname)).setText("芽芽");
        nicknameOnly.findViewById(R.id.tv_right).performClick();
        Host.idleUntil(nicknameOnly::isFinishing);
        UserBean unset = JSON.parseObject(Host.call("/api/user/detail", null)).getObject("data", UserBean.class);
        // Joining the fields with "|" lets a single assertion check both; the sex stays 0 because
        // it was never chosen.
        assertEquals("芽芽|0", unset.getNickname() + "|" + unset.getSex());

        MainActivity main = myPage();
        main.findViewById(R.id.ll_my_info).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) info.findViewById(R.id.et_nickname)).setText("小芽");
        // The female choice is the value 2 in the later check.
        info.findViewById(R.id.cb_female).performClick();

        info.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1990, 0, 5) is 5 January and is shown as
        // "1990-01-05".
        date.updateDate(1990, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> "1990-01-05".equals(text(info, R.id.tv_birthday)));

        info.findViewById(R.id.tv_address).performClick();
        // The region picker is a PopupWindow, so it is found through the application, not the
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        Host.idleUntil(() -> list.getChildCount() > 0);
        // Taps the third province, which the final check shows to be 广东省, and the same list is
        // then refilled with its cities.
        list.getChildAt(2).findViewById(R.id.tv).performClick();
        // Waits until the list shows cities, with 广州市 first, before that city is tapped.
        Host.idleUntil(() -> list.getChildCount() > 0 && "广州市".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv)).getText()));
        list.getChildAt(0).findViewById(R.id.tv).performClick();
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
        assertFalse(popup.isShowing());

        SimpleDraweeView avatar = info.findViewById(R.id.sd_user);
        // The controller id of the current image is kept, so a new image can be detected when the
        // controller changes.
        String shown = ((AbstractDraweeController) avatar.getController()).getId();
        avatar.performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(info.getCacheDir(), "avatar.png");
        // Writes a few bytes into the cache dir to serve as the picked picture.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Answers the picker intent as if the user had chosen that file.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.idleUntil(() -> !shown.equals(((AbstractDraweeController) avatar.getController()).getId()));

        info.findViewById(R.id.tv_right).performClick();
        Host.idleUntil(info::isFinishing);
        UserBean onServer = JSON.parseObject(Host.call("/api/user/detail", null)).getObject("data", UserBean.class);
        // Checks both the user the app keeps and the copy on the server.
        for (UserBean user : new UserBean[]{BaseApplication.getInstance().getUser_2(), onServer}) {
            assertEquals("小芽|2|1990-01-05|广东省|广州市", user.getNickname() + "|" + user.getSex() + "|"
                    + user.getBirthday() + "|" + user.getProvince() + "|" + user.getCity());
            // The picked picture is uploaded, and the avatar then points under the server's
            // /files/ path.
            assertTrue(user.getAvatar().startsWith(server.baseUrl() + "/files/"));
        }
        // The my page built earlier shows the new nickname without being rebuilt.
        assertEquals("小芽", text(main, R.id.tv_name));
    }

    /**
     * The two rows start their screens, and logout finishes the screen, clears the login and cart
     * count and switches MainActivity back to home.
     */
    @Test
    public void userInfoRowsOpenTheirScreensAndLogoutGoesHome() throws Exception {
        Host.logInNewUser();
        // A non-zero cart count lets the test see that logout resets it to 0.
        BaseApplication.getInstance().setCartCount(2);
        MainActivity main = myPage();
        // Built directly, while main stays alive so its fragments can be checked after logout.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.tv_change_password).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.tv_bind_weixin).performClick();
        assertEquals(BindThirdpartyActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.tv_logout).performClick();
        Host.idleFor(100);
        assertTrue(info.isFinishing());
        assertFalse(BaseApplication.getInstance().isLogin());
        assertEquals(0, BaseApplication.getInstance().getCartCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("my").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }

    /**
     * Binding turns the status text from unbound to bound, in the app's user and on the server.
     */
    @Test
    public void bindWechatShowsTheNewStatus() throws Exception {
        Host.logInNewUser();
        BindThirdpartyActivity bind = Robolectric.buildActivity(BindThirdpartyActivity.class).setup().get();
        assertEquals(bind.getString(R.string.wechat_unbound), text(bind, R.id.tv_wechat_status));
        bind.findViewById(R.id.rl_bind_wechat).performClick();
        Host.idleUntil(() -> bind.getString(R.string.wechat_bound).equals(text(bind, R.id.tv_wechat_status)));
        assertTrue(BaseApplication.getInstance().getUser_2().isBindWechat());
        // Matches the raw JSON text, so it relies on the server writing the field with no spaces.
        assertTrue(Host.call("/api/user/detail", null).contains("\"bindWechat\":true"));
    }

    /**
     * Both users bind the same third-party account, so the second bind is refused with a toast and
     * leaves that user unbound.
     */
    @Test
    public void bindingAWechatOfAnotherAccountIsRefused() throws Exception {
        Host.logInNewUser();
        Robolectric.buildActivity(BindThirdpartyActivity.class).setup().get().findViewById(R.id.rl_bind_wechat).performClick();
        // The first user's bind must finish before the second user logs in.
        Host.idleUntil(() -> BaseApplication.getInstance().getUser_2().isBindWechat());
        Host.logInNewUser();
        BindThirdpartyActivity bind = Robolectric.buildActivity(BindThirdpartyActivity.class).setup().get();
        bind.findViewById(R.id.rl_bind_wechat).performClick();
        Host.idleUntil(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bind.getString(R.string.wechat_unbound), text(bind, R.id.tv_wechat_status));
        assertFalse(BaseApplication.getInstance().getUser_2().isBindWechat());
    }

    /**
     * Needs no login: the version text, the saved QR picture, and the hidden taps on change_url
     * that open the environment screen.
     */
    @Test
    public void aboutUsShowsTheVersionSavesTheQrAndFiveTapsOpenTheEnvironmentSwitch() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号 1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.iv_qr_code).performClick();
        assertEquals("二维码已保存至" + FileUtils.getDownloadPath(), ShadowToast.getTextOfLatestToast());
        // The download folder holds exactly one file after a single save.
        assertEquals(1, new File(FileUtils.getDownloadPath()).list().length);

        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.change_url).performClick();
        }
        Host.idleFor(1500);
        // Four taps and a 1.5 s wait start nothing, so four taps are not enough.
        assertNull(shadowOf(about).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.change_url).performClick();
        }
        // The timer thread starts the next screen, then finishes this one.
        Host.idleUntil(about::isFinishing);
        assertEquals(ChangeEnviromentActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits until tv_name exists, i.e. until the My tab's views are in place, before returning the
     * activity.
     */
    private static MainActivity myPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        Host.idleUntil(() -> main.findViewById(R.id.tv_name) != null);
        return main;
    }
}
