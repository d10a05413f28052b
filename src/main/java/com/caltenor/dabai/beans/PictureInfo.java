package com.caltenor.dabai.beans;

/**
 * 轮播图
 */
public class PictureInfo {
}
