/*
 * A dialog that, once its layout is set, sizes its window to the full display width and to the
 * display height minus the top of the visible frame. show() does nothing while the dialog is
 * already showing.
 */
package org.garvario.rdp.uikit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

public class RDFullDialog extends Dialog {
    private WindowManager wm = null;

    public RDFullDialog(Context context) {
        super(context);
    }

    public RDFullDialog(Context context, WindowManager windowManager) {
        // Uses the rd_full_dialog style; the other constructors keep their own themes.
        super(context, R.style.rd_full_dialog);
        wm = windowManager;
    }

    protected RDFullDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Writes the size into the given params object, which setContentView takes from the window's
     * own attributes.
     */
    private void setParams(ViewGroup.LayoutParams params) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // wm is set only by the two-argument constructor; the other constructors use the
        // window's own manager.
        (wm != null ? wm : getWindow().getWindowManager()).getDefaultDisplay().getMetrics(outMetrics);

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the space above the visible area, so a 1920-pixel-high display with a top
        // of 72 gives a height of 1848.
        int statusBarHeight = frame.top;
        params.height = outMetrics.heightPixels - statusBarHeight;
        params.width = outMetrics.widthPixels;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The size is computed only after the layout is set, through this layout-ID overload.
        setParams(getWindow().getAttributes());
    }


    @Override
    public void show() {
        if (!isShowing())
            super.show();
    }
}
