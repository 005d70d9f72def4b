/*
 * Pre-pay answer holding the card id, order amount, fee, final amount and payment number. KQPay
 * passes it as JSON to the card payment pages. The recharge path builds it from a recharge account
 * instead of a server response.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import com.vellalix.person.activity.request.RSRechargeAccount;

import java.io.Serializable;

public class RSQMPrePay implements Serializable {

	/**
	 * 银行卡Id
	 */
	public String bankCardId;
	/**
	 * 手续费
	 */
	public double expense;
	/**
	 * 订单金额
	 */
	public double orderAmount;

	/**
	 * 最终支付金额
	 */
	public double payAmount;
	/**
	 * 支付号码
	 */
	public String paymentNo;

	/**
	 * Leaves every field at its default value.
	 */
	public RSQMPrePay() {
		
	}

	public RSQMPrePay(RSRechargeAccount rsRechargeAccount) {
		// Copies all five fields one to one; the account must be non-null.
		this.bankCardId = rsRechargeAccount.bankCardId;
		this.expense = rsRechargeAccount.expense;
		this.orderAmount = rsRechargeAccount.orderAmount;
		this.payAmount = rsRechargeAccount.payAmount;
		this.paymentNo = rsRechargeAccount.paymentNo;
	}

	@Override
	public String toString() {
		return "RSQMPrePay{" +
				"bankCardId='" + bankCardId + '\'' +
				", expense=" + expense +
				", orderAmount=" + orderAmount +
				", payAmount=" + payAmount +
				", paymentNo='" + paymentNo + '\'' +
				'}';
	}
}
