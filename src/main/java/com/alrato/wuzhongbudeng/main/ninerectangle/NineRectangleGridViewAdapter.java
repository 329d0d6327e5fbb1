/*
 * Grid adapter with one cell per entry of texts. getView inflates item_nine_rectangle only when no
 * recycled cell is given, then sets the icon and label for that index on either a new or a reused
 * cell. The item is the label string and the id is the position.
 */
package com.alrato.wuzhongbudeng.main.ninerectangle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrato.wuzhongbudeng.R;

/**
 * 九宫格：每格一个图标和一行文字，texts 与 imageIds 按下标对应
 */
public class NineRectangleGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final String[] texts;
    private final int[] imageIds;

    public NineRectangleGridViewAdapter(Context context, String[] texts, int[] imageIds) {
        this.context = context;
        this.texts = texts;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // The count comes from texts alone, so imageIds must be at least as long or getView throws
        // ArrayIndexOutOfBoundsException.
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot false makes parent supply the layout params while leaving the adding of
            // the cell to the grid.
            view = LayoutInflater.from(context).inflate(R.layout.item_nine_rectangle, parent, false);
        }
        ((ImageView) view.findViewById(R.id.iv_nine_rectangle)).setImageResource(imageIds[position]);
        ((TextView) view.findViewById(R.id.tv_nine_rectangle)).setText(texts[position]);
        return view;
    }
}
