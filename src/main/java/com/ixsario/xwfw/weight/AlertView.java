/*
 * A Dialog subclass that only forwards its context to the platform Dialog.
 */
package com.ixsario.xwfw.weight;

import android.app.Dialog;
import android.content.Context;

//选项弹框
public class AlertView extends Dialog {
    public AlertView(Context context) {
        super(context);
    }
}
