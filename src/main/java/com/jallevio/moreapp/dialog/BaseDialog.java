/*
 * Passes the theme straight to Dialog and adds only the nested one-method DismissListener type
 * that the subclasses call.
 */
package com.jallevio.moreapp.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the more-apps dialogs; holds the listener their close action notifies.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
