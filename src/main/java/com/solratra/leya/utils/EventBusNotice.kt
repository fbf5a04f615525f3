/*
 * Groups the events sent over the event bus. Each nested class is its own type, so a receiver can
 * tell events apart by class alone. Every event extends Event and carries an untyped source. A few
 * also carry a payload: a selected product, an address, a tab position or a coupon. The rest carry
 * only the source, so receiving one is itself the signal to refresh or close a screen.
 */
package com.solratra.leya.utils

import com.solratra.leya.coupon.entity.UserCouponBean
import com.solratra.leya.home_page.entity.RecommendProductBean
import com.solratra.leya.order.entity.UserAddress

/**
 * EventBus事件总线
 */

class EventBusNotice {

    /**
     * Open so the nested events can extend it. Because source is Any, a receiver must cast it to
     * whatever the sender passed, as with the payment outcome in finishPaymentType.
     */
    open class Event(val source: Any)

    /**
     * 设置CoverLayoutHead
     */
    class setCoverLayoutHead(source: Any, val selectedProduct: RecommendProductBean?) : Event(source)

    /**
     * 刷新购物车
     */
    class refreshCart(source: Any) : Event(source)

    /**
     * 刷新购物车底部数据
     */
    class refreshCartBottomUI(source: Any) : Event(source)

    /**
     * 刷新地址
     */
    class refreshOrderAddress(source: Any, val address: UserAddress) : Event(source)

    /**
     * 结束填写订单界面
     */
    class finishWriteOrder(source: Any) : Event(source)

    /**
     * 结束LoginActivity
     */
    class closeLoginActivity(source: Any) : Event(source)

    /**
     * 刷新个人中心
     */
    class refreshMe(source: Any) : Event(source)

    /**
     * 刷新个人中心在线状态
     */
    class refreshMeOnline(source: Any) : Event(source)

    /**
     * 设置tab
     */
    class setCurrentTab(source: Any, val pos: Int) : Event(source)

    /**
     * 刷新购物车数量
     */
    class refreshCartCount(source: Any) : Event(source)

    /**
     * 刷新商品详情的购物车数量
     */
    class refreshGoodsDetailCartCount(source: Any) : Event(source)

    /**
     * 刷新地址管理
     */
    class refreshAddressManager(source: Any) : Event(source)

    /**
     * 更新地址管理地址
     */
    class updatehAddressManager(source: Any, val address: UserAddress) : Event(source)

    /**
     * 刷新订单详情
     */
    class refreshOrderDetail(source: Any) : Event(source)

    /**
     * 刷新订单列表
     */
    class refreshOrderList(source: Any) : Event(source)

    /**
     * 结束支付方式选择界面. source is the attempt's outcome: Alipay's resultStatus or WeChat's errCode.
     */
    class finishPaymentType(source: Any) : Event(source)

    /**
     * 结束MainActivity
     */
    class finishMainActivity(source: Any) : Event(source)

    /**
     * 刷新优惠券列表
     */
    class refreshCouponList(source: Any, val coupon: UserCouponBean) : Event(source)

    /**
     * 刷新绑定状态
     */
    class refreshBindStatus(source: Any) : Event(source)

}
