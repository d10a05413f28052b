/*
 * Describes one time-limited offer as string fields with plain getters and setters that store and
 * return values unchanged. The start and end times, the three discount rates, the daily order
 * limit and the serve fee are all text. As a result, nothing here orders the times, applies a
 * discount or counts orders, and callers must parse the values and handle null for unset fields.
 */
package com.caltenor.dabai.beans;

/**
 * 限时优惠
 *
 */
public class CompanyTimeFree
{
    /**
     * Fields have package access, so same-package code can change them without going through the
     * setters.
     */
    String id;//活动id
    String time_begin;//活动时段
    String time_end;

    String discount_autopart;//配件自费折扣
    String discount_worktime;//工时费折扣
    String discount_totalprice;//总服务费折扣
    /**
     * orders_limit is only stored; nothing here compares any count against it.
     */
    String orders_limit;//每日特惠单量
    String serve_fee;//服务费

    public String getServe_fee() {
        return serve_fee;
    }

    public void setServe_fee(String serve_fee) {
        this.serve_fee = serve_fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime_begin() {
        return time_begin;
    }

    public void setTime_begin(String time_begin) {
        this.time_begin = time_begin;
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

    public String getDiscount_totalprice() {
        return discount_totalprice;
    }

    public void setDiscount_totalprice(String discount_totalprice) {
        this.discount_totalprice = discount_totalprice;
    }

    public String getOrders_limit() {
        return orders_limit;
    }

    public void setOrders_limit(String orders_limit) {
        this.orders_limit = orders_limit;
    }
}
