/*
 * Banner image loader that has Glide load each path into the given ImageView, but only when the
 * context is an Activity that is not finishing.
 */
package com.alrato.wuzhongbudeng.main.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 取图片
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide 加载图片简单用法
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                Glide.with(context).load(path).into(imageView);
            }
        }
    }
}
