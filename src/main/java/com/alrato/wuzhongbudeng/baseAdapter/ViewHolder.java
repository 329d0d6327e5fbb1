/*
 * Caches one inflated row and its child views. The private constructor inflates the layout and
 * stores the holder in the row's tag; get hands that tag back for a recycled row. getView looks
 * each child up by id once and keeps it in a SparseArray, and the setters return the holder so
 * calls chain.
 */
package com.alrato.wuzhongbudeng.baseAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一行的视图缓存，setter 可链式调用
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back, so every convertView passed to get must have been inflated by
        // this constructor.
        mConvertView.setTag(this);
    }

    /** Reuses the holder of a recycled row, or inflates a new row. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // layoutId is not checked for a recycled row, so one adapter should use a single row
        // layout.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // An id absent from the row stores null, which reads as a miss, so findViewById runs again
        // on each call for it.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The caller's assignment target picks V, so asking for the wrong view type throws
        // ClassCastException at the caller.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
