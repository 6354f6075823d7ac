/*
 * Drives the splash screen COAppStart under Robolectric and checks which screen it starts next,
 * depending on whether a user was signed in beforehand and on what group/list answers. Each test
 * sets up its state first, because the splash decides on launch, and then calls start(). start()
 * builds the splash, checks its version label, and idles until the splash has queued an activity
 * start, returning that intent. signIn, answer, waitFor, OWNER, GROUP and backend come from
 * AppTestBase.
 */
package cn.brivotro.owner;

import android.content.Intent;
import android.widget.TextView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.CCConstants;
import cn.brivotro.core.CCSubApp;
import cn.brivotro.core.EaseUI;
import cn.brivotro.core.ui.CCLoginActivity;

import com.hyphenate.chat.EMClient;

import org.garvario.rdp.core.manager.RDAPPManager;
import org.garvario.rdp.foundationkit.RDPreferenceKit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    /** Launches the splash and waits for the screen it opens. */
    private Intent start() throws Exception {
        // setup() runs create, start and resume, so the splash begins its routing inside this
        // call.
        COAppStart splash = Robolectric.buildActivity(COAppStart.class).setup().get();
        // The label is "V" followed by the build's version name, so a version name of 1.2 would
        // show as V1.2.
        assertEquals("V" + BuildConfig.VERSION_NAME, ((TextView) splash.findViewById(R.id.versionDate)).getText().toString());
        final ShadowActivity shadow = shadowOf(splash);
        // The next screen is started asynchronously, so waitFor keeps idling the main looper until
        // an intent is queued, and fails after ten seconds.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // peek only looked at the queue; get removes the intent and hands it to the test.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void storedUserOpensTheFirstGroupsChatAfterSigningInToTheChat() throws Exception {
        signIn(OWNER);
        // Logging the chat client out leaves a stored app user with no chat session, so the splash
        // has to sign in to the chat itself with the id stored under KEY_IMID.
        EMClient.getInstance().logout(false);
        RDPreferenceKit.put(RuntimeEnvironment.getApplication(), CCConstants.KEY_IMID, "owner1");
        // APP registered both sub-apps; CCSubApp's push set-up runs in the main process
        assertEquals(2, RDAPPManager.allSubApps().size());
        assertTrue(RDAPPManager.allSubApps().get(1) instanceof CCSubApp);
        assertTrue(EaseUI.getInstance().isMainProcess(RuntimeEnvironment.getApplication()));

        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // group/list answers only with the stored token in the authorization header
        assertEquals(GROUP, next.getStringExtra("groupId"));
        // The chat's current user equals the stored "owner1", which shows the splash signed in
        // with the value from preferences.
        assertEquals("owner1", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void groupListWithoutDataStillOpensTheChat() throws Exception {
        signIn(OWNER);
        // The group/list reply has status 200 but no data field.
        answer("group/list", "{\"status\":200}");
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Without group data the groupId extra is the empty string, not missing.
        assertEquals("", next.getStringExtra("groupId"));
    }

    @Test
    public void withoutStoredUserOpensLogin() throws Exception {
        // Nothing is signed in here, so no stored user exists.
        Intent next = start();
        assertEquals(CCLoginActivity.class.getName(), next.getComponent().getClassName());
        // The classPath extra names MainActivity as the screen the login should open afterwards.
        assertEquals(MainActivity.class.getName(), next.getStringExtra("classPath"));
    }
}
