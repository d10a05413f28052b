/*
 * Four package-private strings with no accessors; only same-package code reaches them.
 */
package com.caltenor.dabai.beans;

/**
 * 企业信息列表
 *
 */
public class CompanyInfo {

    String id;
    String middle_sum;
    String poor_sum;
    String logo;

}
