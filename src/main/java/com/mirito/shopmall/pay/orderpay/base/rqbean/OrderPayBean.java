/*
 * Bundles the order-back records, the chosen pay type, a card-selected flag and both card forms
 * into one Serializable value. The values are set once in the constructor and read back only
 * through getters.
 */
package com.mirito.shopmall.pay.orderpay.base.rqbean;

import com.vellalix.common.rsbean.OrderBackInfoRO;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardDTO;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;

import java.io.Serializable;
import java.util.List;

public class OrderPayBean implements Serializable {

    private List<OrderBackInfoRO> backInfoROs;
    private int checkedPayType;
    private boolean checkedCard;
    private BankCardDTO bankCardDTO;
    private BankCardVO bankCardVO;

    /**
     * Stores the list by reference, so later changes the caller makes to it show through
     * getBackInfoROs. Either card argument may be passed as null and is kept as given.
     */
    public OrderPayBean(List<OrderBackInfoRO> backInfoROs, int checkedPayType, boolean checkedCard,
                        BankCardDTO bankCardDTO, BankCardVO bankCardVO) {
        this.backInfoROs = backInfoROs;
        this.checkedPayType = checkedPayType;
        this.checkedCard = checkedCard;
        this.bankCardDTO = bankCardDTO;
        this.bankCardVO = bankCardVO;

    }

    public List<OrderBackInfoRO> getBackInfoROs() {
        return backInfoROs;
    }

    public int getCheckedPayType() {
        return checkedPayType;
    }

    public boolean isCheckedCard() {
        return checkedCard;
    }

    public BankCardDTO getBankCardDTO() {
        return bankCardDTO;
    }

    public BankCardVO getBankCardVO() {
        return bankCardVO;
    }
}
