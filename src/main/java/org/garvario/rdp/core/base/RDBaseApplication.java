/*
 * Abstract Application that runs the subclass's initRDP first when created. It then forwards
 * creation (with the application context), termination, configuration change, low memory and trim
 * memory to static RDAPPManager methods, each after the matching super call.
 */
package org.garvario.rdp.core.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import org.garvario.rdp.core.manager.RDAPPManager;

/**
 * 可以扩展应用内部模块支持，在此处做子模块的功能注入
 * 子模块通过监听此模块的事件进行代码的注入
 */
public abstract class RDBaseApplication extends Application {

    /**
     * 初始化 RDP SDK
     */
    protected abstract void initRDP();

    @Override
    public void onCreate() {
        super.onCreate();
        // initRDP runs before the manager receives onAppCreate, so setup done there is already in
        // place.
        initRDP();
        RDAPPManager.onAppCreate(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        RDAPPManager.onAppTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RDAPPManager.onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        RDAPPManager.onAppLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RDAPPManager.onAppTrimMemory(level);
    }

    /**
     * 返回 ApplicationContext
     * @return 返回当前应用的上下文
     */
    public static Context getAppContext(){
        // Reads appContext from the manager's shared instance rather than from this Application.
        return RDAPPManager.shareInstance().appContext;
    }
}
