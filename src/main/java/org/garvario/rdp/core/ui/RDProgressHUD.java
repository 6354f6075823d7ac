/*
 * Keeps one app-wide progress dialog in a static field. show first dismisses any earlier dialog,
 * then, if the context is non-null, creates and shows a cancelable, indeterminate dialog with a
 * loading message.
 */
package org.garvario.rdp.core.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class RDProgressHUD {
	// 显示进度对话框
    public static ProgressDialog progressHUB;

    public static void show(Context context) {
        dismiss();
		if (context == null) {
			return;
		}
        progressHUB = new ProgressDialog(context);
        progressHUB.setMessage("加载中...");
        progressHUB.setIndeterminate(true);
        progressHUB.setCancelable(true);
        progressHUB.show();
    }
    // 取消进度对话框显示
    public static void dismiss() {
        if (progressHUB != null) {
            progressHUB.dismiss();
        }
    }
}
