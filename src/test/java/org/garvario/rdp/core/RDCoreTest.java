/*
 * Tests the framework core on Robolectric with RDTestSupport.App as the application, whose initRDP
 * and HookActivity hooks append to the static RDTestSupport.calls. It covers forwarding of
 * application lifecycle to registered sub-apps, the activity stack's current, root, pop and
 * pop-to, user data kept by RDSharedData in memory and on disk, RDLog's chunking and tags, and
 * RDConfig's environment text. The registry, stack, shared data and debug flag are singletons or
 * static, so each test resets what it uses before or after its checks.
 */
package org.garvario.rdp.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;


import java.io.Serializable;
import java.util.Arrays;

import org.garvario.rdp.RDTestSupport;
import org.garvario.rdp.core.enums.RDEnvironment;
import org.garvario.rdp.core.manager.RDAPPManager;
import org.garvario.rdp.core.manager.RDActivityStackManager;
import org.garvario.rdp.core.manager.RDSharedData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** App lifecycle, activity stack, persisted user data, logging and configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RDTestSupport.App.class)
public class RDCoreTest {

    /**
     * Serializable value for the shared-data test; its simple name also gives the tag expected
     * from RDLog.getTag(User.class).
     */
    static class User implements Serializable {
        String name;
    }

    /**
     * A subclass of its own, so its local class name can mark the bottom activity for
     * popToActivity.
     */
    public static class RootActivity extends RDTestSupport.HookActivity {
    }

    /**
     * Sub-app that records each callback as its id plus the event, so the order of calls across
     * sub-apps can be compared as one list; trim adds the level, e.g. "a.trim20".
     */
    static class SubApp implements IRDSubAPP {
        final String id;

        SubApp(String id) {
            this.id = id;
        }

        public void onAppCreate(Context context) {
            RDTestSupport.calls.add(id + ".create");
        }

        public void onAppTerminate() {
            RDTestSupport.calls.add(id + ".terminate");
        }

        public void onAppConfigurationChanged(Configuration newConfig) {
            RDTestSupport.calls.add(id + ".config");
        }

        public void onAppLowMemory() {
            RDTestSupport.calls.add(id + ".low");
        }

        public void onAppTrimMemory(int level) {
            RDTestSupport.calls.add(id + ".trim" + level);
        }
    }

    @Test
    public void applicationForwardsLifecycleToSubAppsInOrder() {
        RDTestSupport.App app = (RDTestSupport.App) RuntimeEnvironment.getApplication();
        // Both the registry and the calls list are static and may already hold entries from app
        // start or earlier tests, which would break the exact list compared below.
        RDAPPManager.allSubApps().clear();
        RDTestSupport.calls.clear();
        RDAPPManager.registerSubApp(new SubApp("a"));
        // The null registration is expected to be skipped: the recorded list has no gap or error
        // between a and b.
        RDAPPManager.registerSubApp(null);
        RDAPPManager.registerSubApp(new SubApp("b"));

        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        app.onLowMemory();
        app.onTrimMemory(20);
        app.onTerminate();

        // initRDP runs before any sub-app, and every callback reaches a before b, in registration
        // order.
        assertEquals(Arrays.asList("initRDP", "a.create", "b.create", "a.config", "b.config",
                "a.low", "b.low", "a.trim20", "b.trim20", "a.terminate", "b.terminate"), RDTestSupport.calls);
        // onCreate keeps the application as the manager's appContext.
        assertSame(app, RDAPPManager.shareInstance().appContext);
        // Cleared again so later tests do not forward to these sub-apps.
        RDAPPManager.allSubApps().clear();
    }

