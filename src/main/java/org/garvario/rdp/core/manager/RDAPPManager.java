/*
 * Keeps a process-wide singleton that holds the application context and an ordered list of
 * registered sub-app modules, and passes each application lifecycle event on to them. Modules join
 * through registerSubApp, and each lifecycle method calls the method of the same name on every
 * registered module in registration order. A module registered after onAppCreate misses that call.
 * onAppCreate also stores the context that other code, such as the shared user-info store, reads
 * later.
 */
package org.garvario.rdp.core.manager;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;

import org.garvario.rdp.core.IRDSubAPP;

/**
 * 应用生命周期
 * 控制器
 */
public class RDAPPManager {

    /**
     * 应用上下文
     */
    public Context appContext;

    /**
     * 各个模块实现
     */
    private ArrayList<IRDSubAPP> mAllSubApps = new ArrayList<>();

    private static RDAPPManager appManager;

    public static synchronized RDAPPManager shareInstance() {
        if (appManager == null) {
            appManager = new RDAPPManager();
        }
        return appManager;
    }

    /**
     * Null modules are ignored, but a module added twice is kept twice and receives every event
     * twice.
     */
    public static void registerSubApp(IRDSubAPP subApp) {
        if (subApp != null) {
            shareInstance().mAllSubApps.add(subApp);
        }
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list affect every
     * later dispatch.
     */
    public static ArrayList<IRDSubAPP> allSubApps() {
        return shareInstance().mAllSubApps;
    }

    /**
     * 程序创建的时候执行
     * @param appContext
     */
    public static void onAppCreate(Context appContext) {
        // The context is stored before the loop so modules can read shareInstance().appContext
        // during their own onAppCreate.
        shareInstance().appContext = appContext;
        if (shareInstance().mAllSubApps != null) {
            for (IRDSubAPP subApp: shareInstance().mAllSubApps) {
                subApp.onAppCreate(appContext);
            }
        }
    }

    /**
     * 程序终止的时候执行
     */
    public static void onAppTerminate() {
        if (shareInstance().mAllSubApps != null) {
            for (IRDSubAPP subApp: shareInstance().mAllSubApps) {
                subApp.onAppTerminate();
            }
        }
    }

    /**
     * 程序配置发生变化时执行
     * @param newConfig
     */
    public static void onAppConfigurationChanged(Configuration newConfig) {
        if (shareInstance().mAllSubApps != null) {
            for (IRDSubAPP subApp: shareInstance().mAllSubApps) {
                subApp.onAppConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * 低内存时的时候执行
     */
    public static void onAppLowMemory() {
        if (shareInstance().mAllSubApps != null) {
            for (IRDSubAPP subApp: shareInstance().mAllSubApps) {
                subApp.onAppLowMemory();
            }
        }
    }

    /**
     * 内存使用程度
     * @param level
     */
    public static void onAppTrimMemory(int level) {
        if (shareInstance().mAllSubApps != null) {
            for (IRDSubAPP subApp: shareInstance().mAllSubApps) {
                subApp.onAppTrimMemory(level);
            }
        }
    }
}
