/*
 * Holds one project and part option as string fields, each with a plain getter and setter that
 * stores and returns the value unchanged. Prices, work hours and oil liters are text, so any total
 * or comparison needs parsing by the caller, and an unset field reads as null.
 */
package com.caltenor.dabai.beans;

public class ProjectInfo {
    /**
     * Fields have package access, so same-package code can bypass the accessors.
     */
    String project_id;//项目id
    String auto_part_id;//配件id
    /**
     * is_recommend and sort_num are strings, so checks on them compare text rather than numbers or
     * booleans.
     */
    String is_recommend;//是否推荐配件
    String oil_liter;//机油型号对应机油升数
    String work_hours;//工时费
    String trademark_name;//品牌
    /**
     * original_price and discount_price are independent; nothing here checks one against the other
     * or derives a saving from them.
     */
    String original_price;//进价
    String discount_price;//售价
    String sort_num;//推荐厂商标识

    public String getSort_num() {
        return sort_num;
    }

    public void setSort_num(String sort_num) {
        this.sort_num = sort_num;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getAuto_part_id() {
        return auto_part_id;
    }

    public void setAuto_part_id(String auto_part_id) {
        this.auto_part_id = auto_part_id;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getOil_liter() {
        return oil_liter;
    }

    public void setOil_liter(String oil_liter) {
        this.oil_liter = oil_liter;
    }

    public String getWork_hours() {
        return work_hours;
    }

    public void setWork_hours(String work_hours) {
        this.work_hours = work_hours;
    }

    public String getTrademark_name() {
        return trademark_name;
    }

    public void setTrademark_name(String trademark_name) {
        this.trademark_name = trademark_name;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }


}
