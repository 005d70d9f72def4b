/*
 * A bottom-anchored dialog that lets the user pick a pay type or a bank card, then dispatches the
 * payment through the chosen channel. The caller sets the amount, orders, order ids, an optional
 * preset card and payCallback, then calls showPayTypes. The dialog shows either the pay type list
 * or the card list: picking a card-based type through the adapter swaps to the card list and loads
 * cards, and the back arrow swaps back. Checking a card clears every pay type, and going back
 * clears every card, so submitPay normally sees only one of the two. The KQ card and balance
 * results are wrapped in PayTypeDialogCallbackEntity before reaching payCallback.
 */
package com.mirito.shopmall.pay.orderpay.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.RouterCallback;
import com.vellalix.RouterRules;
import com.vellalix.common.base.SinglePageWebViewActivity;
import com.vellalix.common.dialog.model.YJPayTypeVo;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.temporary.pay.PayTypeDialogCallbackEntity;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.tools.Util_V2;
import com.vellalix.common.widgets.BaseDialog;
import com.vellalix.commonbusiness.common.tools.Util_V1_V2;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.quabevik.libmarsview.MarsActivity;
import com.google.gson.reflect.TypeToken;
import com.alvovo.tools.utils.GsonTools;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.pay.orderpay.R;
import com.mirito.shopmall.pay.orderpay.bailingpay.BailingPay;
import com.mirito.shopmall.pay.orderpay.bailingpay.presenter.BLUserCreditAuthPresenter;
import com.mirito.shopmall.pay.orderpay.base.adapter.YJPayTypeDialogBankCardAdapter;
import com.mirito.shopmall.pay.orderpay.base.presenter.YJPayPresenter;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;
import com.mirito.shopmall.pay.orderpay.kqpay.KQPay;
import com.mirito.shopmall.pay.orderpay.kqpay.KQStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付方式弹框
 */
public class YJPayTypeDialog extends BaseDialog implements View.OnClickListener, YJPayTypeDialogBankCardAdapter.OnBankCardCheckListener, YJPayTypeDialogAdapter.OnPayTypeClickListener {
    /**
     * Request code put into the add-card routes when the context is an Activity, so the returning
     * result can be matched.
     */
    public static final int REQUEST_CODE_BANK_CARD = 1099;
    // 银行卡
    private RecyclerView rvBankCardList;
    /**
     * Shared with bankCardAdapter; once filled, it is kept for the dialog's life, so loadBankCards
     * fetches only while it is empty.
     */
    private List<BankCardVO> bankCards;
    private YJPayTypeDialogBankCardAdapter bankCardAdapter;

    // 付款方式
    private RecyclerView rvPayType;
    /**
     * Shared with payTypeAdapter, which writes the checked flags that submitPay reads.
     */
    private List<YJPayTypeVo> payTypes;
    private YJPayTypeDialogAdapter payTypeAdapter;

    private TextView btnOk;
    private ImageView imgClose, imageBack;
    private TextView tvPayAmount;

    // 支付信息
    private String bankCardId;
    /**
     * Together with bankCardId, describes a preset card: when either is non-empty, showPayTypes
     * opens directly on the card list and setBankCards checks the matching card.
     */
    private String cardNo;
    private double amount;    // 支付金额
    private List<String> orderIds;
    /**
     * Passed to the KQ, Bailing and cash-on-delivery payments; the first order's Amount and
     * createTime fill the web pay URL.
     */
    private ArrayList<RQPayOrder> payOrders;
    /**
     * Receives results only from the KQ card, balance and cash-on-delivery paths; the WeChat app,
     * Bailing and web page paths do not report here.
     */
    private RouterCallback<PayTypeDialogCallbackEntity> payCallback;
    /**
     * Web pay URL template read from settings; buildPayUrl overwrites it with the filled-in URL.
     */
    private String payUrl;

