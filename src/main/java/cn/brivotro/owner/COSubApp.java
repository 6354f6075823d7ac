/*
 * Owner sub-app lifecycle hooks registered with the RD framework; on app creation it clears this
 * app's notifications, while the terminate, configuration, low-memory and trim callbacks only
 * write a log line.
 */
package cn.brivotro.owner;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;

import org.garvario.rdp.core.IRDSubAPP;
import org.garvario.rdp.core.RDLog;

public class COSubApp implements IRDSubAPP {

    @Override
    public void onAppCreate(Context context) {
        RDLog.d("COSubApp", "onAppCreate");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, so none remain once the app is
        // created.
        notificationManager.cancelAll();
    }

    @Override
    public void onAppTerminate() {
        RDLog.d("COSubApp", "onAppTerminate");
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        RDLog.d("COSubApp", "onAppConfigurationChanged");
    }

    @Override
    public void onAppLowMemory() {
        RDLog.d("COSubApp", "onAppLowMemory");
    }

    @Override
    public void onAppTrimMemory(int level) {
        RDLog.d("COSubApp", "onAppTrimMemory");
    }
}
