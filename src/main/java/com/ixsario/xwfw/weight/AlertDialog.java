/*
 * Wraps the platform AlertDialog.Builder in a chainable helper for a titled message with one
 * positive button. builder() must run first, because every setter and show() use the Builder it
 * creates. show() then builds and displays the dialog.
 */
package com.ixsario.xwfw.weight;

import android.content.Context;
import android.view.View;

//提示框：标题、内容、一个按钮
public class AlertDialog {
    private final Context context;
    private android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        builder = new android.app.AlertDialog.Builder(context);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    /**
     * Adapts the platform click callback to a View listener by looking up the dialog's own button
     * for which, so the caller receives the clicked button view.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(((android.app.AlertDialog) dialog).getButton(which)));
        return this;
    }

    public void show() {
        builder.show();
    }
}
