package cn.brivotro.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import cn.brivotro.core.domain.EaseAvatarOptions;
import cn.brivotro.core.domain.EaseUser;

import java.util.List;

/**
 * The chat UI's settings: the user-profile provider the chat rows read nicknames and avatars
 * from, and the avatar options.
 */
public class EaseUI {

    private static EaseUI instance;

    private EaseUserProfileProvider userProvider;

    // Default options: every value zero, so avatar views keep their own settings.
    private final EaseAvatarOptions avatarOptions = new EaseAvatarOptions();

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * True when the calling process is the app's main one (its name is the package name).
     */
    public boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getApplicationInfo().packageName.equals(info.processName);
                }
            }
        }
        return false;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    /**
     * Gives the profile of a chat user.
     */
    public interface EaseUserProfileProvider {
        /**
         * The profile of username, or null when it is unknown.
         */
        EaseUser getUser(String username, boolean isSearch);
    }
}
