/*
 * Holds one coupon as string fields with getters and setters that store and return each value as
 * given; every field is null until set. money, discount_rate and expiration_time stay as text, so
 * callers parse them before use, and nothing here checks expiry or applies the rate.
 */
package com.caltenor.dabai.beans;

public class CouponInfo {
    /**
     * id alone has package access while the other fields are private, so same-package code can set
     * id without calling setId.
     */
    String id;
    private String coupon_name;
    private String customer_id;
    private String cstate;
    private String money;
    private String discount_rate;
    private String ctype;
    private String expiration_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCstate() {
        return cstate;
    }

    public void setCstate(String cstate) {
        this.cstate = cstate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(String expiration_time) {
        this.expiration_time = expiration_time;
    }

}
