/*
 * A Dialog whose whole content is a default indeterminate ProgressBar; instances come only from
 * createDialog, since the constructor is private.
 */
package com.ixsario.xwfw.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

//加载中的转圈弹框
public class LoadingDialog extends Dialog {
    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }
}
