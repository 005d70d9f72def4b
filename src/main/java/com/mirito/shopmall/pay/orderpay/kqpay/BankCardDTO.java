/*
 * Holds one bank card's details as public fields and is the form KQPay hands to RQQMPrePay to
 * build a pre-pay request. It can be built from a BankCardVO, an RQQMBankCard, a recharge account
 * or raw holder fields. Each constructor copies only what its source carries, so every other field
 * stays null, 0 or false.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import com.vellalix.person.activity.request.RSRechargeAccount;

import java.io.Serializable;

public class BankCardDTO implements Serializable {

    /**
     * 银行卡ID
     */
    public String bankCardId;

    /**
     * 开户姓名
     */
    public String acctName;

    /**
     *  卡号
     */
    public String cardNo;

    /**
     * 银行名称
     */
    public String companyName;

    /**
     * cvv2，信用卡时需要
     */
    public String cvv2;

    /**
     * 有效期，信用卡时需要
     */
    public String expiredDate;

    /**
     *  持卡人身份证号
     */
    public String idNo;

    /**
     * 证件类型
     */
    public int idType;

    /**
     * 用户姓名
     */
    public String userName;

    /**
     * 银行预留手机号
     */
    public String bindMobile;

    /**
     * 卡类型，见 BankCardType
     */
    public int cardType;

    /**
     * 是否支持快钱支付
     */
    public boolean supportQMPay;

    public String bankName;

    public String logoBig;

    @Override
    public String toString() {
        return "BankCardDTO{" +
                "acctName='" + acctName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", companyName='" + companyName + '\'' +
                ", cvv2='" + cvv2 + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", idNo='" + idNo + '\'' +
                ", idType=" + idType +
                ", userName='" + userName + '\'' +
                ", bankCardId='" + bankCardId + '\'' +
                ", cardType=" + cardType +
                '}';
    }

    /**
     * Field names are remapped here: bankName fills both companyName and bankName, cvCode becomes
     * cvv2, idCardNo becomes idNo, and acctName fills both acctName and userName. idType and
     * supportQMPay are not copied, so they stay 0 and false.
     */
    public BankCardDTO(BankCardVO bankCardVO) {
        this.bankCardId = bankCardVO.bankCardId;
        this.acctName = bankCardVO.acctName;
        this.cardNo = bankCardVO.cardNo;
        this.companyName = bankCardVO.bankName;
        this.cvv2 = bankCardVO.cvCode;
        this.expiredDate = bankCardVO.expiredDate;
        this.idNo = bankCardVO.idCardNo;
        this.cardType = bankCardVO.cardType;
        this.userName = bankCardVO.acctName;
        this.bindMobile = bankCardVO.bindMobile;
        this.bankName = bankCardVO.bankName;
        this.logoBig = bankCardVO.logoBig;
    }

    //充值账号转为银行卡
    public BankCardDTO(RSRechargeAccount rechargeAccount) {
        // Only the card id is taken from the recharge account; every other field keeps its
        // default.
        this.bankCardId = rechargeAccount.bankCardId;
    }

    /**
     * cardHolderId becomes idNo and cardHolderName becomes userName, while acctName and
     * companyName stay null. RQQMBankCard's DTO constructor then falls back to userName for the
     * holder name.
     */
    public BankCardDTO(RQQMBankCard rqBankCard) {
        this.bankCardId = rqBankCard.bankCardId;
        this.cardNo = rqBankCard.cardNo;
        this.cvv2 = rqBankCard.cvv2;
        this.expiredDate = rqBankCard.expiredDate;
        this.idNo = rqBankCard.cardHolderId;
        this.cardType = rqBankCard.cardType;
        this.userName = rqBankCard.cardHolderName;
        this.bindMobile = rqBankCard.phoneNo;
        this.supportQMPay = rqBankCard.supportQMPay;
        this.bankName = rqBankCard.bankName;
        this.logoBig = rqBankCard.logoBig;
    }

    /**
     * Sets only holder and identity fields. bankCardId, cardType, bindMobile, cvv2 and expiredDate
     * stay unset.
     */
    public BankCardDTO(String userName, String companyName, String cardNo, int idType, String idNo, String acctName) {
        this.userName = userName;
        this.companyName = companyName;
        this.cardNo = cardNo;
        this.idType = idType;
        this.idNo = idNo;
        this.acctName = acctName;
    }
}
