/*
 * Holds four string fields of a vehicle record with plain getters and setters that store and
 * return each value unchanged, null until set. The same four names appear as fields in CarInfo,
 * but nothing here copies values between the two classes.
 */
package com.caltenor.dabai.beans;

/**
 * 行驶证信息
 *
 */
public class TraficInfo {
    String auto_licence;
    String engine_no;
    String carframe_no;
    String city_code;

    public String getAuto_licence() {
        return auto_licence;
    }

    public void setAuto_licence(String auto_licence) {
        this.auto_licence = auto_licence;
    }

    public String getEngine_no() {
        return engine_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCarframe_no() {
        return carframe_no;
    }

    public void setCarframe_no(String carframe_no) {
        this.carframe_no = carframe_no;
    }
}
