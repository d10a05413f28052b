/*
 * Carries the details of one shop as strings plus one JSONArray, each exposed through a getter and
 * setter that store or return the value with no conversion. Fees, discounts, coordinates, rates
 * and opening times all stay as text, so a caller that compares or computes with them must parse
 * them itself and cope with null for anything never set. The time_limit array is kept by
 * reference, so changes made to that array after setTime_limit are seen through getTime_limit.
 */
package com.caltenor.dabai.beans;

import org.json.JSONArray;

/**
 * 企业信息
 *
 */
public class CompaniesDetailInfo {
    /**
     * Fields have package access, so other classes in this package can read or write them
     * directly, bypassing the setters.
     */
    String id;
    String day_orders_limit;//每日可接单量
    String distances;
    /**
     * lat and lng are two independent strings; nothing keeps them set together or checks their
     * range.
     */
    String lat;
    String lng;
    String address;
    String good_rate;
    /**
     * The three discount fields are stored separately, and none of them is applied to serve_fee,
     * totle_fee or totle_fee_min here.
     */
    String discount_autopart;//配件自费折扣
    String discount_totalprice;//总服务费折扣
    String discount_worktime;//工时费折扣
    String name;//店名
    /**
     * opentime_begin and opentime_end are plain text, with no check that the begin value comes
     * before the end value.
     */
    String opentime_begin;
    String opentime_end;
    String sale;//是否特惠
    String serve_fee;
    String totle_fee;
    String totle_fee_min;
    String logo;
    /**
     * time_limit is the only field not held as a String; it is an org.json array that is stored
     * and handed back as the same object.
     */
    JSONArray time_limit;//限时优惠信息
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getTotle_fee() {
        return totle_fee;
    }

    public void setTotle_fee(String totle_fee) {
        this.totle_fee = totle_fee;
    }


    public String getOpentime_begin() {
        return opentime_begin;
    }

    public void setOpentime_begin(String opentime_begin) {
        this.opentime_begin = opentime_begin;
    }

    public String getGood_rate() {
        return good_rate;
    }

    public void setGood_rate(String good_rate) {
        this.good_rate = good_rate;
    }

    public String getDay_orders_limit() {
        return day_orders_limit;
    }

    public void setDay_orders_limit(String day_orders_limit) {
        this.day_orders_limit = day_orders_limit;
    }

    public String getTotle_fee_min() {
        return totle_fee_min;
    }

    public void setTotle_fee_min(String totle_fee_min) {
        this.totle_fee_min = totle_fee_min;
    }
    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDiscount_worktime() {
        return discount_worktime;
    }

    public void setDiscount_worktime(String discount_worktime) {
        this.discount_worktime = discount_worktime;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public JSONArray getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(JSONArray time_limit) {
        this.time_limit = time_limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpentime_end() {
        return opentime_end;
    }

    public void setOpentime_end(String opentime_end) {
        this.opentime_end = opentime_end;
    }

    public String getDiscount_autopart() {
        return discount_autopart;
    }

    public void setDiscount_autopart(String discount_autopart) {
        this.discount_autopart = discount_autopart;
    }


    public String getServe_fee() {
        return serve_fee;
    }

    public void setServe_fee(String serve_fee) {
        this.serve_fee = serve_fee;

    }





    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

}
