// Stand-in for youth banner's Banner (com.youth.banner), which no registry serves: a FrameLayout
// holding one ImageView that shows the images through the ImageLoader, paging to the next one
// every delay on the main thread while attached.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int delayTime = 2000;
    private int current;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % images.size();
            show();
            handler.postDelayed(this, delayTime);
        }
    };

    /**
     * Only the layout-inflation constructor exists here; youth banner's Banner can also be built
     * from a Context alone.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImages(List<?> imageUrls) {
        images = new ArrayList<Object>(imageUrls);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void start() {
        handler.removeCallbacks(nextPage);
        current = 0;
        if (images.isEmpty()) {
            return;
        }
        show();
        if (images.size() > 1) {
            handler.postDelayed(nextPage, delayTime);
        }
    }

    private void show() {
        imageLoader.displayImage(getContext(), images.get(current), imageView);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
