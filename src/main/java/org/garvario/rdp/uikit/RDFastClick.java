/*
 * Two click throttles, each with its own static timestamp shared by every caller in the process,
 * report a call as fast when it comes within that method's delay of the last accepted call.
 */
package org.garvario.rdp.uikit;

public class RDFastClick {
    private static long lastClickTime;

    public static final long CLICK_DELAY = 3000; // 设置点击给的时间间隔

    public static final long CLICK_DELAY_ForNext = 1000; // 设置点击给的时间间隔
    private static long lastClickTimeForNext;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected calls keep the old timestamp, so with a 3000 ms delay a click accepted at 0
        // makes clicks at 2000 and 2900 fast, while one at 3000 is accepted.
        if (time - lastClickTime < CLICK_DELAY) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static synchronized boolean isFastClickForNext() {
        long time = System.currentTimeMillis();
        if (time - lastClickTimeForNext < CLICK_DELAY_ForNext) {
            return true;
        }
        lastClickTimeForNext = time;
        return false;
    }
}
