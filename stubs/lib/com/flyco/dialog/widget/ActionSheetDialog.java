// Stand-in for FlycoDialog's ActionSheetDialog (com.flyco.dialog.widget), which no registry serves:
// a plain Dialog with a title, a ListView of the items (a click is reported to the OnOperItemClickL
// with its position) and a cancel line that dismisses it. The animate view is not used.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

/**
 * Opens as an ordinary centred dialog, where FlycoDialog's ActionSheetDialog slides up from the
 * bottom of the screen.
 */
public class ActionSheetDialog extends Dialog {
    private final TextView titleView;
    private final TextView cancelView;
    private OnOperItemClickL onOperItemClickL;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);

        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(listView);

        cancelView = new TextView(context);
        cancelView.setPadding(pad, pad, pad, pad);
        // The default cancel line here is the platform's localized Cancel string, whereas
        // FlycoDialog defaults to 取消.
        cancelView.setText(android.R.string.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelView);

        setContentView(root);
    }

    public ActionSheetDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public ActionSheetDialog cancelText(String cancelText) {
        cancelView.setText(cancelText);
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSize_SP) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize_SP);
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }
}
