/*
 * Pairs the Android views of one selectable list item with that item's text data, so one object
 * can be used to find and update the widgets for a given entry. The view fields (layouts, an
 * ImageView and TextViews) and the data fields (info, price, timefee, TotalPrice and part details)
 * each have plain accessors, with no link between them. Setting price does not update item_price;
 * nothing here copies values into the views.
 */
package com.caltenor.dabai.beans;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 方案信息
 *
 */
public class IntellInfo {
    LinearLayout img_lay;
    LinearLayout layout_view;
    ImageView item_img;
    TextView item_name;
    TextView peijian_item;
    TextView item_price;
    TextView item_timefree;
    TextView item_oil_free;
    /**
     * isSelect is a boxed Boolean that starts as null, so unboxing getIsSelect() in a condition
     * before setIsSelect is called throws a NullPointerException.
     */
    Boolean isSelect;
    String info;
    String price;
    String timefee;
    /**
     * TotalPrice is a separate field; nothing here sums price and timefee into it, so it changes
     * only when setTotalPrice is called.
     */
    String TotalPrice;
    String is_origina;

    public String getPeijianname() {
        return peijianname;
    }

    public void setPeijianname(String peijianname) {
        this.peijianname = peijianname;
    }

    public String getPjintuduce() {
        return pjintuduce;
    }

    public void setPjintuduce(String pjintuduce) {
        this.pjintuduce = pjintuduce;
    }

    /**
     * peijianname and pjintuduce are declared below their accessors but are ordinary fields, null
     * until set.
     */
    String peijianname;
    String pjintuduce;


    String auto_part_id;

    public String getAuto_part_id() {
        return auto_part_id;
    }

    public void setAuto_part_id(String auto_part_id) {
        this.auto_part_id = auto_part_id;
    }

    public String getIs_origina() {
        return is_origina;
    }

    public void setIs_origina(String is_origina) {
        this.is_origina = is_origina;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    /**
     * The parameter is spelled totalPrice in lower case, so the plain assignment reaches the
     * TotalPrice field without needing this.
     */
    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTimefee() {
        return timefee;
    }

    public void setTimefee(String timefee) {
        this.timefee = timefee;
    }

    public LinearLayout getLayout_view() {
        return layout_view;
    }

    public void setLayout_view(LinearLayout layout_view) {
        this.layout_view = layout_view;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public TextView getItem_oil_free() {
        return item_oil_free;
    }

    public void setItem_oil_free(TextView item_oil_free) {
        this.item_oil_free = item_oil_free;
    }



    public LinearLayout getImg_lay() {
        return img_lay;
    }

    public void setImg_lay(LinearLayout img_lay) {
        this.img_lay = img_lay;
    }

    public ImageView getItem_img() {
        return item_img;
    }

    public void setItem_img(ImageView item_img) {
        this.item_img = item_img;
    }

    public TextView getItem_name() {
        return item_name;
    }

    public void setItem_name(TextView item_name) {
        this.item_name = item_name;
    }

    public TextView getPeijian_item() {
        return peijian_item;
    }

    public void setPeijian_item(TextView peijian_item) {
        this.peijian_item = peijian_item;
    }

    public TextView getItem_price() {
        return item_price;
    }

    public void setItem_price(TextView item_price) {
        this.item_price = item_price;
    }

    public TextView getItem_timefree() {
        return item_timefree;
    }

    public void setItem_timefree(TextView item_timefree) {
        this.item_timefree = item_timefree;
    }



}
