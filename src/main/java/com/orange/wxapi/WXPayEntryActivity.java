/*
 * Receives WeChat payment responses through the OpenSDK event handler and turns each one into a
 * broadcast. The broadcast uses the `OnWeChatPayReceiver` action and carries a `success` flag,
 * plus a `reason` text on failure. On `ERR_OK`, it first polls the payment state with
 * WXPaymentConfirmPresenter, using the payment id held in OrderConfirmDataHolder. Any other code
 * is broadcast as a failure at once. Every path ends with `finish()`.
 */
package com.orange.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.temporary.shopcart.OrderConfirmDataHolder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirito.shopmall.pay.orderpay.R;
import com.mirito.shopmall.pay.orderpay.base.presenter.WXPaymentConfirmPresenter;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.orderpay_pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // `handleIntent` reads the WeChat response from the launching intent and calls back
        // `onResp` on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void reload() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `setIntent` keeps `getIntent()` pointing at the newest response when the activity is
        // reused rather than recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent i = new Intent();
        i.setAction("com.mirito.shopmall.product.shopcart.shopcar.receiver.OnWeChatPayReceiver");
        // Only `ERR_OK` leads to server-side polling; every other code is reported as a failure
        // without checking the order.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 查询订单支付状态
            queryPaymentResult(i);
        } else {
            i.putExtra("success", false);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                i.putExtra("reason", "用户取消支付");
            } else {
                // An `errCode` of -1 gives the reason `支付失败 -1`.
                i.putExtra("reason", "支付失败 " + baseResp.errCode);
            }
            sendBroadcast(i);
            // The activity finishes right after the broadcast, so the user returns to the page
            // that started payment.
            finish();
        }
    }

    @Override
    protected String setPageName() {
        return "微信回调";
    }

    private void queryPaymentResult(final Intent i) {
        WXPaymentConfirmPresenter wxPaymentConfirmPresenter = new WXPaymentConfirmPresenter(this);
        // The payment id is read from the singleton when polling starts, so it must already be set
        // by the order flow.
        wxPaymentConfirmPresenter.startPolling(OrderConfirmDataHolder.getInstance().getPaymentId(), 0, new WXPaymentConfirmPresenter.OnQueryStateListener() {

            @Override
            public void onPaySuccess() {
                //支付成功
                setProgersssDialogVisible(false);
                // Each listener branch hides the progress dialog, sends the broadcast and
                // finishes, the same as the immediate failure path in `onResp`.
                i.putExtra("success", true);
                sendBroadcast(i);
                finish();
            }

            @Override
            public void onPayFailure() {
                //支付失败
                setProgersssDialogVisible(false);
                i.putExtra("success", false);
                i.putExtra("reason", "支付失败");
                sendBroadcast(i);
                finish();
            }

            @Override
            public void onPayTimeout() {
                // 其他情况，支付情况不明，默认为失败
                setProgersssDialogVisible(false);
                i.putExtra("success", false);
                i.putExtra("reason", "支付失败");
                sendBroadcast(i);
                finish();
            }
        });
    }
}
