package cn.brivotro.core.chatuidemo.cache;

import android.content.Context;

import cn.brivotro.core.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat profiles of the users this app has met, by chat (IM) id, kept in memory for the run. The
 * user-profile provider that DemoHelper registers reads them back.
 */
public class UserCacheManager {

    private static final Map<String, EaseUser> users = new HashMap<>();

    /**
     * Stores or replaces the profile of imId. The context is not needed by the in-memory cache
     * (the callers pass null); type is "1" for an owner and "2" for a keeper and is not shown.
     */
    public static synchronized void save(Context context, String imId, String name, String image, String sex, String type) {
        EaseUser user = new EaseUser(imId);
        user.setNickname(name);
        user.setAvatar(image);
        user.setSex(sex);
        users.put(imId, user);
    }

    /**
     * The cached profile of imId, or null when none was saved.
     */
    public static synchronized EaseUser get(String imId) {
        return users.get(imId);
    }
}
