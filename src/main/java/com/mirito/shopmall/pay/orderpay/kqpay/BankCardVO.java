/*
 * Describes a bound bank card as listed and selected, with public fields that KQPay turns into a
 * BankCardDTO or RQQMPrePay for payment. It can be built from a BankCardDTO plus a card id or from
 * list fields, or it can take a full copy of another instance. It also formats a short bank code
 * suffix for display.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import android.text.TextUtils;

import java.io.Serializable;

public class BankCardVO implements Serializable {

    /**
     * 绑定的银行卡id
     */
    public String bankCardId;
    /**
     * 绑定的银行卡号
     */
    public String cardNo;

    /**
     * 银行标识括号最后四位数
     */
    public String bankCode;

    /**
     * 银行名称
     */
    public String bankName;

    /**
     * 银行卡类型，见 BankCardType
     */
    public int cardType;

    /**
     * 预留手机号
     */
    public String bindMobile;

    /**
     * 银行大logo图片地址
     */
    public String logoBig;

    /**
     * 选中状态
     */
    public boolean isChecked = false;

    /**
     * This is a second selection flag next to isChecked. setBankCardVO copies both flags, but
     * toString prints only isChecked.
     */
    public boolean checked;

    public String acctName;

    /**
     * 银行卡支持快钱支付
     */
    public boolean supportQMPay;

    /**
     * 当前卡的cvv2
     */
    public String cvCode;

    /**
     * 有效期
     */
    public String expiredDate;

    /**
     * 身份证号
     */
    public String idCardNo;

    @Override
    public String toString() {
        return "BankCardVO{" +
                "bankCardId='" + bankCardId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", cardType=" + cardType +
                ", bindMobile='" + bindMobile + '\'' +
                ", logoBig='" + logoBig + '\'' +
                ", isChecked=" + isChecked +
                ", acctName='" + acctName + '\'' +
                '}';
    }

    /**
     * The card id comes from the parameter, not from the DTO. Only holder name, number, support
     * flag and type are copied, so bank name, logo, mobile, cvCode, expiry and id number stay
     * null.
     */
    public BankCardVO(BankCardDTO bankCardDTO,String bankCardId){
        this.acctName = bankCardDTO.acctName;
        this.bankCardId = bankCardId;
        this.cardNo = bankCardDTO.cardNo;
        this.supportQMPay = bankCardDTO.supportQMPay;
        this. cardType = bankCardDTO.cardType;
    }

    /**
     * This leaves cvCode, expiredDate, idCardNo and supportQMPay unset; setIdCardNo can fill the
     * id number later.
     */
    public BankCardVO(String bankCardId, String cardNo, String bankCode, String bankName, int cardType, String bindMobile, String logoBig ,String acctName) {
        this.bankCardId = bankCardId;
        this.cardNo = cardNo;
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.cardType = cardType;
        this.bindMobile = bindMobile;
        this.logoBig = logoBig;
        this.acctName = acctName;
    }

    //复制银行卡数据到当前对象
    public void setBankCardVO(BankCardVO bankCard) {
        // Every field is copied, including both selection flags, so the receiver mirrors the
        // source card completely.
        this.bankCardId = bankCard.bankCardId;
        this.cardNo = bankCard.cardNo;
        this.bankCode = bankCard.bankCode;
        this.bankName = bankCard.bankName;
        this.cardType = bankCard.cardType;
        this.bindMobile = bankCard.bindMobile;
        this.logoBig = bankCard.logoBig;
        this.isChecked = bankCard.isChecked;
        this.acctName = bankCard.acctName;
        this.checked = bankCard.checked;
        this.supportQMPay = bankCard.supportQMPay;
        this.cvCode = bankCard.cvCode;
        this.expiredDate = bankCard.expiredDate;
        this.idCardNo = bankCard.idCardNo;
    }

    /**
     * Reads the parameter, not the bankCode field. It returns the last four characters in
     * parentheses, for example "01234567" gives "(4567)". Null or empty input gives an empty
     * string.
     */
    public String subStr(String bankCode){
        if (TextUtils.isEmpty(bankCode)) {
            return "";
        } else {
            return "(" + bankCode.substring(bankCode.length()-4, bankCode.length()) + ")";
        }
    }

    public void setIdCardNo(String idCardNo){
        this.idCardNo = idCardNo;
    }
}
