/*
 * Binds one row of a time-limited offer list: three TextViews for the row's time, price and
 * button, plus the offer's strings such as its ids, times, fees, discounts and the shop's name and
 * address. The accessors only store and return values. Setting a string never updates a view, so
 * nothing here keeps the widgets and the text in step. Fees and discounts are text that callers
 * must parse, and any field not set reads as null.
 */
package com.caltenor.dabai.beans;

import android.widget.TextView;

/**
 * 限时优惠活动列表
 *
 */
public class TimeLimit {
    /**
     * The view fields stay null until their setters run, so calling getTime, getPrice or getButton
     * first returns null.
     */
    TextView time;
    TextView price;
    TextView button;
    /**
     * id and time_limit_id are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    String id;
    String time_limit_id;//活动id
    String time_begin;
    String time_end;
    /**
     * total_fee, totle_fee_sale and totle_fee_save are stored independently, and none is computed
     * from the others or from the discount fields.
     */
    String total_fee;//服务费
    String totle_fee_sale;
    String totle_fee_save;//折后服务费
    String discount_autopart;//配件自费折扣
    String discount_worktime;//工时费折扣
    String discount_totalprice;//总服务费折扣
    String orders_limit;//每日特惠单量
    String companyname;
    String companyaddress;
    /**
     * priceNum is a further string kept apart from total_fee and the price TextView; setPriceNum
     * changes neither of them.
     */
    String priceNum;

    public String getTime_limit_id() {
        return time_limit_id;
    }

    public void setTime_limit_id(String time_limit_id) {
        this.time_limit_id = time_limit_id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getPriceNum() {
        return priceNum;
    }

    public void setPriceNum(String priceNum) {
        this.priceNum = priceNum;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public void setCompanyaddress(String companyaddress) {
        this.companyaddress = companyaddress;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public TextView getTime() {
        return time;
    }

    public void setTime(TextView time) {
        this.time = time;
    }

    public TextView getPrice() {
        return price;
    }

    public void setPrice(TextView price) {
        this.price = price;
    }

    public TextView getButton() {
        return button;
    }

    public void setButton(TextView button) {
        this.button = button;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiscount_totalprice() {
        return discount_totalprice;
    }

    public void setDiscount_totalprice(String discount_totalprice) {
        this.discount_totalprice = discount_totalprice;
    }

    public String getTime_begin() {
        return time_begin;
    }

    public void setTime_begin(String time_begin) {
        this.time_begin = time_begin;
    }

    public String getOrders_limit() {
        return orders_limit;
    }

    public void setOrders_limit(String orders_limit) {
        this.orders_limit = orders_limit;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getDiscount_autopart() {
        return discount_autopart;
    }

    public void setDiscount_autopart(String discount_autopart) {
        this.discount_autopart = discount_autopart;
    }

    public String getDiscount_worktime() {
        return discount_worktime;
    }

    public void setDiscount_worktime(String discount_worktime) {
        this.discount_worktime = discount_worktime;
    }

    public String getTotle_fee_save() {
        return totle_fee_save;
    }

    public void setTotle_fee_save(String totle_fee_save) {
        this.totle_fee_save = totle_fee_save;
    }

    public String getTotle_fee_sale() {
        return totle_fee_sale;
    }

    public void setTotle_fee_sale(String totle_fee_sale) {
        this.totle_fee_sale = totle_fee_sale;
    }
}
