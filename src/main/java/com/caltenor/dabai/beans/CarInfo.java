/*
 * Holds one car record as a flat set of string fields, each with a plain getter and setter that
 * does no checks, parsing or derived values. Every field starts as null and stays null until its
 * setter is called, so callers must handle null for any value never set. Numeric-looking values
 * such as year, mileage and engine_capacity are kept as text, so any arithmetic or ordering needs
 * the caller to parse them first. A blank or non-numeric string passes through unchanged.
 */
package com.caltenor.dabai.beans;

/**
 * 爱车信息
 *
 */
public class CarInfo {
    /**
     * Field names keep snake_case and each accessor repeats that underscore form, as in
     * getAuto_licence, so a rename must change the field and both of its accessors together.
     */
    private String auto_licence;
    private String auto_make_id;
    private String auto_make_name;
    private String auto_brand_id;
    private String auto_brand_name;
    private String auto_series_id;
    private String auto_series_name;
    private String id;
    /**
     * year and buy_year are separate fields with separate accessors, so setting one never changes
     * the other.
     */
    private String year;
    private String engine_capacity;
    private String remark;
    /**
     * mileage is stored exactly as given; nothing here checks that it is numeric or non-negative.
     */
    private String mileage;
    private String city_code;
    private String auto_make_logo;
    private String customer_auto_id;
    /**
     * ec_unit is held apart from engine_capacity, so these two values are read and written
     * independently.
     */
    private String ec_unit;
    private String engine_no;
    private String carframe_no;
    private String transmission;
    private String buy_year;

    public String getBuy_year() {
        return buy_year;
    }

    public void setBuy_year(String buy_year) {
        this.buy_year = buy_year;
    }
    public String getEngine_no() {
        return engine_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }

    public String getCarframe_no() {
        return carframe_no;
    }

    public void setCarframe_no(String carframe_no) {
        this.carframe_no = carframe_no;
    }

    public String getEc_unit() {
        return ec_unit;
    }

    public void setEc_unit(String ec_unit) {
        this.ec_unit = ec_unit;
    }

    public String getCustomer_auto_id() {
        return customer_auto_id;
    }

    public void setCustomer_auto_id(String customer_auto_id) {
        this.customer_auto_id = customer_auto_id;
    }

    public String getAuto_make_logo() {
        return auto_make_logo;
    }

    public void setAuto_make_logo(String auto_make_logo) {
        this.auto_make_logo = auto_make_logo;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getAuto_licence() {
        return auto_licence;
    }

    public void setAuto_licence(String auto_licence) {
        this.auto_licence = auto_licence;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * drive_license_photo is declared among the methods rather than with the other fields, but it
     * behaves like them: null until set, then the given string.
     */
    private String drive_license_photo;

    public String getDrive_license_photo() {
        return drive_license_photo;
    }

    public void setDrive_license_photo(String drive_license_photo) {
        this.drive_license_photo = drive_license_photo;
    }

    public String getAuto_make_id() {
        return auto_make_id;
    }

    public void setAuto_make_id(String auto_make_id) {
        this.auto_make_id = auto_make_id;
    }

    public String getAuto_make_name() {
        return auto_make_name;
    }

    public void setAuto_make_name(String auto_make_name) {
        this.auto_make_name = auto_make_name;
    }

    public String getAuto_brand_id() {
        return auto_brand_id;
    }

    public void setAuto_brand_id(String auto_brand_id) {
        this.auto_brand_id = auto_brand_id;
    }

    public String getAuto_brand_name() {
        return auto_brand_name;
    }

    public void setAuto_brand_name(String auto_brand_name) {
        this.auto_brand_name = auto_brand_name;
    }

    public String getAuto_series_id() {
        return auto_series_id;
    }

    public void setAuto_series_id(String auto_series_id) {
        this.auto_series_id = auto_series_id;
    }

    public String getAuto_series_name() {
        return auto_series_name;
    }

    public void setAuto_series_name(String auto_series_name) {
        this.auto_series_name = auto_series_name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getEngine_capacity() {
        return engine_capacity;
    }

    public void setEngine_capacity(String engine_capacity) {
        this.engine_capacity = engine_capacity;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getId() {
        return id;
    }

    /**
     * id and customer_auto_id are distinct fields, so setId changes only id.
     */
    public void setId(String id) {
        this.id = id;
    }

}
