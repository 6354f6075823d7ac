package cn.brivotro.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.garvario.rdp.core.base.RDBaseActivity;

/**
 * Base of the app's screens: the framework's base activity plus the keyboard and status bar
 * helpers the screens share.
 */
public abstract class RLBaseActivity extends RDBaseActivity {

    /**
     * Hides the soft keyboard of the view that has focus; nothing happens when no view has it.
     */
    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Colours the status bar; systems before API 21 keep their own.
     */
    public void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
