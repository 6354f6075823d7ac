/*
 * Lifecycle hooks for a sub-application. On creation it initializes the shared helper with the
 * application context in every process. Only in the main process does it also start the push agent
 * and register a listener that logs push errors. The remaining hooks only write a log line.
 */
package cn.brivotro.core;

import android.content.Context;
import android.content.res.Configuration;

import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;

import org.garvario.rdp.core.IRDSubAPP;
import org.garvario.rdp.core.RDLog;
import org.garvario.rdp.core.base.RDBaseApplication;

public class CCSubApp implements IRDSubAPP {
    /**
     * In the main process the context is cast to RDBaseApplication for the push agent, so any
     * other context type throws ClassCastException there.
     */
    @Override
    public void onAppCreate(Context application) {
        RDLog.d("CCSubApp", "onAppCreate");
        DemoHelper.getInstance().init(application);

        //添加华为推送
        if (EaseUI.getInstance().isMainProcess(application)) {
            //调用初始化接口
            HMSPushHelper.getInstance().initHMSAgent((RDBaseApplication) application);
            /**
             * 设置推送监听
             */
            EMPushHelper.getInstance().setPushListener(new PushListener() {
                @Override
                public void onError(EMPushType pushType, long errorCode) {
                    EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                }
            });
        }
    }

    @Override
    public void onAppTerminate() {
        RDLog.d("CCSubApp", "onAppTerminate");
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        RDLog.d("CCSubApp", "onAppConfigurationChanged");
    }

    @Override
    public void onAppLowMemory() {
        RDLog.d("CCSubApp", "onAppLowMemory");
    }

    @Override
    public void onAppTrimMemory(int level) {
        RDLog.d("CCSubApp", "onAppTrimMemory");
    }
}
