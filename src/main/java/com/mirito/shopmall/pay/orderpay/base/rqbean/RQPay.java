/*
 * Builds the request that starts a payment. It carries the signed-in user's id, client and version
 * data, card details, a local timestamp and one RQPayLianLian entry per order. Two constructors
 * fill the same fields from either card form and differ in which card fields they copy. Any field
 * a constructor leaves unset keeps its Java default or its initialiser.
 */
package com.mirito.shopmall.pay.orderpay.base.rqbean;

import android.content.Context;

import com.vellalix.common.temporary.pay.PayEnums;
import com.vellalix.common.temporary.pay.RQPayOrder;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.SPStorage;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardDTO;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 请求支付
 */
public class RQPay implements Serializable {
    /**
     * Neither constructor changes SDKVERSION or Parter, so they keep these initial values.
     */
    public String SDKVERSION = "1.0";
    /*
     * 支付渠道接入方名称
     */
    public String Parter = "EJP2.0";
    /*
     * 当前用户的Id
     */
    public String UserId;
    /*
     * UserId 对应的用户名
     */
    public String UserName;
    /*
     * 客户端类型
     */
    public int ClientType;
    /*
     * 客户端信息
     */
    public String ClientInfo;
    /*
     * 银行卡ID
     */
    public String BankCardId;

    /*
     * 证件类别
     */
    public int IDType;
    /*
     * 证件号码
     */
    public String IDNo;
    /*
     * 绑定的银行卡卡号
     */
    public String CardNo;
    /*
     * 绑定的银行卡姓名
     */
    public String AcctName;
    /*
     * 发起支付时本地的时间戳 (yyyyMMddHHmmss)
     */
    public String TimeStamp;

    /*
     * 本次发起支付的单元集合 用于支持批量支付
     */
    public List<RQPayLianLian> Orders;

    /*
     * 安卓客户端版本号
     */
    public String CLIENTVERSION;

    /*
     * APi版本号
     */
    public String ApiVersion;

    /*
     * 请求支付（BankCardVO）
     *
     * @param bean bankCard bean
     * @param list multiple orders
     */
    public RQPay(BankCardVO bean, ArrayList<RQPayOrder> list, Context context) {
        // Reads the user id from the user details stored for the given context, so a context is
        // needed even when bean is null.
        UserId = SPStorage.getUserDetail(context).getUserId();
        // A null bean turns every card-derived field into an empty string rather than null. In
        // this constructor UserName takes the card's account name, while AcctName and IDNo stay
        // empty.
        UserName = (bean == null ? "" : bean.acctName);
        ClientType = PayEnums.ClientType.安卓客户端.type;
        ClientInfo = "";
        BankCardId = (bean == null ? "" : bean.bankCardId);
        IDType = ApiConstants.IDType.身份证.type;
        IDNo = "";
        CLIENTVERSION = PayEnums.getVersionName(context);
        ApiVersion = "2.0";
        CardNo = (bean == null ? "" : bean.cardNo);
        AcctName = "";
        // Fourteen digits, year first down to seconds, zero-padded, in 24-hour time and in the
        // device's default time zone.
        TimeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Orders = new ArrayList<>();

        // list must not be null. Each order becomes one RQPayLianLian in the same order, and an
        // empty list yields an empty Orders.
        for (int i = 0; i < list.size(); i++) {
            RQPayOrder order = list.get(i);
            Orders.add(new RQPayLianLian(order));
        }
    }

    /*
     * 请求支付（BankCardDTO）
     *
     * @param bean bankCard bean
     * @param list multiple orders
     */
    public RQPay(BankCardDTO bean, ArrayList<RQPayOrder> list, Context context) {
        // Unlike the BankCardVO constructor, this one never assigns BankCardId, so it stays null.
        // It fills IDNo and AcctName from the card, and UserName comes from the card's userName.
        UserId = SPStorage.getUserDetail(context).getUserId();
        UserName = (bean == null ? "" : bean.userName);
        ClientType = PayEnums.ClientType.安卓客户端.type;
        ClientInfo = "";
        IDType = ApiConstants.IDType.身份证.type;
        IDNo = (bean == null ? "" : bean.idNo);
        CLIENTVERSION = PayEnums.getVersionName(context);
        ApiVersion = "2.0";
        CardNo = (bean == null ? "" : bean.cardNo);
        AcctName = (bean == null ? "" : bean.acctName);
        TimeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Orders = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            RQPayOrder order = list.get(i);
            Orders.add(new RQPayLianLian(order));
        }
    }

    /**
     * Orders prints each element in Object's default form, because RQPayLianLian has no toString
     * of its own.
     */
    @Override
    public String toString() {
        return "RQPay{" + "SDKVERSION='" + SDKVERSION + '\'' + ", Parter='" + Parter + '\'' + ", UserId='" + UserId
                + '\'' + ", UserName='" + UserName + '\'' + ", ClientType=" + ClientType + ", ClientInfo='"
                + ClientInfo + '\'' + ", BankCardId='" + BankCardId + '\'' + ", IDType=" + IDType + ", IDNo='" + IDNo
                + '\'' + ", CardNo='" + CardNo + '\'' + ", AcctName='" + AcctName + '\'' + ", TimeStamp='" + TimeStamp
                + '\'' + ", Orders=" + Orders + ", CLIENTVERSION='" + CLIENTVERSION + '\'' + ", ApiVersion='"
                + ApiVersion + '\'' + '}';
    }
}
