/*
 * Tests the login screen through login(), which builds the activity with the owner main class as
 * classPath, fills in account and password and taps the login control. The first test checks what
 * a successful login leaves behind: the stored user, the chat sign-in, the user cache and the
 * preferences. It then clears in-memory caches by reflection to show that the profile is read back
 * from the device. The second test covers the empty-field toasts and the wrong-password alert.
 */
package cn.brivotro.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.chatuidemo.cache.UserCacheManager;
import cn.brivotro.core.entity.CCUserEntity;

import com.hyphenate.chat.EMClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.foundationkit.RDPreferenceKit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** Opens login (as the start does), fills both fields and taps login. */
    public static CCLoginActivity login(String account, String password) {
        // classPath names the activity that login opens once it succeeds.
        Intent intent = new Intent().putExtra("classPath", "cn.brivotro.owner.MainActivity");
        CCLoginActivity activity = Robolectric.buildActivity(CCLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        // This only starts the login; the request finishes asynchronously, so callers wait for its
        // effects.
        activity.findViewById(R.id.loginLinearLayout).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheUserSignsInToTheChatAndOpensTheMainScreen() throws Exception {
        final CCLoginActivity activity = login(OWNER, "123456");
        // Waits for a started activity, because the main screen opens only after the server
        // answers.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("cn.brivotro.owner.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        CCUserEntity user = RDSharedData.getUserInfo(CCUserEntity.class, null);
        assertEquals("owner1", user.getImId());
        // Both flags come from the repairConf of the seed owner returned by the server.
        assertTrue(user.isShowRepair() && user.isShowRepairPrice());
        assertFalse(user.getTooken().isEmpty());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("uconfig", Context.MODE_PRIVATE).contains("r_userinfo"));
        assertEquals("张车主", UserCacheManager.get("owner1").getNickname());
        // a restart drops what is in memory (the cache's static maps, the loaded preferences): the
        // profile is still found on the device
        for (Field field : UserCacheManager.class.getDeclaredFields()) {
            // Clears every static Map field of UserCacheManager, whatever its name, as a process
            // restart would.
            if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
        // Nulls the framework's static shared-preferences cache, so the next read loads the
        // preferences file from the sandbox's disk again.
        Field prefsCache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        prefsCache.setAccessible(true);
        prefsCache.set(null, null);
        // The nickname is still found after both clears, so it was written to the device and not
        // only kept in memory.
        assertEquals("张车主", UserCacheManager.get("owner1").getNickname());
        assertEquals("owner1", EMClient.getInstance().getCurrentUser());
        assertEquals("owner1", RDPreferenceKit.getString(activity, CCConstants.KEY_IMID, ""));
    }

    @Test
    public void emptyFieldsAndWrongPasswordStopLogin() throws Exception {
        // Each empty field is refused with a toast before any request is sent; each call builds a
        // fresh activity.
        login("", "123456");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        login(OWNER, "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

        final CCLoginActivity activity = login(OWNER, "wrong");
        // Waits until the latest alert dialog is no longer the progress dialog, that is, until the
        // error alert has appeared.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != activity.mProgressHUB);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码错误", shadowOf(alert).getMessage().toString());
        // A failed login stores no user and opens nothing.
        assertEquals(null, RDSharedData.getUserInfo(CCUserEntity.class, null));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