    public YJPayTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Window window) {
        GetSettingValuePresenter presenter = new GetSettingValuePresenter(context);
        // Read each time the views are built; buildPayUrl later fills in this value.
        payUrl = presenter.getValueByKey(GetSettingValuePresenter.SettingValues.微信网页支付.value);

        btnOk = window.findViewById(R.id.btn_ok_dialog);
        btnOk.setOnClickListener(this);
        imgClose = window.findViewById(R.id.img_close);
        imageBack = window.findViewById(R.id.image_back);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not call payCallback.
                dissMiss();
            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the pay type list and unchecks all cards.
                showPayTypeList();
            }
        });

        tvPayAmount = window.findViewById(R.id.tv_pay_amount);

        rvBankCardList = window.findViewById(R.id.rv_bank_card_list);
        rvBankCardList.setLayoutManager(new LinearLayoutManager(context));
        bankCards = new ArrayList<>();
        bankCardAdapter = new YJPayTypeDialogBankCardAdapter(context, bankCards);
        bankCardAdapter.setListener(this);
        rvBankCardList.setAdapter(bankCardAdapter);

        rvPayType = window.findViewById(R.id.rv_pay_type);
        rvPayType.setLayoutManager(new LinearLayoutManager(context));
        payTypes = new ArrayList<>();
        // The adapters exist only after initViews, so setRecordPayType and showPayTypes depend on
        // it having run first.
        payTypeAdapter = new YJPayTypeDialogAdapter(context, payTypes);
        payTypeAdapter.setListener(this);
        rvPayType.setAdapter(payTypeAdapter);
    }

    /**
     * 设置是否记录选择的支付方式
     */
    public void setRecordPayType(boolean recordable) {
        payTypeAdapter.setRecordPayType(recordable);
    }

    /**
     * 展示支付方式列表
     */
    public void showPayTypes(List<YJPayTypeVo> dataList) {
        // With no preset card, every WeChat pay entry in the incoming list is checked, so pressing
        // OK pays by WeChat unless the user picks something else. The caller's items are changed
        // in place.
        if (StringUtil.isEmpty(bankCardId) && StringUtil.isEmpty(cardNo)) {
            for (int i = 0; i < dataList.size(); i++) {
                YJPayTypeVo typeVo = dataList.get(i);
                if (typeVo != null && typeVo.getPayType() == ApiConstants.PayType.微信支付.type) {
                    typeVo.setChecked(true);
                }
            }
        }
        // The contents are replaced rather than the list reference, because the adapter holds this
        // same list.
        payTypes.clear();
        payTypes.addAll(dataList);
        if (payTypeAdapter != null) {
            // The adapter compares this amount with each row's balance to refuse balance payment.
            payTypeAdapter.setAmount(amount);
        }
        payTypeAdapter.notifyDataSetChanged();
        tvPayAmount.setText(StringUtil.formatPrice(amount));
        show();
        // With a preset card, the dialog jumps straight to the card list; onPayTypeSelected
        // ignores its argument, so null is accepted.
        if (!StringUtil.isEmpty(bankCardId) || !StringUtil.isEmpty(cardNo)) {
            onPayTypeSelected(null);
        }
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected int setDialogGravity() {
        // Shown at the bottom, full screen width, with the height wrapping its content.
        return Gravity.BOTTOM;
    }

    @Override
    protected float setAlpha() {
        return 1F;
    }

    @Override
    protected int setContentView() {
        return R.layout.orderpay_dialog_yjp_paytype;
    }

    /**
     * Returning false here and in the two hooks below turns off the base dialog's cancel options;
     * the close button and the pay flows call dissMiss instead.
     */
    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside(boolean flag) {
        return false;
    }

    @Override
    protected boolean setCanCanceled(boolean flag) {
        return false;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            submitPay();
        }
    }

    /**
     * 提交支付
     */
    private void submitPay() {
        // 选择的付款方式
        int checkPayType = -1;
        // Takes the first checked pay type; checkPayType stays -1 when none is checked.
        for (YJPayTypeVo payTypeVo : payTypes) {
            if (payTypeVo.isChecked()) {
                checkPayType = payTypeVo.getPayType();
                break;
            }
        }
        // 选择的银行卡
        BankCardVO checkBankCard = null;
        // The checked card is used only when no pay type is checked, which is the case after
        // onBankCardChecked has cleared them.
        for (BankCardVO bankCard : bankCards) {
            if (bankCard.isChecked) {
                checkBankCard = bankCard;
                break;
            }
        }
        // Neither a pay type nor a usable card is chosen (a card pays only while the KQ switch is
        // open), so the dialog stays open.
        if (checkPayType == -1 && (checkBankCard == null || !KQStorage.isQMPayOpen(context))) {
            Toast.makeText(context, "请选择付款方式", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is dismissed before dispatch, so a failed or abandoned payment leaves it
        // closed; only payCallback learns the outcome.
        dissMiss();

        // No pay type here means a card is checked and the KQ switch is open (see the check above).
        if (checkPayType == -1) {
            // 选择快钱银行卡支付
            KQPay kqPay = new KQPay(context);
            // KQ payment never appears as a checked pay type, because the adapter opens the card
            // list instead of checking it, so it is reached only through this -1 branch. The
            // result code and message pass through unchanged, and the data string is wrapped in
            // PayTypeDialogCallbackEntity.
            kqPay.setCallback(new RouterCallback<String>() {
                @Override
                public void callback(Result<String> result) {
                    dissMiss();
                    if (result != null) {
                        if (payCallback != null) {
                            payCallback.callback(new Result<>(result.getCode(), result.getMsg(), new PayTypeDialogCallbackEntity(result.getData())));
                        }
                    }
                }
            });
            kqPay.pay(checkBankCard, payOrders);
        } else if (checkPayType == ApiConstants.PayType.百凌支付.type) {
            // 选择百凌
            new BailingPay(context).pay(checkBankCard, payOrders);
        } else if (checkPayType == ApiConstants.PayType.微信支付.type) {
            // 选择微信
            YJPayPresenter yjPayPresenter = new YJPayPresenter(context);
            // WeChat app payment uses all order ids and reports nothing to payCallback from here.
            yjPayPresenter.payWithWeChat(orderIds);
        } else if (checkPayType == ApiConstants.PayType.微信在线支付.type) {
            // 微信网页支付
            Intent intent = new Intent(context, SinglePageWebViewActivity.class);
            // Web pay builds its URL from the first order only; with no orders, the URL is left
            // unset.
            WebModel webModel = new WebModel();
            if (payOrders != null && !payOrders.isEmpty()) {
                webModel.setUrl(buildPayUrl(payOrders.get(0)));
            }
            webModel.setTitle("团购进货");
            webModel.setSource(getClass().getName());

            Map<String, String> headers = new HashMap<>();
            // payUrl has just been rewritten by buildPayUrl when there were orders, so the Referer
            // comes from the filled URL.
            headers.put("Referer", Util_V2.extractRreferUrl(payUrl));
            webModel.setExtraHeaders(headers);

            intent.putExtra("web_data", webModel);
            context.startActivity(intent);
        } else if (checkPayType == ApiConstants.PayType.余额支付.type) {
            // 余额支付
            YJPayPresenter yjPayPresenter = new YJPayPresenter(context);
            // Unlike KQ, the balance path does not check whether result is non-null before
            // wrapping it; a null result or null payCallback drops the outcome silently.
            yjPayPresenter.startOrderPayment(orderIds, new RouterCallback<String>() {
                @Override
                public void callback(Result<String> result) {
                    dissMiss();
                    if (result != null && payCallback != null) {
                        payCallback.callback(new Result<>(result.getCode(), result.getMsg(), new PayTypeDialogCallbackEntity(result.getData())));
                    }
                }
            });
        } else if (checkPayType == ApiConstants.PayType.货到付款.type) {
            // 货到付款
            YJPayPresenter yjPayPresenter = new YJPayPresenter(context);
            // Cash on delivery gets payCallback directly, so its result is not rewrapped. A pay
            // type matching none of these branches does nothing, though the dialog is already
            // closed.
            yjPayPresenter.toCashOnDelivery(payOrders, payCallback);
        }
    }

    /**
     * 设置支付订单
     */
    public void setPayOrders(ArrayList<RQPayOrder> payOrders) {
        this.payOrders = payOrders;
    }

    /**
     * 设置支付结果回调
     */
    public void setPayCallback(RouterCallback<PayTypeDialogCallbackEntity> callback) {
        payCallback = callback;
    }

    /**
     * 设置订单ID
     */
    public void setOrderIds(List<String> orderIds) {
        this.orderIds = orderIds;
    }

    public List<String> getOrderIds() {
        return orderIds;
    }

    /**
     * 支付方式列表可见时刷新列表
     */
    public void updateView(String payType) {
        // The argument is not read; rows are redrawn only while the pay type list is visible.
        if (rvPayType.getVisibility() == View.VISIBLE && payTypeAdapter != null) {
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPayTypeSelected(YJPayTypeVo payTypeVo) {
        // The chosen type is not stored; this only swaps to the card list, shows the back arrow
        // and loads cards.
        imageBack.setVisibility(View.VISIBLE);
        rvPayType.setVisibility(View.GONE);
        rvBankCardList.setVisibility(View.VISIBLE);
        loadBankCards();
    }

    @Override
    public void onBailingAuthRequired() {
        // 请求百凌授信信息
        new BLUserCreditAuthPresenter(context, new BLUserCreditAuthPresenter.BLPayListener() {
            @Override
            public void onPayUrlReceived(String url) {
                // An empty URL from the presenter does nothing; otherwise the credit-authorisation
                // page opens in a Mars view.
                if (!StringUtil.isEmpty(url)) {
                    // 打开授信页面
                    MarsActivity.openMarsView(context, url);
                }
            }
        }).requestCreditAuthPage();
    }

    private void showPayTypeList() {
        rvBankCardList.setVisibility(View.GONE);
        rvPayType.setVisibility(View.VISIBLE);
        imageBack.setVisibility(View.GONE);

        // Unchecking cards here stops submitPay from paying with a card the user left behind when
        // no pay type is checked.
        clearBankCardChecked();
    }

    /**
     * 加载银行卡列表
     */
    private void loadBankCards() {
        // Cards already loaded are reused, and only their checked state is recomputed. Otherwise
        // they are fetched through the router; a non-zero code or empty data leaves the list empty
        // with no message.
        if (bankCards != null && bankCards.size() > 0) {
            setBankCards(bankCards);
        } else {
            ZenderixRouter.getClient(context).build(RouterRules.CI_LOAD_BANK_LIST).navigate(new RouterCallback<String>() {
                @Override
                public void callback(Result<String> result) {
                    if (result != null && result.getCode() == 0) {
                        if (!StringUtil.isEmpty(result.getData())) {
                            // The data string is parsed as a JSON array of BankCardVO.
                            List<BankCardVO> list = GsonTools.fromJsonList(result.getData(), new TypeToken<List<BankCardVO>>() {
                            }.getType());
                            setBankCards(list);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置银行卡列表
     */
    public void setBankCards(List<BankCardVO> data) {
        // Guards direct external calls made before initViews created the list.
        if (bankCards == null) {
            bankCards = new ArrayList<>();
        }
        // New data is added only when the list is empty. Example: with cards A and B loaded,
        // setBankCards([C]) still shows A and B and only refreshes their checked flags.
        if (bankCards.isEmpty()) {
            bankCards.addAll(data);
        }
        for (BankCardVO bankCardVO : bankCards) {
            // A card is checked when its bankCardId equals the preset id or its cardNo equals the
            // preset number; every other card is unchecked. With both presets empty, all cards end
            // unchecked.
            if ((!StringUtil.isEmpty(bankCardId) && bankCardVO.bankCardId.equals(bankCardId)) || (!StringUtil.isEmpty(cardNo) && TextUtils.equals(bankCardVO.cardNo, cardNo))) {
                bankCardVO.isChecked = true;
            } else {
                bankCardVO.isChecked = false;
            }
        }
        bankCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddCardClick() {
        // 新增银行卡
        if (KQStorage.isQMPayOpen(context)) {
            if (context instanceof Activity) {
                ZenderixRouter.getClient(context)
                        .build(String.format(RouterRules.CI_START_KQ_ADD_BANK_CARD_ACTIVITY_FOR_RESULT, true, "requestCode", REQUEST_CODE_BANK_CARD))
                        .navigate();
            } else {
                ZenderixRouter.getClient(context)
                        .build(String.format(RouterRules.CI_START_KQ_ADD_BANK_CARD_ACTIVITY, true))
                        .navigate();
            }
        } else {
            if (context instanceof Activity) {
                ZenderixRouter.getClient(context)
                        .build(String.format(RouterRules.CI_START_BANK_CARD_BIND_ACTIVITY_FOR_ORDER_AND_RESULT, true, "requestCode", REQUEST_CODE_BANK_CARD))
                        .navigate();
            } else {
                ZenderixRouter.getClient(context)
                        .build(String.format(RouterRules.CI_START_BANK_CARD_BIND_ACTIVITY_FOR_RESULT, true, false, false))
                        .navigate();
            }
        }
        dissMiss();
    }

    /**
     * After this, submitPay sees checkPayType -1 and pays with the card through KQ.
     */
    @Override
    public void onBankCardChecked(BankCardVO cardVO) {
        // 银行卡选中：清除付款方式的选中状态
        clearPayTypeChecked();
    }

    /**
     * 清除付款方式的选中状态
     */
    private void clearPayTypeChecked() {
        for (YJPayTypeVo typeVo : payTypes) {
            typeVo.setChecked(false);
        }
        payTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 清除银行卡的选中状态
     */
    private void clearBankCardChecked() {
        for (BankCardVO bankCardVO : bankCards) {
            bankCardVO.isChecked = false;
        }
        bankCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAuthStateCheck(int state) {
        // A pending review only shows a toast and keeps the dialog open. Any other non-approved
        // state opens the certification page with request code 8224 and closes the dialog.
        if (state == ApiConstants.AuthState.待审核.type) {
            ToastUtils.showLong(context, "您的实名认证正在审核中，请耐心等待！审核通过后，即可使用在线支付。");
        } else {
            ZenderixRouter.getClient(context).build(String.format(RouterRules.CI_START_CERTIFICATION_FIRST_ACTIVITY_FOR_RESULT, false, "requestCode", 8224))
                    .navigate();
            dissMiss();
        }
    }

    private String buildPayUrl(RQPayOrder payOrder) {
        // 用户token
        String token = Util_V1_V2.getToken(context);
        // 默认地址ID
        String addressId = SPStorage.getDefaultAddressId();
        // The keys must appear in exactly this order, and each group captures the value up to the
        // next key. Example:
        // "...?token=a&addressId=b&orderIds=c&totalPayableAmount=d&placeOrderTime=e" yields the
        // groups a, b, c, d and e.
        Pattern pattern = Pattern.compile("token=(.*)&addressId=(.*)&orderIds=(.*)&totalPayableAmount=(.*)&placeOrderTime=(.*)");
        Matcher matcher = pattern.matcher(payUrl);
        if (matcher.find()) {
            String templateToken = matcher.group(1);
            String templateAddressId = matcher.group(2);
            String templateOrderIds = matcher.group(3);
            String templateTotalAmount = matcher.group(4);
            String templateTime = matcher.group(5);

            // Each captured value is replaced together with its key, so only its own parameter
            // changes. The result is stored back in payUrl, so a later call matches and replaces
            // the values filled in here.
            payUrl = payUrl.replace("token=" + templateToken, "token=" + token);
            payUrl = payUrl.replace("&addressId=" + templateAddressId, "&addressId=" + addressId);
            // Without order ids, the template's orderIds value is kept.
            if (orderIds != null && !orderIds.isEmpty()) {
                payUrl = payUrl.replace("&orderIds=" + templateOrderIds, "&orderIds=" + orderIds.get(0));
            }
            // The amount is formatted here but appended unformatted in the fallback below.
            payUrl = payUrl.replace("&totalPayableAmount=" + templateTotalAmount, "&totalPayableAmount=" + StringUtil.formatNumber(payOrder.Amount));
            payUrl = payUrl.replace("&placeOrderTime=" + templateTime, "&placeOrderTime=" + payOrder.createTime);
        } else {
            // Parameters are appended only when the URL has no query yet; a URL with a '?' that
            // does not match the pattern is returned unchanged.
            if (!payUrl.contains("?")) {
                StringBuilder builder = new StringBuilder();
                builder.append(payUrl).append("?").append("token=").append(token)
                        .append("&addressId=").append(addressId)
                        .append("&orderIds=").append(orderIds != null && !orderIds.isEmpty() ? orderIds.get(0) : "")
                        .append("&totalPayableAmount=").append(payOrder.Amount)
                        .append("&placeOrderTime=").append(payOrder.createTime);

                // Storing the built URL means the next call matches the pattern and takes the
                // replace path.
                payUrl = builder.toString();
            }
        }
        return payUrl;
    }
}
