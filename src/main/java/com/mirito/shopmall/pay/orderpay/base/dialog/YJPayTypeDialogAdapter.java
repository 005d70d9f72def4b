/*
 * Binds the pay type rows and decides what a tap on a row does. KQ and Bailing rows whose holder
 * state is not approved go to the listener's auth check, and a KQ tap otherwise opens the card
 * list. Bailing is refused without approved credit data, and balance is refused when it is below
 * the amount. WeChat is refused when the app is missing or too old; any other accepted tap makes
 * the tapped row the only checked one. The list is shared with the dialog, which reads the checked
 * flags on submit.
 */
package com.mirito.shopmall.pay.orderpay.base.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vellalix.common.dialog.model.YJPayTypeVo;
import com.vellalix.common.tools.ApiConstants;
import com.alvovo.tools.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mirito.shopmall.pay.orderpay.R;
import com.mirito.shopmall.pay.orderpay.bailingpay.BailingPayStorage;
import com.mirito.shopmall.pay.orderpay.bailingpay.bean.RSUserCreditAuth;
import com.mirito.shopmall.pay.orderpay.base.OrderCompleteArgUtils;

import java.util.List;

/**
 * 支付方式列表Adapter
 */
public class YJPayTypeDialogAdapter extends RecyclerView.Adapter<YJPayTypeViewHolder> {
    private Context context;
    private List<YJPayTypeVo> payTypes;
    private OnPayTypeClickListener listener;
    private LayoutInflater inflater;
    /**
     * Order amount compared with a row's current balance; 0 until setAmount is called.
     */
    private double amount;
    /**
     * When true, every tap reports its pay type before any check, including taps that are then
     * refused.
     */
    private boolean recordPayType;


    public YJPayTypeDialogAdapter(Context context, List<YJPayTypeVo> data) {
        this.context = context;
        payTypes = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置选中支付方式后是否做记录
     */
    public void setRecordPayType(boolean recordable) {
        recordPayType = recordable;
    }

    @Override
    public YJPayTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YJPayTypeViewHolder(inflater.inflate(R.layout.orderpay_item_yjp_paytype, parent, false));
    }

    @Override
    public void onBindViewHolder(final YJPayTypeViewHolder holder, final int position) {
        // The holder receives the amount and listener here, and its getPayState is read when the
        // row is tapped.
        holder.bindPayType(payTypes.get(position), amount, listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJPayTypeVo typeVo = payTypes.get(position);
                if (typeVo != null) {
                    int payType = typeVo.getPayType();
                    if (recordPayType) {
                        OrderCompleteArgUtils.getInstance().reportPayTypeSelected(payTypes.get(position).getPayType());
                    }
                    // KQ and Bailing rows whose holder state is not approved go to
                    // onAuthStateCheck; without a listener, they fall through to the checks below.
                    if (listener != null && holder.getPayState() != ApiConstants.AuthState.审核通过.type
                            && (payType == ApiConstants.PayType.快钱支付.type || payType == ApiConstants.PayType.百凌支付.type)) {
                        listener.onAuthStateCheck(holder.getPayState());
                    } else {
                        // KQ is never checked here; the dialog opens its card list instead, and
                        // submitPay then pays with the card.
                        if (payType == ApiConstants.PayType.快钱支付.type) {
                            if (listener != null) {
                                listener.onPayTypeSelected(typeVo);
                            }
                        } else {
                            RSUserCreditAuth creditAuth = BailingPayStorage.getCreditAuth(context);
                            // Bailing needs stored credit data with a passed account and a
                            // successful credit state. A passed account under review gets a toast,
                            // a passed account in any other state requests the auth page, and
                            // missing data or an unpassed account gets the not-enabled toast.
                            if (payType == ApiConstants.PayType.百凌支付.type
                                    && (creditAuth == null || !creditAuth.isPassAccount() || creditAuth.authState != ApiConstants.BaiLingPayState.授信成功.type)) {
                                if (creditAuth != null && creditAuth.isPassAccount()) {
                                    if (creditAuth.authState == ApiConstants.BaiLingPayState.审核中.type) {
                                        ToastUtils.showShort(context, "白条支付审核中，使用其他支付方式试试吧");
                                    } else if (listener != null) {
                                        listener.onBailingAuthRequired();
                                    }
                                } else {
                                    ToastUtils.showShort(context, "暂未开通白条支付，请选择其它支付方式");
                                }
                            } else if (payType == ApiConstants.PayType.余额支付.type
                                    && amount > payTypes.get(position).getCurrentSurAmount()) {
                                // Example: an amount of 120 against a balance of 100 shows this
                                // toast and leaves the selection unchanged; an equal amount is
                                // allowed.
                                Toast.makeText(context, "当前余额不足以完成本次支付，请选择其他付款方式", Toast.LENGTH_SHORT).show();
                            } else {
                                if (payType == ApiConstants.PayType.微信支付.type) {
                                    IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                                    // Returning here leaves the previous selection checked.
                                    if (!api.isWXAppInstalled()) {
                                        Toast.makeText(context, "您还未安装微信客户端,请先安装微信客户端", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                                        Toast.makeText(context, "当前微信版本不支持微信支付，请升级微信版本后重试", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // Single selection: every row is cleared, the tapped row is
                                // checked, and all rows are redrawn.
                                for (YJPayTypeVo vo : payTypes) {
                                    vo.setChecked(false);
                                }
                                payTypes.get(position).setChecked(true);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return payTypes.size();
    }

    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Implemented by the dialog. onPayTypeSelected swaps to the card list, onAuthStateCheck
     * handles a non-approved real-name state, and onBailingAuthRequired fetches the credit page.
     */
    public interface OnPayTypeClickListener {
        void onPayTypeSelected(YJPayTypeVo typeVo);

        void onAuthStateCheck(int state);

        void onBailingAuthRequired();
    }
}
