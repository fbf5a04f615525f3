/*
 * Covers the login screens against the local server: WeChat login with phone binding, phone login
 * from the My tab, registration with the code countdown, password reset for a logged-in user, and
 * the refusals for empty fields and wrong values. Each screen started by a tap is built from the
 * intent captured by next, and fields are filled with type. server.lastCode supplies the
 * verification code the server issued. Registration phone numbers differ per test because the
 * server is started once per JVM and keeps its users.
 */
package com.solratra.leya.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.MainActivity;
import com.solratra.leya.R;
import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.host.Host;
import com.solratra.leya.login.activity.LoginActivity;
import com.solratra.leya.login.activity.PhoneLoginActivity;
import com.solratra.leya.login.activity.RegisterActivity;
import com.solratra.leya.login.activity.ResetPasswordActivity;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import shopserver.ShopServer;

import static com.solratra.leya.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept to read issued verification codes; the same instance serves every test in the JVM.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @Test
    public void wechatLoginBindsAPhoneOnceThenLogsInDirectly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, myTabLogin()).setup().get();
        login.findViewById(R.id.tv_wechat_login).performClick();
        Intent toBind = next(login);
        // The bind screen is expected to receive ACTIVITY_TYPE 3; a missing extra would read as 0
        // and fail here.
        assertEquals(3, toBind.getIntExtra("ACTIVITY_TYPE", 0));
        RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, toBind).setup().get();
        String phone = "13700008001";
        fillAndSubmit(bind, phone, "123456");
        // Binding must also close the login screen that started it.
        assertTrue(login.isFinishing());
        assertEquals(phone, BaseApplication.getInstance().getUser_2().getPhone());
        assertTrue(BaseApplication.getInstance().getUser_2().isBindWechat());

        // Clearing only the app's user while the server keeps the binding, so a second WeChat tap
        // should log in without opening the bind screen.
        BaseApplication.getInstance().setUser(null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, myTabLogin()).setup().get();
        again.findViewById(R.id.tv_wechat_login).performClick();
        Host.idleUntil(again::isFinishing);
        assertEquals(phone, BaseApplication.getInstance().getUser_2().getPhone());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void phoneLoginFromTheMyTabShowsTheMyPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
        login.findViewById(R.id.ll_phone_login).performClick();
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class, next(login)).setup().get();
        type(phoneLogin, R.id.et_phone, "13800000000");
        type(phoneLogin, R.id.et_password, "123456");
        phoneLogin.findViewById(R.id.tv_login).performClick();
        // Login replies arrive on the main looper, so it is idled until the screen closes.
        Host.idleUntil(phoneLogin::isFinishing);
        assertTrue(login.isFinishing());
        UserBean user = BaseApplication.getInstance().getUser_2();
        assertFalse(BaseApplication.getInstance().getToken().isEmpty());
        // The logged-in user is also expected to be saved, readable back through Utils.readUser
        // with the same token.
        assertEquals(user.getToken(), Utils.readUser(main).getToken());
        // tv_name may be absent until the My page is shown, so the wait checks that it exists
        // before reading it.
        Host.idleUntil(() -> main.findViewById(R.id.tv_name) != null);
        assertEquals("测试用户", text(main, R.id.tv_name));
    }

    @Test
    public void registerFromPhoneLoginCountsDownTheCodeButtonAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_phone_login).performClick();
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class, next(login)).setup().get();
        phoneLogin.findViewById(R.id.tv_right).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(phoneLogin)).setup().get();
        String phone = "13700008002";
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_get_code).performClick();
        // A label ending in s means the countdown has started, which happens once the code request
        // succeeded.
        Host.idleUntil(() -> text(register, R.id.tv_get_code).endsWith("s"));
        String code = server.lastCode(phone);
        // A second tap during the countdown must not request a new code: after 300 ms the server's
        // last code is unchanged.
        register.findViewById(R.id.tv_get_code).performClick();
        Host.idleFor(300);
        assertEquals(code, server.lastCode(phone));
        fillAndSubmit(register, phone, "123456");
        // Registering from phone login is expected to close both earlier screens.
        assertTrue(login.isFinishing());
        assertTrue(phoneLogin.isFinishing());
        assertEquals(phone, BaseApplication.getInstance().getUser_2().getPhone());
        assertFalse(BaseApplication.getInstance().getToken().isEmpty());
    }

    @Test
    public void resetPasswordKeepsTheNewTokenOfALoggedInUser() throws Exception {
        UserBean user = Host.logInNewUser();
        String oldToken = user.getToken();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // With a user logged in, the reset screen uses that user's phone, so its phone row is
        // hidden and the code is sent to that number.
        assertEquals(View.GONE, reset.findViewById(R.id.rl_phone_input).getVisibility());
        reset.findViewById(R.id.tv_get_code).performClick();
        Host.idleUntil(() -> text(reset, R.id.tv_get_code).endsWith("s"));
        type(reset, R.id.et_id_code, server.lastCode(user.getPhone()));
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.tv_register).performClick();
        Host.idleUntil(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        String token = BaseApplication.getInstance().getToken();
        // Resetting issues a new token that the app must store; the next call, made with the
        // stored token, should still succeed with code 1000.
        assertNotEquals(oldToken, token);
        assertTrue(Host.call("/api/user/detail", null).contains("\"code\":1000"));
    }

    @Test
    public void phoneLoginRefusesEmptyFieldsAndAWrongPassword() {
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Empty fields are refused locally, so the toast is there at once without idling.
        phoneLogin.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phoneLogin, R.id.et_phone, "13800000000");
        phoneLogin.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(phoneLogin, R.id.et_password, "000000");
        phoneLogin.findViewById(R.id.tv_login).performClick();
        // A wrong password is only caught by the server, so its toast is awaited.
        Host.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phoneLogin.isFinishing());
        assertFalse(BaseApplication.getInstance().isLogin());
    }

    @Test
    public void registerAndResetRefuseMissingPhoneAndAWrongCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, "13700008003");
        // A code the server never issued, so the register call must be refused.
        type(register, R.id.et_id_code, "000000x");
        type(register, R.id.et_password, "123456");
        register.findViewById(R.id.tv_register).performClick();
        Host.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BaseApplication.getInstance().isLogin());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // With no user logged in, the reset screen asks for a phone and refuses a submit without
        // one.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.rl_phone_input).getVisibility());
        reset.findViewById(R.id.tv_register).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    private static Intent myTabLogin() {
        return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("POSITION", 3);
    }

    /**
     * Asks for a code only when the server has none for this phone yet, so a code issued earlier
     * is reused and a running countdown is never tapped.
     */
    private void fillAndSubmit(RegisterActivity register, String phone, String password) {
        type(register, R.id.et_phone, phone);
        if (server.lastCode(phone) == null) {
            register.findViewById(R.id.tv_get_code).performClick();
            Host.idleUntil(() -> server.lastCode(phone) != null);
        }
        type(register, R.id.et_id_code, server.lastCode(phone));
        type(register, R.id.et_password, password);
        register.findViewById(R.id.tv_register).performClick();
        Host.idleUntil(register::isFinishing);
    }

    /**
     * Waits until the activity has recorded a started intent, then takes it off the queue; peek
     * leaves it in place for getNextStartedActivity.
     */
    private static Intent next(Activity activity) {
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sets the text directly, so no key events or focus are involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
