package cn.brivotro.core.chatuidemo.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brivotro.core.domain.EaseUser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.garvario.rdp.core.base.RDBaseApplication;

/**
 * Chat profiles of the users this app has met, by chat (IM) id, kept in the app's own preferences
 * so that a later process finds them. The user-profile provider that DemoHelper registers reads
 * them back.
 */
public class UserCacheManager {

    private static final String PREFS_NAME = "user_cache";

    /**
     * Stores or replaces the profile of imId. A null context (the callers pass none) means the
     * application's; type is "1" for an owner and "2" for a keeper and is not shown.
     */
    public static synchronized void save(Context context, String imId, String name, String image, String sex, String type) {
        JSONObject profile = new JSONObject();
        profile.put("name", name);
        profile.put("image", image);
        profile.put("sex", sex);
        prefs(context).edit().putString(imId, profile.toJSONString()).commit();
    }

    /**
     * The saved profile of imId, or null when none was saved.
     */
    public static synchronized EaseUser get(String imId) {
        String saved = prefs(null).getString(imId, null);
        if (saved == null) {
            return null;
        }
        JSONObject profile = JSON.parseObject(saved);
        EaseUser user = new EaseUser(imId);
        user.setNickname(profile.getString("name"));
        user.setAvatar(profile.getString("image"));
        user.setSex(profile.getString("sex"));
        return user;
    }

    private static SharedPreferences prefs(Context context) {
        return (context != null ? context : RDBaseApplication.getAppContext())
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
