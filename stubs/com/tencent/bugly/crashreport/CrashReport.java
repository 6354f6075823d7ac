// Stand-in for the crash-report SDK's entry point (com.tencent.bugly): records that it was set up;
// no report is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static volatile String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        Log.d("CrashReport", "initCrashReport " + appId + " debug=" + isDebug);
    }
}
