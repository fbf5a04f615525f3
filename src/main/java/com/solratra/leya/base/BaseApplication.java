package com.solratra.leya.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.solratra.leya.login.entity.UserBean;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the logged-in user (persisted through Utils), its token and the cart count. Kotlin reads
 * the instance field, Java calls getInstance().
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;

    private UserBean user;
    private int cartCount;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        user = Utils.readUser(this);
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * May be null when nobody is logged in.
     */
    public UserBean getUser_2() {
        return user;
    }

    /**
     * Null logs out: the stored user is cleared.
     */
    public void setUser(UserBean user) {
        this.user = user;
        if (user == null) {
            Utils.clearUser(this);
        } else {
            Utils.saveUser(this, user);
        }
    }

    /**
     * Sent as the "token" header of every request; empty while logged out.
     */
    public String getToken() {
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
        EventBus.getDefault().post(new EventBusNotice.refreshGoodsDetailCartCount(""));
    }
}
