/*
 * Declares the payment operations that other modules reach through the router. Each method is tied
 * to OrderPayServiceImpl by `@RouterImp` and marked as a `RuleType.METHOD` route. Arguments are
 * bound by the `@RouterParam` keys. Every method returns void, so any result goes back through the
 * `RouterCallback` argument. Callers pass a `Context` to every method. `kqPay`, `queryOrder` and
 * `startPay` also take their payload as a JSON string, which the implementation parses itself.
 */
package com.mirito.shopmall.pay.orderpay;

import android.content.Context;

import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterInterface;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;
import com.vellalix.common.rsbean.RSBalancePay;
import com.vellalix.common.temporary.pay.PayDialogBean;
import com.vellalix.common.temporary.pay.PayTypeDialogCallbackEntity;
import com.vellalix.person.activity.request.RSRechargeAccount;

@RouterInterface
public interface OrderPayService extends RouterService {

    /**
     * 清除本地保存的信用授权状态
     *
     * @param context
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void clearCreditAuth(RouterCallback callback, @RouterParam("context") Context context);

    /**
     * 打开支付类型银行卡列表页面
     *
     * @param context
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void getBankCardListActivityFromPayType(RouterCallback callback, @RouterParam("context") Context context);

    /**
     * The implementation opens one of two bank-card pages, chosen by `KQStorage.isQMPayOpen`. It
     * never calls `routerCallback`, so callers get no result from this method.
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void getOnlinePayActivity(RouterCallback routerCallback, @RouterParam("context") Context context);

    /**
     * 获取信用授权状态
     *
     * @param routerCallback
     * @param context
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void getRSUserCreditAuth(RouterCallback routerCallback, @RouterParam("context") Context context);

    /**
     * 是否上线了快钱支付
     *
     * @param routerCallback
     * @param context
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void isKQPay(RouterCallback routerCallback, @RouterParam("context") Context context);

    /**
     * 使用快钱支付
     *
     * @param routerCallback
     * @param context
     * @param bankCardVOJsonStr
     * @param rsRechargeAccount
     * @param rechargeRuleId
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void kqPay(RouterCallback<String> routerCallback, @RouterParam("context") Context context, @RouterParam("BankCardVO") String bankCardVOJsonStr,
               @RouterParam("RSRechargeAccount") RSRechargeAccount rsRechargeAccount, @RouterParam("rechargeRuleId") String rechargeRuleId);

    /**
     * 联联支付
     *
     * @param routerCallback
     * @param context
     * @param rsBalancePay
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void lianlianPay(RouterCallback<String> routerCallback, @RouterParam("context") Context context, @RouterParam("RSBalancePay") RSBalancePay rsBalancePay);

    /**
     * The implementation asks the server for the credit-authorization page URL and opens it in a
     * Mars view when the URL is not empty. It never calls `routerCallback`, so callers cannot
     * learn when or whether the page opened.
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void opeanCreditAuthUrl(RouterCallback routerCallback, @RouterParam("context") Context context);

    /**
     * 根据订单查询结果发起支付
     *
     * @param routerCallback
     * @param context
     * @param orderQueryBeanStr
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void queryOrder(RouterCallback<String> routerCallback, @RouterParam("context") Context context,@RouterParam("OrderQueryBean") String orderQueryBeanStr);

    /**
     * 检查支付状态
     *
     * @param routerCallback
     * @param context
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void queryPayStatus(RouterCallback routerCallback, @RouterParam("context") Context context);

    /**
     * 支付弹窗
     *
     * @param routerCallback
     * @param context
     * @param payDialogBean
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void showPayTypeDialog(RouterCallback<PayTypeDialogCallbackEntity> routerCallback, @RouterParam("context") Context context,
                           @RouterParam("PayDialogBean") PayDialogBean payDialogBean);

    /**
     * 开始支付
     *
     * @param routerCallback
     * @param context
     * @param orderPayBeanStr
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void startPay(RouterCallback<String> routerCallback, @RouterParam("context") Context context, @RouterParam("OrderPayBean") String orderPayBeanStr);

    /**
     * 更新账户授权数据
     *
     * @param routerCallback
     * @param context
     */
    @RouterImp(impClass = OrderPayServiceImpl.class)
    @RouterType(RuleType.METHOD)
    void updateCreditAuth(RouterCallback routerCallback, @RouterParam("context") Context context);

}
