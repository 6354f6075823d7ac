package cn.brivotro.core;

import android.content.Context;

import cn.brivotro.core.chatuidemo.cache.UserCacheManager;
import cn.brivotro.core.domain.EaseUser;

import com.hyphenate.chat.EMClient;

/**
 * Sets up the chat: the chat client, and EaseUI's user-profile provider, which reads the profiles
 * UserCacheManager holds. It must run before EaseUserUtils is first used, since that reads the
 * provider once.
 */
public class DemoHelper {

    private static DemoHelper instance;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context);
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username, boolean isSearch) {
                return UserCacheManager.get(username);
            }
        });
    }

    /**
     * Whether the chat client has a signed-in user.
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
