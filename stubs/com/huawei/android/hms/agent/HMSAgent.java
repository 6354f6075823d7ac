// Stand-in for the push agent of the phone maker's push service (HMS), which HMSPushHelper sets up:
// plain, it logs that it was set up; no push service is reached.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.util.Log;

public class HMSAgent {

    public static void init(Application application) {
        Log.d("HMSAgent", "init " + application.getPackageName());
    }
}
