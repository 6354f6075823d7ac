package cn.brivotro.core;

import com.huawei.android.hms.agent.HMSAgent;

import org.garvario.rdp.core.base.RDBaseApplication;

/**
 * Sets up the push agent that brings the chat's push messages on phones with the maker's push
 * service.
 */
public class HMSPushHelper {

    private static HMSPushHelper instance;

    public static synchronized HMSPushHelper getInstance() {
        if (instance == null) {
            instance = new HMSPushHelper();
        }
        return instance;
    }

    public void initHMSAgent(RDBaseApplication application) {
        HMSAgent.init(application);
    }
}
