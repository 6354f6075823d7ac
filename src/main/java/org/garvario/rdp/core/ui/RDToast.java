/*
 * Shows toast messages immediately. toast uses the long duration, while toastShort and the gravity
 * overload use the short one, the last placing the toast at the given gravity with zero offset.
 */
package org.garvario.rdp.core.ui;

import android.content.Context;
import android.widget.Toast;

public class RDToast {
	
	public static void toast(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
	}
	
	public static void toastShort(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String tips, int gravity) {
		Toast toast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
		//设置toast显示位置
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
