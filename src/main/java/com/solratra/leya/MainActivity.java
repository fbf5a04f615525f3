package com.solratra.leya;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.base.BaseApplication;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.category.fragment.CategoryFragment;
import com.solratra.leya.home_page.fragment.HomePageFragment;
import com.solratra.leya.my_leya.fragment.MyLeyaFragment;
import com.solratra.leya.shopping_cart.fragment.ShoppingCartFragment;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页: four tabs, 0 home, 1 categories, 2 cart, 3 my page. Each tab's fragment is created on its
 * first visit and kept, hidden, afterwards.
 */
public class MainActivity extends CommonActivity implements View.OnClickListener {
    private static final String[] TAGS = {"home", "category", "cart", "my"};

    private TextView[] tabViews;
    private TextView tvCartCount;

    @Override
    public int intiLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initView() {
        tabViews = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_category),
                findViewById(R.id.tv_tab_cart), findViewById(R.id.tv_tab_my)};
        tvCartCount = findViewById(R.id.tv_cart_count);
        findViewById(R.id.tv_tab_home).setOnClickListener(this);
        findViewById(R.id.tv_tab_category).setOnClickListener(this);
        findViewById(R.id.rl_tab_cart).setOnClickListener(this);
        findViewById(R.id.tv_tab_my).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        showTab(0);
        showCartCount();
    }

    /**
     * The cart count is fetched again whenever this screen comes back, e.g. after a login or after
     * adding goods on another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCartCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                selectTab(0);
                break;
            case R.id.tv_tab_category:
                selectTab(1);
                break;
            case R.id.rl_tab_cart:
                selectTab(2);
                break;
            case R.id.tv_tab_my:
                selectTab(3);
                break;
        }
    }

    /**
     * The cart and my page need a user. Without one the login screen opens instead, and after the
     * login its setCurrentTab event brings the tab up.
     */
    private void selectTab(int tab) {
        if ((tab == 2 || tab == 3) && !BaseApplication.getInstance().isLogin()) {
            UIHelper.showLoginActivity(this, tab);
        } else {
            showTab(tab);
        }
    }

    private void showTab(int tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    transaction.add(R.id.fl_content, createFragment(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabViews[i].setTextColor(getResources().getColor(i == tab ? R.color.color_b4282d : R.color.color_666666));
        }
        // Committed now, so the fragment is registered for events by the time the post below runs.
        transaction.commitNowAllowingStateLoss();
        if (tab == 3) {
            // The my page reloads the user from the server each time it is opened.
            EventBus.getDefault().post(new EventBusNotice.refreshMeOnline(""));
        }
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case 1:
                return new CategoryFragment();
            case 2:
                return new ShoppingCartFragment();
            case 3:
                return new MyLeyaFragment();
            default:
                return new HomePageFragment();
        }
    }

    /**
     * The badge shows the count kept in BaseApplication and hides at 0.
     */
    private void showCartCount() {
        int cartCount = BaseApplication.getInstance().getCartCount();
        if (cartCount <= 0) {
            tvCartCount.setVisibility(View.GONE);
        } else {
            tvCartCount.setVisibility(View.VISIBLE);
            tvCartCount.setText(String.valueOf(cartCount));
        }
    }

    /**
     * Positions 0 to 3 pick a tab; -1 and any other value change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetCurrentTab(EventBusNotice.setCurrentTab event) {
        if (event.getPos() >= 0 && event.getPos() < TAGS.length) {
            selectTab(event.getPos());
        }
    }

    /**
     * The event carries no count, so it is fetched again; the badge follows through
     * onRefreshGoodsDetailCartCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCartCount(EventBusNotice.refreshCartCount event) {
        getCartCount();
    }

    /**
     * Posted by BaseApplication whenever the cart count changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsDetailCartCount(EventBusNotice.refreshGoodsDetailCartCount event) {
        showCartCount();
    }
}
