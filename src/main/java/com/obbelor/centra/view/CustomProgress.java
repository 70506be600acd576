/*
 * Builds and shows a progress dialog entirely in code. The static show call creates the dialog,
 * chooses a titled or title-less window, lays a spinner over the message in a padded vertical box,
 * sets cancel behaviour and returns the dialog already showing, for the caller to dismiss.
 */
package com.obbelor.centra.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog: a spinner over a message, with the title above when there is one.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public static CustomProgress show(Context context, CharSequence title, CharSequence message, boolean cancelable,
                                      OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        // requestWindowFeature has to run before setContentView, which is why the title choice
        // comes first; a null or empty title removes the title area.
        if (TextUtils.isEmpty(title)) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            dialog.setTitle(title);
        }
        // 20 dp in pixels, e.g. 40 px at density 2; the message sits half that, 20 px, below the
        // spinner.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);
        dialog.setContentView(box);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
