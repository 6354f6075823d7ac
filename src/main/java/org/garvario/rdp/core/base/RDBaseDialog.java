/*
 * Abstract Dialog that adds nothing of its own. Its three constructors pass a context, plus either
 * a theme resource id or a cancelable flag with a cancel listener, straight to Dialog.
 */
package org.garvario.rdp.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class RDBaseDialog extends Dialog {

    public RDBaseDialog(Context context) {
        super(context);
    }

    public RDBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RDBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
