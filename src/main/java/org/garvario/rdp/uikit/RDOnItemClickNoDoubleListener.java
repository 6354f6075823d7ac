/*
 * An abstract item-click listener that forwards an item click to onNoDoubleItemClick only when
 * more than 3000 ms have passed since the last forwarded one. The timestamp belongs to the
 * listener instance, so it covers every item of the attached list together.
 */
package org.garvario.rdp.uikit;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public abstract class RDOnItemClickNoDoubleListener implements AdapterView.OnItemClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 3000;
    private long lastClickTime = 0;
    private static final String TAG = "NoDoubleListener";

    @SuppressLint("LongLogTag")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The first click always passes, since the timestamp starts at 0; dropped clicks leave the
        // timestamp unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleItemClick(parent, view, position, id);
        } else {
            Log.w(TAG, "点击过快");
        }
    }

    protected abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);


}
