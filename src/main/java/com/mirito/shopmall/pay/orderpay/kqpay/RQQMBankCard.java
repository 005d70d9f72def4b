/*
 * Card part of the pre-pay request, with field names matching that request rather than BankCardDTO
 * or BankCardVO. It is built from either of those: the id number becomes cardHolderId, the mobile
 * becomes phoneNo, and cvv and expiry carry over for credit cards.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import com.alvovo.tools.utils.StringUtil;

import java.io.Serializable;

//快钱银行卡
public class RQQMBankCard implements Serializable {

	public String bankCardId;
	/**
	 * 持卡人身份证号
	 */
	public String cardHolderId;
	/**
	 * 持卡人姓名
	 */
	public String cardHolderName;
	/**
	 * 持卡人卡号
	 */
	public String cardNo;
	/**
	 * cvv2
	 */
	public String cvv2;
	/**
	 * 有效期
	 */
	public String expiredDate;
	/**
	 * 银行预留手机号
	 */
	public String phoneNo;

	/**
	 * 卡类型，见 BankCardType
	 */
	public int cardType;
	/**
	 * 是否支持快钱
	 */
	public boolean supportQMPay;

	public String bankName;

	public String logoBig;

	/**
	 * Leaves every field at its default value.
	 */
	public RQQMBankCard() {
	}

	public RQQMBankCard(BankCardDTO bankCardDTO) {
		this.bankCardId = bankCardDTO.bankCardId;
		this.cardHolderId = bankCardDTO.idNo;
		// The holder name falls back to userName when acctName is null or empty. DTOs built from
		// an RQQMBankCard carry only userName, so their name survives the round trip.
		this.cardHolderName = StringUtil.isNullOrEmpty(bankCardDTO.acctName) ? bankCardDTO.userName : bankCardDTO.acctName;
		this.cardNo = bankCardDTO.cardNo;
		this.cvv2 = bankCardDTO.cvv2;
		this.expiredDate = bankCardDTO.expiredDate;
		this.phoneNo = bankCardDTO.bindMobile;
		this.supportQMPay = bankCardDTO.supportQMPay;
		this.bankName = bankCardDTO.bankName;
		this.logoBig = bankCardDTO.logoBig;
		this.cardType = bankCardDTO.cardType;
	}

	/**
	 * Unlike the DTO path, acctName is used directly with no fallback, and cvCode and idCardNo
	 * supply cvv2 and cardHolderId.
	 */
	public RQQMBankCard(BankCardVO bankCardVO) {
		this.bankCardId = bankCardVO.bankCardId;
		this.cardHolderId = bankCardVO.idCardNo;
		this.cardHolderName = bankCardVO.acctName;
		this.cardNo = bankCardVO.cardNo;
		this.cvv2 = bankCardVO.cvCode;
		this.expiredDate = bankCardVO.expiredDate;
		this.phoneNo = bankCardVO.bindMobile;
		this.supportQMPay = bankCardVO.supportQMPay;
		this.bankName = bankCardVO.bankName;
		this.logoBig = bankCardVO.logoBig;
		this.cardType = bankCardVO.cardType;
	}

	/**
	 * Overwrites both credit card fields at once; passing null clears them.
	 */
	public void setCvvAndExpiredDate(String cvv2, String expiredDate) {
		this.cvv2 = cvv2;
		this.expiredDate = expiredDate;
	}

	@Override
	public String toString() {
		return "RQQMBankCard{" +
				"bankCardId='" + bankCardId + '\'' +
				", cardHolderId='" + cardHolderId + '\'' +
				", cardHolderName='" + cardHolderName + '\'' +
				", cardNo='" + cardNo + '\'' +
				", cvv2='" + cvv2 + '\'' +
				", expiredDate='" + expiredDate + '\'' +
				", phoneNo='" + phoneNo + '\'' +
				'}';
	}
}
