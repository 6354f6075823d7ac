/*
 * An abstract click listener that forwards a click to onNoDoubleClick only when more than 3000 ms
 * have passed since the last forwarded click, and logs a warning otherwise.
 */
package org.garvario.rdp.uikit;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

public abstract class RDOnClickNoDoubleListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 3000;
    private long lastClickTime = 0;
    private static final String TAG = "NoDoubleListener";

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater, so a click exactly 3000 ms later is dropped.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        } else {
            Log.w(TAG, "点击过快");
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
