/*
 * Request body for the pre-pay call: one card plus the ids of the orders it pays.
 * KQNewConfirmPresenter wraps it in RQDataBase before posting.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import com.vellalix.common.temporary.pay.RQPayOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RQQMPrePay implements Serializable {
	/**
	 * 银行卡
	 */
	public RQQMBankCard bankCard;
	/**
	 * 订单ID列表
	 */
	public List<String> payOrderIds;

	public RQQMPrePay(BankCardDTO bankCardDTO, ArrayList<RQPayOrder> payOrders) {
		this.bankCard = new RQQMBankCard(bankCardDTO);
		// Null orders give an empty id list rather than a null one.
		payOrderIds = new ArrayList<>();
		if (payOrders != null) {
			for (RQPayOrder payOrder : payOrders) {
				payOrderIds.add(payOrder.orderId);
			}
		}
	}

	public RQQMPrePay(BankCardDTO bankCardDTO, List<String> list) {
		this.bankCard = new RQQMBankCard(bankCardDTO);
		// Keeps the given list itself, so later changes to that list show in the request.
		this.payOrderIds = list;
	}

	/**
	 * Used for recharges, which carry no order ids; payOrderIds stays null.
	 */
	public RQQMPrePay(BankCardVO bankCardVO) {
		this.bankCard = new RQQMBankCard(bankCardVO);
	}

	@Override
	public String toString() {
		return "RQQMPrePay{" +
				"bankCard=" + bankCard +
				", payOrderIds=" + payOrderIds +
				'}';
	}
}
