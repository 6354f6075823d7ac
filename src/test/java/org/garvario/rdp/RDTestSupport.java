package org.garvario.rdp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.garvario.rdp.core.base.RDBaseActivity;
import org.garvario.rdp.core.base.RDBaseApplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test application and activity for the framework tests (the manifest's app lives in cn/).
 */
public class RDTestSupport {

    public static final List<String> calls = new ArrayList<>();

    public static class App extends RDBaseApplication {
        @Override
        protected void initRDP() {
            calls.add("initRDP");
        }
    }

    /** Records its hooks; the layout id is taken from the static field when created. */
    public static class HookActivity extends RDBaseActivity {
        public static int layoutId;

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        protected void initMvp() {
            calls.add("initMvp");
        }

        @Override
        protected void getIntent(Intent intent) {
            calls.add("getIntent");
        }

        @Override
        protected void initContentViews(Bundle savedInstanceState) {
            calls.add("initContentViews");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("condition not reached");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
