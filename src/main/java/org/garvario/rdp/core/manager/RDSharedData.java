/*
 * Keeps one user-info object in a static field and can persist it to private SharedPreferences as
 * Java-serialized, Base64-encoded text. saveUserInfo always replaces the in-memory value and, when
 * persistence is requested, writes or removes the stored copy. The getUserInfo overloads that take
 * a fallback load the stored copy only while memory holds null. Persistence reads the application
 * context from RDAPPManager, so its onAppCreate must have run first.
 */
package org.garvario.rdp.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 跟用户所有的配置或信息
 */
public class RDSharedData {

    private static final String PERSISTENCE_PREFS_KEY = "r_userinfo";
    private static final String PERSISTENCE_PREFS_NAME = "uconfig";

    private static Object mUserInfo;

    public static <T> T getUserInfo(Class<T> clazz){
        // The class argument is never checked and the cast is unchecked, so a wrong type fails
        // only where the caller assigns the result.
        return (T) mUserInfo;
    }

    public static <T> T getUserInfo() {
        return (T) mUserInfo;

    }

    public static void saveUserInfo(Object info) {
        saveUserInfo(info, false);
    }

    public static <T> T getUserInfo(Class<T> clazz, Object obj) {
        if (mUserInfo != null) {
            return (T) mUserInfo;
        } else {
            try {
                // Any failure here, including an unset context or an undeserializable value, is
                // caught and falls back to obj. If obj is null, memory stays null and the next
                // call reads the preferences again.
                String stored = RDAPPManager.shareInstance().appContext.getSharedPreferences(PERSISTENCE_PREFS_NAME, Context.MODE_PRIVATE)
                        .getString(PERSISTENCE_PREFS_KEY, "");
                if (stored.equals(""))
                    mUserInfo = obj;
                else {
                    byte[] bytes = Base64.decode(stored.getBytes(), Base64.NO_PADDING);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    mUserInfo = ois.readObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mUserInfo = obj;
            }

            return (T) mUserInfo;
        }
    }

    public static <T> T getUserInfo(Object obj) {
        return getUserInfo(null, obj);
    }

    public static void saveUserInfo(Object info, boolean isPersistence) {
        mUserInfo = info;
        if (isPersistence) {
            // The context is checked before any preferences are touched, so a missing context
            // gives this explicit exception instead of a NullPointerException.
            if (RDAPPManager.shareInstance().appContext == null)
                throw new IllegalArgumentException("Application must implement RDBaseApplication");
            SharedPreferences preferences = RDAPPManager.shareInstance().appContext.getSharedPreferences(PERSISTENCE_PREFS_NAME, Context.MODE_PRIVATE);
            if (info == null) {
                // A null info removes the stored copy and returns before the Serializable check.
                preferences.edit().remove(PERSISTENCE_PREFS_KEY).commit();
                return;
            }

            if (info instanceof Serializable) {

                ByteArrayOutputStream baos;
                try {
                    baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(info);
                    String encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                    preferences.edit().putString(PERSISTENCE_PREFS_KEY, encoded).commit();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A field that can't be serialized fails the save like non-Serializable info.
                    throw new IllegalArgumentException("the obj must implement Serializble", e);
                }
            } else {
                throw new IllegalArgumentException("the obj must implement Serializble");
            }
        }
    }
}
