/*
 * Bundles an order confirm response with the chosen pay type, whether a card is selected, and that
 * card in both DTO and VO form. All values are set once in the constructor and exposed only
 * through getters, so the object can be passed along as one Serializable value.
 */
package com.mirito.shopmall.pay.orderpay.kqpay;

import com.vellalix.common.rsbean.RSOrderConfirm;

import java.io.Serializable;

public class OrderQueryBean implements Serializable {

    private RSOrderConfirm rsBase;

    /**
     * Stores the pay type code exactly as given; no value is checked here.
     */
    private int checkedPayType;

    private boolean checkedCard;

    private BankCardDTO bankCardDTO;

    private BankCardVO bankCardVO;

    public OrderQueryBean(RSOrderConfirm rsBase, int checkedPayType, boolean checkedCard, BankCardDTO bankCardDTO, BankCardVO bankCardVO) {
        this.rsBase = rsBase;
        this.checkedPayType = checkedPayType;
        this.checkedCard = checkedCard;
        this.bankCardDTO = bankCardDTO;
        this.bankCardVO = bankCardVO;
    }

    public RSOrderConfirm getRsBase() {
        return rsBase;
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
