// Stand-in for FlycoDialog's MaterialDialog (com.flyco.dialog.widget), which no registry serves:
// a plain Dialog with a title, a content text and one button per btnText; button i calls the
// i-th OnBtnClickL given to setOnBtnClickL.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class MaterialDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout buttonRow;

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setPadding(0, pad, 0, pad);
        root.addView(contentView);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttonRow);

        setContentView(root);
    }

    public MaterialDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    /**
     * Before this call the row has no buttons; FlycoDialog's MaterialDialog shows two by default.
     */
    public MaterialDialog btnText(String... btnTexts) {
        buttonRow.removeAllViews();
        for (String text : btnTexts) {
            Button button = new Button(getContext());
            button.setText(text);
            buttonRow.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return this;
    }

    /**
     * Listeners attach only to existing buttons, so btnText must come first here; a button without
     * a listener does nothing, where FlycoDialog dismisses the dialog.
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        for (int i = 0; i < onBtnClickLs.length && i < buttonRow.getChildCount(); i++) {
            final OnBtnClickL listener = onBtnClickLs[i];
            buttonRow.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnClick();
                }
            });
        }
    }
}
