/*
 * Renders one payment-option row in the pay-type dialog: the icon, the label, a check mark, and
 * extra details that depend on the type. For the 余额支付 row it shows the balance stored on the item,
 * fetches account info, and dims the row when the balance is below the order amount. For 快钱支付 and
 * 百凌支付 rows it looks up the certification state and may show a tappable prompt that reports to the
 * adapter's listener. For 百凌支付 it also shows stored credit info. bindPayType drives the other
 * binders in a fixed order, and they share creditText and rightActionView, so the last write
 * decides what is shown.
 */
package com.mirito.shopmall.pay.orderpay.base.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.base.BaseCallbackPresenter;
import com.vellalix.common.callback.ModelCallBackTest;
import com.vellalix.common.dialog.model.YJPayTypeVo;
import com.vellalix.common.rqbean.base.RQBase;
import com.vellalix.common.rsbean.RSGetUserAuthenDetail;
import com.vellalix.common.rsbean.RSIsSettingCode;
import com.vellalix.common.rsbean.UserAuthenRO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.CertfAndCreditStorage;
import com.vellalix.person.presenter.CertificationPresenter;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.pay.orderpay.R;
import com.mirito.shopmall.pay.orderpay.bailingpay.BailingPayStorage;
import com.mirito.shopmall.pay.orderpay.bailingpay.bean.RSUserCreditAuth;
import com.lantarix.util.Tools;

import java.math.BigDecimal;

