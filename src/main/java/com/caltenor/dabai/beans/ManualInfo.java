/*
 * Holds one manually entered order as string fields with getters and setters that store and return
 * each value unchanged, and all fields are null until set. The four totals are kept independently.
 * Nothing here adds totle_time_price and totle_parts_price, or subtracts totle_sale_price, to
 * produce totle_price, so each total must be set on its own.
 */
package com.caltenor.dabai.beans;

/**
 * 手工录单
 *
 */
public class ManualInfo {
    String parts_name;
    String mileage;
    /**
     * is_home is a string, not a boolean, so callers must compare its text.
     */
    String is_home;
    String totle_time_price;
    String totle_parts_price;
    String totle_sale_price;
    String totle_price;
    public String getTotle_price() {
        return totle_price;
    }

    public void setTotle_price(String totle_price) {
        this.totle_price = totle_price;
    }

    public String getParts_name() {
        return parts_name;
    }

    public void setParts_name(String parts_name) {
        this.parts_name = parts_name;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTotle_time_price() {
        return totle_time_price;
    }

    public void setTotle_time_price(String totle_time_price) {
        this.totle_time_price = totle_time_price;
    }

    public String getTotle_parts_price() {
        return totle_parts_price;
    }

    public void setTotle_parts_price(String totle_parts_price) {
        this.totle_parts_price = totle_parts_price;
    }

    public String getTotle_sale_price() {
        return totle_sale_price;
    }

    public void setTotle_sale_price(String totle_sale_price) {
        this.totle_sale_price = totle_sale_price;
    }

    public String getIs_home() {
        return is_home;
    }

    public void setIs_home(String is_home) {
        this.is_home = is_home;
    }
}
