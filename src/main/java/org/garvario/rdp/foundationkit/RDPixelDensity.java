package org.garvario.rdp.foundationkit;

import android.content.Context;

public class RDPixelDensity {

    /**
     * Rounds half up: 10dp at density 1.5 gives 15 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