    @Test
    public void activityStackTracksCurrentRootPopAndPopTo() {
        RDActivityStackManager stack = RDActivityStackManager.shareInstance();
        // popToActivity(null) finishes everything on the stack, as the end of this test shows, so
        // earlier tests' activities do not count here.
        stack.popToActivity(null);
        // A layout id of 0 makes the hook activity skip inflating a layout.
        RDTestSupport.HookActivity.layoutId = 0;
        // create() alone pushes each activity, so three creates give a stack of three with the
        // last on top.
        Activity first = Robolectric.buildActivity(RootActivity.class).create().get();
        Activity second = Robolectric.buildActivity(RDTestSupport.HookActivity.class).create().get();
        Activity third = Robolectric.buildActivity(RDTestSupport.HookActivity.class).create().get();
        assertSame(third, stack.currentActivity());
        assertSame(first, stack.rootActivity());

        // pop finishes only the top activity, leaving the second as current.
        stack.pop();
        assertTrue(third.isFinishing());
        assertSame(second, stack.currentActivity());

        // Pops down to the activity whose local class name matches, finishing those above it and
        // keeping the match itself.
        stack.popToActivity(first.getLocalClassName());
        assertTrue(second.isFinishing());
        assertSame(first, stack.currentActivity());
        stack.popToActivity(null);
        assertTrue(first.isFinishing());
        assertNull(stack.currentActivity());
    }

    @Test
    public void sharedDataPersistsUserAndSavingNullRemovesIt() {
        User user = new User();
        user.name = "Li";
        RDSharedData.saveUserInfo(user, true);
        RDSharedData.saveUserInfo(null); // clears only the memory cache
        // The memory copy was dropped, so this load is served from the persisted copy and still
        // gives "Li".
        User loaded = RDSharedData.getUserInfo(User.class, null);
        assertEquals("Li", loaded.name);

        // Saving null with persistence removes the stored copy too, so the load returns the given
        // fallback instance itself.
        RDSharedData.saveUserInfo(null, true);
        User fallback = new User();
        assertSame(fallback, RDSharedData.getUserInfo(User.class, fallback));
        // Clears the memory copy again so the next test starts empty.
        RDSharedData.saveUserInfo(null);
    }

    @Test
    public void logSplitsLongMessagesAndIsSilentWhenOff() {
        ShadowLog.clear();
        char[] chars = new char[4000];
        Arrays.fill(chars, 'x');
        String msg = new String(chars);
        // With the debug flag off, nothing is logged under the tag.
        RDConfig.sharedInstance().enbaleDebugLog = false;
        RDLog.i("Main", msg);
        assertTrue(ShadowLog.getLogsForTag("RDLog:Main").isEmpty());

        RDConfig.sharedInstance().enbaleDebugLog = true;
        RDLog.e("Main", msg);
        // The flag is switched back off right after logging, before any assertion, so later tests
        // run silent.
        RDConfig.sharedInstance().enbaleDebugLog = false;
        int[] lengths = ShadowLog.getLogsForTag("RDLog:Main").stream().mapToInt(l -> l.msg.length()).toArray();
        // The 4000 characters are split into pieces of at most 1990: 1990 + 1990 + 20.
        assertEquals("[1990, 1990, 20]", Arrays.toString(lengths));
        // RDLog.e logs at ERROR level; only the first piece is checked.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("RDLog:Main").get(0).type);
        // An anonymous instance made in this class is expected to give the enclosing test's name
        // in the tag.
        assertEquals("RDLog:RDCoreTest", RDLog.getTag(new Object() {}));
        assertEquals("RDLog:User", RDLog.getTag(User.class));
    }

    @Test
    public void environmentDescriptionFollowsEnvironment() {
        RDConfig config = new RDConfig();
        // A fresh config has no environment; the text is the environment's name, "#", then its
        // label.
        assertEquals("RDEnvironmentNone#未设置环境", config.environmentDescription());
        config.environment = RDEnvironment.UAT;
        assertEquals("RDEnvironmentUAT#用户验收测试环境", config.environmentDescription());
        config.environment = RDEnvironment.Production;
        assertEquals("RDEnvironmentProduction#生产环境", config.environmentDescription());
    }
}
