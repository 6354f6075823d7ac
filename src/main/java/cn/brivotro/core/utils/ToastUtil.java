package cn.brivotro.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the map page: a string resource, or a search error code.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showerror(Context context, int errorCode) {
        Toast.makeText(context, "搜索失败，错误码：" + errorCode, Toast.LENGTH_SHORT).show();
    }
}
