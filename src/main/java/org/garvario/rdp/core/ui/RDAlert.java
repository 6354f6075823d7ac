/*
 * Builds and shows alert dialogs from a title, a message, up to two buttons and an optional icon.
 * The short overloads fill in the default title and a single positive button and delegate to the
 * full builder, which shows the dialog and returns it. builderWithTitle returns a builder that has
 * not been shown, for further setup.
 */
package org.garvario.rdp.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框控件
 */

public class RDAlert {

    /**
     * 默认无
     */
    public static final int NO_ICON = -1;

    public static void showMessage(Context aContext, String aTitle, String aMessage) {
        showMessage(aContext, aTitle, aMessage, "确定", null, 0);
    }

    public static void showMessage(Context aContext, String aMessage) {
        showMessage(aContext, "提示", aMessage, "确定", null, 0);
    }

    public static void showMessage(Context aContext, String aTitle, String aMessage, String aPositiveButtonTitle, DialogInterface.OnClickListener aPositiveButtonClick, int aIconId) {
        showMessage(aContext, aTitle, aMessage, aPositiveButtonTitle, null, aPositiveButtonClick, null, aIconId);
    }

    public static AlertDialog showMessage(
            Context context,
            String aTitle, String aMessage,
            String aPositiveButtonTitle,
            String aNegativeButtonTitle,
            DialogInterface.OnClickListener aPositiveButtonClick,
            DialogInterface.OnClickListener aNegativeButtonClick,
            int aIconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both NO_ICON and 0 mean no icon, so the short overloads, which pass 0, never set one.
        if (aIconId != RDAlert.NO_ICON && aIconId != 0) {
            builder.setIcon(aIconId);
        }

        // A null title falls back to the same default title that the short overloads use.
        builder.setTitle(aTitle == null ? "提示" : aTitle);
        builder.setMessage(aMessage);
        // A null button title leaves that button out entirely, and a listener passed with it is
        // ignored.
        if (aPositiveButtonTitle != null) {
            builder.setPositiveButton(aPositiveButtonTitle, aPositiveButtonClick);
        }
        if (aNegativeButtonTitle != null) {
            builder.setNegativeButton(aNegativeButtonTitle, aNegativeButtonClick);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog.Builder builderWithTitle(
            Context aContext,
            String aTitle,
            String aMessage) {
        return new AlertDialog.Builder(aContext)
                .setTitle(aTitle == null ? "提示" : aTitle)
                .setMessage(aMessage);
    }
}
