/*
 * Callback contract for application lifecycle events: creation with a context, termination,
 * configuration changes, low memory, and memory trim with a level.
 */
package org.garvario.rdp.core;

import android.content.Context;
import android.content.res.Configuration;

public interface IRDSubAPP {

    public void onAppCreate(Context context);

    public void onAppTerminate();

    public void onAppConfigurationChanged(Configuration newConfig);

    public void onAppLowMemory();

    public void onAppTrimMemory(int level);
}
