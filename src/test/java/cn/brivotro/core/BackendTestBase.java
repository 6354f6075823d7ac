package cn.brivotro.core;

import java.util.concurrent.Callable;

import backend.BackendServer;

import org.garvario.rdp.RDTestSupport;
import org.garvario.rdp.core.manager.RDAPPManager;
import org.garvario.rdp.core.manager.RDSharedData;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app from its manifest against one backend stand-in on 127.0.0.1, started once per
 * sandbox on the port of the "cc.base.url" setting (surefire's systemPropertyVariables), which the
 * app reads when CCConstants first loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected static final BackendServer backend;

    static {
        try {
            backend = new BackendServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetBackend() throws Exception {
        backend.reset();
    }

    @After
    public void resetStatics() {
        // Every Application created registers its sub-apps again and caches its user.
        RDAPPManager.allSubApps().clear();
        RDSharedData.saveUserInfo(null, true);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        RDTestSupport.waitFor(condition);
    }
}
