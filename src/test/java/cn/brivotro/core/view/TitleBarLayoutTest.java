/*
 * Inflates each screen layout that includes the title bar and lays it out at 320 by 470 pixels. It
 * then checks that the bar, the root's first child, is 48dp high, and that the second child starts
 * right below it with height left over.
 */
package cn.brivotro.core.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.brivotro.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TitleBarLayoutTest {

    /** Each screen that includes the title bar: the bar is 48dp high and its content below it is shown. */
    @Test
    public void titleBarKeepsItsHeightAndLeavesTheContentRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] layouts = {R.layout.activity_main, R.layout.activity_chat_info, R.layout.activity_repair_history,
                R.layout.activity_repair_history_detail, R.layout.activity_lookpicture,
                R.layout.activity_change_password, R.layout.activity_reset_password};
        // Converts 48dp to pixels for the current density: 48 at density 1, 96 at density 2.
        int barHeight = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        for (int layout : layouts) {
            ViewGroup screen = (ViewGroup) activity.getLayoutInflater().inflate(layout, null);
            // Exact specs force every root to the same size, so the heights can be compared across
            // layouts.
            screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 320, 470);
            // The layout's resource name labels any failing assertion.
            String name = activity.getResources().getResourceEntryName(layout);
            assertEquals(name, barHeight, screen.getChildAt(0).getHeight());
            assertTrue(name, screen.getChildAt(1).getHeight() > 0 && screen.getChildAt(1).getTop() == barHeight);
        }
    }
}
