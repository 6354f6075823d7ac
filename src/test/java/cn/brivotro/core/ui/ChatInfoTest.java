/*
 * Exercises the group info page, built from an intent that carries the group id and the main
 * activity's class path, against the backend's seeded users. Both ways in, the main screen's title
 * icon and open(), go through loaded(), which waits until the one-member team list is bound and
 * the progress dialog has closed. Tests cover the owner view with a repair switch changed on the
 * server, the call-permission flow for a member's phone, cache size and clearing, logout, and
 * keeper mode, which depends on the static CCConstants.isOwner and on the user's userType.
 */
package cn.brivotro.core.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.owner.MainActivity;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.nio.file.Files;

import org.garvario.rdp.core.manager.RDSharedData;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the group info / my page, opened from the main screen. */
public class ChatInfoTest extends AppTestBase {
    /**
     * Account of the single team member; its number is the one dialled from the member row.
     */
    static final String KEEPER = "13800000002";

    /**
     * Builds the page directly, without MainActivity, using the same two extras that the main
     * screen sends.
     */
    static CCChatInfoActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCChatInfoActivity.class)
                .putExtra("EXTRA_USER_ID", GROUP).putExtra("classPathToMain", CCConstants.mainClassPath);
        return loaded(Robolectric.buildActivity(CCChatInfoActivity.class, intent).setup().get());
    }

    private static CCChatInfoActivity loaded(CCChatInfoActivity info) throws Exception {
        ListView team = info.findViewById(R.id.listView);
        // Waits for both the single team row and the closed progress dialog, so the assertions run
        // after the fetch ends; a team of any other size makes the wait time out.
        waitFor(() -> team.getAdapter().getCount() == 1 && !info.mProgressHUB.isShowing());
        return info;
    }

    /** A freshly bound row of the team list (each binding gets its own click listeners). */
    private static View member(CCChatInfoActivity info) {
        ListView team = info.findViewById(R.id.listView);
        // Passing null as the convert view makes the adapter inflate and bind a new row each time.
        return team.getAdapter().getView(0, null, team);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerPageOpensFromMainFetchesUserAndClearsMessages() throws Exception {
        signIn(OWNER);
        // Turns showRepair off on the backend after signIn has stored the earlier value, so the
        // page must fetch the user again to hide the repair entry.
        backend.findUser(OWNER).getJSONObject("repairConf").put("showRepair", false);
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(GROUP, EMConversation.EMConversationType.GroupChat, true);
        // Clears messages left by earlier tests, so the later count of zero comes from the page's
        // clear.
        conversation.clearAllMessages();
        conversation.insertMessage(EMMessage.createTxtSendMessage("你好", GROUP));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("groupId", GROUP)).setup().get();

        // The right icon in the title bar opens the page for result; this intent is reused below
        // to return the page's result to MainActivity.
        main.findViewById(R.id.title).findViewById(R.id.rightIcon).performClick();
        Intent door = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CCChatInfoActivity.class.getName(), door.getComponent().getClassName());
        assertEquals(GROUP, door.getStringExtra("EXTRA_USER_ID"));
        assertEquals(MainActivity.class.getName(), door.getStringExtra("classPathToMain"));
        CCChatInfoActivity info = loaded(Robolectric.buildActivity(CCChatInfoActivity.class, door).setup().get());
        // Drops the activities started during setup, so later getNextStartedActivity calls see
        // only the clicks below.
        shadowOf(info).clearNextStartedActivities();

        // The owner (function "车主") is shown apart; the team lists the rest.
        assertEquals("张车主", text(info.getWindow().getDecorView(), R.id.ownerName));
        assertEquals(OWNER, text(info.getWindow().getDecorView(), R.id.ownerPhone));
        assertEquals("李顾问", text(member(info), R.id.name));
        assertEquals("服务 顾问", text(member(info), R.id.position));
        assertEquals("V1.0.0", text(info.getWindow().getDecorView(), R.id.versionTextView));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ownerOperationLayout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.keeperLayout).getVisibility());
        // The server's user info is stored: its repair entry is switched off.
        waitFor(() -> info.findViewById(R.id.repairHistory).getVisibility() == View.GONE);
        assertEquals(false, RDSharedData.getUserInfo(CCUserEntity.class, null).isShowRepair());
        // With the entry switched off, a tap only shows a toast and starts nothing.
        info.findViewById(R.id.repairHistory).performClick();
        assertEquals("该功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());

        info.findViewById(R.id.changePsw).performClick();
        assertEquals(CCChangePasswordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.changeImageView).performClick();
        assertEquals(CCLookPictureActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // Clearing messages finishes the page. Its result, replayed into MainActivity, empties
        // both the conversation and the chat list.
        info.findViewById(R.id.msgClean).performClick();
        assertTrue(info.isFinishing());
        shadowOf(main).receiveResult(door, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(0, conversation.getAllMessages().size());
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void memberPhoneNeedsCallPermissionThenConfirmsAndDials() throws Exception {
        signIn(OWNER);
        Application app = RuntimeEnvironment.getApplication();
        // Denied at the application level, so the phone tap requests the permission instead of
        // asking to confirm.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        CCChatInfoActivity info = open();

        member(info).findViewById(R.id.phone).performClick();
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        // Answers the recorded request with its own request code and permission array, reporting a
        // denial.
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要赋予打电话权限，不开启将无法正常工作！", shadowOf(prompt).getMessage().toString());
        shadowOf(info).clearNextStartedActivities(); // the system permission screen
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so that anything queued by the positive button has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Once granted, the same tap skips the request and shows a confirmation that names the
        // member; accepting it dials KEEPER with ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        member(info).findViewById(R.id.phone).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点击确定立即呼叫李顾问", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + KEEPER, call.getDataString());
    }

    @Test
    public void repairEntryCacheAndLogout() throws Exception {
        signIn(OWNER);
        Glide.tearDown(); // Glide keeps the cache folder of the sandbox's first test
        File cacheDir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // Writes 2048 bytes into the photo cache, which the page shows as 2048 / 1024 = 2.00KB;
        // clearing it then shows 0B.
        Files.write(new File(cacheDir, "cached.0").toPath(), new byte[2048]);
        CCChatInfoActivity info = open();

        // The repair flag stored by signIn is on, so the entry opens the repair history for this
        // group.
        info.findViewById(R.id.repairHistory).performClick();
        Intent history = shadowOf(info).getNextStartedActivity();
        assertEquals(CCRepairHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(GROUP, history.getStringExtra("EXTRA_USER_ID"));

        TextView cacheSize = info.findViewById(R.id.cacheTextView);
        assertEquals("2.00KB", cacheSize.getText().toString());
        info.findViewById(R.id.clearcacheLayout).performClick();
        assertEquals("0B", cacheSize.getText().toString());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        // Logout removes the stored user and opens login with the main class path as classPath,
        // the value login uses to pick the activity it opens after success.
        info.findViewById(R.id.logout).performClick();
        assertNull(RDSharedData.getUserInfo(CCUserEntity.class, null));
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(CCLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), login.getStringExtra("classPath"));
    }

    @Test
    public void keeperModeShowsKeeperPartsAndTheTeamOnlyForUserType1() throws Exception {
        CCConstants.isOwner = false; // the keeper app; each test's APP sets it back
        signIn(KEEPER);
        CCChatInfoActivity info = open();
        // In keeper mode the keeper sections are shown, and the owner-only parts, including the
        // picture change, are hidden.
        for (int id : new int[]{R.id.keeperVisibleView, R.id.keeperLayout, R.id.moreLayout}) {
            assertEquals(View.VISIBLE, info.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.ownerLayout, R.id.ownerOperationLayout, R.id.changeImageView}) {
            assertEquals(View.GONE, info.findViewById(id).getVisibility());
        }
        assertEquals("客服团队", text(info.getWindow().getDecorView(), R.id.teamName));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With permission granted, tapping the owner phone dials the owner at once, with no
        // confirmation dialog.
        info.findViewById(R.id.ownerPhone).performClick();
        assertEquals("tel:" + OWNER, shadowOf(info).getNextStartedActivity().getDataString());

        // Changing userType on the backend and signing in again stores the new user, and a fresh
        // page then hides the keeper and more sections.
        backend.findUser(KEEPER).put("userType", 2);
        signIn(KEEPER);
        info = open();
        assertEquals(View.GONE, info.findViewById(R.id.keeperLayout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.moreLayout).getVisibility());
    }
}