public class YJPayTypeViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView payTypeText;
    private TextView surAmountText;
    private ImageView rightActionView;
    private TextView creditText;
    private Context context;
    /**
     * Last certification state passed to bindAuthState, and 0 before that. The prompt's click
     * handler and getPayState both read this field.
     */
    private int payState;
    /**
     * Turns true only after a successful balance fetch. The flag belongs to this holder, not to
     * the item, so it stays set when the holder is rebound; the fetched balance stays on the item.
     */
    private boolean surAmountLoaded;
    private View rootView;


    public YJPayTypeViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        context = itemView.getContext();
        iconView = itemView.findViewById(R.id.icon_pay_type);
        payTypeText = itemView.findViewById(R.id.tv_pay_type);
        surAmountText = itemView.findViewById(R.id.tv_sur_amount);
        rightActionView = itemView.findViewById(R.id.img_right_action);
        creditText = itemView.findViewById(R.id.tv_bailing_credit);
    }

    /**
     * amount is the order amount. Only the balance row uses it, comparing it with the available
     * balance.
     */
    public void bindPayType(YJPayTypeVo payTypeVo, double amount, YJPayTypeDialogAdapter.OnPayTypeClickListener listener) {
        iconView.setImageResource(ApiConstants.PayType.getPayTypeIcon(payTypeVo.getPayType()));
        payTypeText.setText(ApiConstants.PayType.getPayTypeText(payTypeVo.getPayType()));
        // A rebound holder starts undimmed; loadSurplusAmount dims a balance row that is short.
        rootView.setAlpha(1.0F);

        if (payTypeVo.getPayType() == ApiConstants.PayType.余额支付.type) {
            // Shows the balance already stored on the item straight away. loadSurplusAmount
            // rewrites the text only when a fetch succeeds.
            surAmountText.setText("可用余额" + StringUtil.getCurrencySymbol() + Tools.formatDouble(payTypeVo.getCurrentSurAmount()));
            surAmountText.setVisibility(View.VISIBLE);

            loadSurplusAmount(payTypeVo, amount);
        } else {
            surAmountText.setVisibility(View.GONE);
        }
        // A certification row can have this image replaced later by bindAuthState, with either an
        // arrow or a transparent image.
        rightActionView.setImageResource(payTypeVo.isChecked() ? R.drawable.ic_gou : R.color.transparent);

        // Both binders write creditText, and bindBailingCredit runs second. So for a 快钱支付 row it
        // hides the text, and only a later certification callback can show it again.
        bindCreditAction(payTypeVo, listener);
        bindBailingCredit(payTypeVo, listener);
    }

    /**
     * Only 快钱支付 and 百凌支付 rows with a non-null listener start a certification lookup. Every other
     * type hides creditText. A null listener leaves the views as they are for bindBailingCredit to
     * set.
     */
    public void bindCreditAction(YJPayTypeVo payTypeVo,
                                 YJPayTypeDialogAdapter.OnPayTypeClickListener listener) {
        if (payTypeVo.getPayType() != ApiConstants.PayType.快钱支付.type &&
                payTypeVo.getPayType() != ApiConstants.PayType.百凌支付.type) {
            creditText.setVisibility(View.GONE);
        } else if (listener != null) {
            new CertificationPresenter().getCertificationState(context, null, false,
                    new BaseCallbackPresenter.ResultListener() {
                        @Override
                        public <T> void loadLocal(T object) {
                            if (object instanceof RSGetUserAuthenDetail) {
                                RSGetUserAuthenDetail details = (RSGetUserAuthenDetail) object;
                                UserAuthenRO data = details.data;
                                if (data != null) {
                                    bindAuthState(data.authenState, listener);
                                }
                            }
                        }

                        @Override
                        public void onGetFail(String msg, int err) {

                        }

                        @Override
                        public <T> void onGetSuccess(T object) {
                            if (object instanceof RSGetUserAuthenDetail) {
                                // Saves the fresh detail to CertfAndCreditStorage before applying
                                // it, so later readers of that storage see the same state this row
                                // shows.
                                CertfAndCreditStorage.setRSGetUserAuthenDetail(context, (RSGetUserAuthenDetail) object);
                                loadLocal(object);
                            }
                        }
                    }, false);
        }
    }

    /**
     * With 审核通过, the hint is hidden and the arrow shown. Any other state shows the text from
     * getAuthStateText, clears the check image, and makes the text report the state when tapped.
     */
    private void bindAuthState(int authState, final YJPayTypeDialogAdapter.OnPayTypeClickListener listener) {
        payState = authState;
        // 审核通过 hides the hint and shows an arrow. Any other state shows text that can be tapped.
        if (authState == ApiConstants.AuthState.审核通过.type) {
            creditText.setVisibility(View.GONE);
            rightActionView.setImageResource(R.drawable.rightarrow_ic);
        } else {
            // The handler reads the payState field at tap time, not the argument. After a rebind,
            // the tap therefore reports the newest state.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAuthStateCheck(payState);
                    }
                }
            };
            creditText.setVisibility(View.VISIBLE);
            creditText.setText(getAuthStateText(authState));
            creditText.setOnClickListener(clickListener);
            rightActionView.setImageResource(R.color.transparent);
        }
    }

    /**
     * Maps only 未申请, 已解绑, 审核拒绝 and 待审核 to prompt text. Any other state, 审核通过 included, returns
     * null.
     */
    public String getAuthStateText(int authState) {
        String text = null;
        if (authState == ApiConstants.AuthState.未申请.type
                || authState == ApiConstants.AuthState.已解绑.type) {
            text = "立即认证>>";
        } else if (authState == ApiConstants.AuthState.审核拒绝.type) {
            text = "认证未通过>>";
        } else if (authState == ApiConstants.AuthState.待审核.type) {
            text = "认证审核中>>";
        }
        return text;
    }

    /**
     * For non-百凌支付 rows, and when no credit auth is stored, creditText is hidden. Otherwise it
     * shows the text from getBailingCreditText.
     */
    public void bindBailingCredit(YJPayTypeVo payTypeVo,
                                  YJPayTypeDialogAdapter.OnPayTypeClickListener listener) {
        if (!isBailingPay(payTypeVo)) {
            creditText.setVisibility(View.GONE);
        } else {
            RSUserCreditAuth creditAuth = BailingPayStorage.getCreditAuth(context);
            if (creditAuth == null) {
                creditText.setVisibility(View.GONE);
            } else {
                View.OnClickListener creditClickListener = null;
                // With 授信成功 the listener stays null. setOnClickListener(null) then removes any
                // handler left over from an earlier bind of this holder.
                if (creditAuth.authState != ApiConstants.BaiLingPayState.授信成功.type) {
                    creditClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onBailingAuthRequired();
                            }
                        }
                    };
                }
                creditText.setVisibility(View.VISIBLE);
                creditText.setText(getBailingCreditText(creditAuth));
                creditText.setOnClickListener(creditClickListener);
            }
        }
    }

    /**
     * The checks run in order. An account that fails isPassAccount gets the apply prompt. 授信成功
     * gets the available amount with the currency symbol. Every other state shows
     * getAccountState().
     */
    private String getBailingCreditText(RSUserCreditAuth creditAuth) {
        String text = "";
        if (creditAuth == null) {
            text = "";
        } else if (!creditAuth.isPassAccount()) {
            text = "去申请>>";
        } else if (creditAuth.authState == ApiConstants.BaiLingPayState.授信成功.type) {
            double availableAmount = 0;
            // Available credit is total minus used, floored at 0. For example, total 500 and used
            // 600 gives 0. BigDecimal.valueOf keeps decimal results exact: 0.3 minus 0.1 gives
            // 0.2, where plain double subtraction gives 0.19999999999999998.
            if (creditAuth.totalAmount > creditAuth.usedAmount) {
                BigDecimal totalAmount = BigDecimal.valueOf(creditAuth.totalAmount);
                BigDecimal usedAmount = BigDecimal.valueOf(creditAuth.usedAmount);
                availableAmount = totalAmount.subtract(usedAmount).doubleValue();
            }
            text = StringUtil.getCurrencySymbol() + StringUtil.formatAmount(availableAmount);
        } else {
            text = creditAuth.getAccountState();
        }
        return text;
    }

    private boolean isBailingPay(YJPayTypeVo payTypeVo) {
        return payTypeVo.getPayType() == ApiConstants.PayType.百凌支付.type;
    }

    /**
     * Fetches account info at most once per holder until a fetch succeeds. A failure leaves the
     * flag false, so the next bind tries again. Once fetched, a bind dims by the item's balance.
     */
    private void loadSurplusAmount(YJPayTypeVo payTypeVo, double orderAmount) {
        if (!surAmountLoaded) {
            RQBase rqBase = new RQBase(context);
            ApiUtils.post(context, ApiUrls.获取账户信息.getUrl(context), rqBase, new ModelCallBackTest(context, false) {

                @Override
                protected Class<?> getModleClass() {
                    return RSIsSettingCode.class;
                }

                @Override
                public void onSuccess(RSBase response) {
                    RSIsSettingCode resultData = (RSIsSettingCode) response;
                    if (resultData != null && resultData.data != null) {
                        surAmountLoaded = true;
                        payTypeVo.setCurrentSurAmount(resultData.data.surplusAmount.doubleValue());
                        surAmountText.setText("可用余额" + StringUtil.getCurrencySymbol() + Tools.formatDouble(payTypeVo.getCurrentSurAmount()));
                        surAmountText.setVisibility(View.VISIBLE);

                        // dim the item when the balance does not cover the order amount
                        if (resultData.data.surplusAmount.doubleValue() < orderAmount) {
                            rootView.setAlpha(0.5F);
                        } else {
                            rootView.setAlpha(1.0F);
                        }
                    }
                }
            });
        } else if (payTypeVo.getCurrentSurAmount() < orderAmount) {
            rootView.setAlpha(0.5F);
        }
    }

    /**
     * Returns the state stored by the most recent bindAuthState call, or 0 if it has never run.
     */
    public int getPayState() {
        return payState;
    }
}
