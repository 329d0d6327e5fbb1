/*
 * Bean for one ad image, holding just the image path string behind a getter and setter.
 */
package com.alrato.wuzhongbudeng.core.bean;

/**
 * 广告图片，imageUri 为服务器上的相对路径
 */
public class ADImg {
    private String imageUri;

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
