// Stand-in for youth banner's ImageLoader (com.youth.banner.loader), which no registry serves:
// the app's loader puts one image path into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
