/*
 * Application entry that installs MultiDex, starts crash reporting and, in initRDP, fills the
 * shared CCConstants with owner-app values and push keys from BuildConfig. initRDP also turns on
 * debug logging in development mode, registers two sub-apps, and points the Retrofit client at
 * CCConstants.BASE_URL with an interceptor that sends the stored user's token as an authorization
 * header. Two static helpers reach the current Application through framework reflection: app()
 * returns null when both of its lookups fail, while getApplicationByReflect throws instead.
 */
package cn.brivotro.owner;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.CCSubApp;
import cn.brivotro.core.entity.CCUserEntity;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.garvario.rdp.core.RDConfig;
import org.garvario.rdp.core.base.RDBaseApplication;
import org.garvario.rdp.core.enums.RDEnvironment;
import org.garvario.rdp.core.manager.RDAPPManager;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.networkkit.RDRetrofitClient;

public class APP extends RDBaseApplication {
    /**
     * Set in onCreate after super.onCreate, so it is null for any code that reads it earlier.
     */
    public static Context applicationContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes from secondary dex files can
        // be loaded by the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void initRDP() {
        CCConstants.isOwner = true;
        CCConstants.OwnerVersion = BuildConfig.VERSION_NAME;
        CCConstants.mainClassPath = MainActivity.class.getName();
        CCConstants.XIAOMI_PUSH_APPID = BuildConfig.XIAOMI_PUSH_APPID;
        CCConstants.XIAOMI_PUSH_APPKEY = BuildConfig.XIAOMI_PUSH_APPKEY;
        CCConstants.MEIZU_PUSH_APPID = BuildConfig.MEIZU_PUSH_APPID;
        CCConstants.MEIZU_PUSH_APPKEY = BuildConfig.MEIZU_PUSH_APPKEY;
        CCConstants.OPPO_PUSH_APPID = BuildConfig.OPPO_PUSH_APPID;
        CCConstants.OPPO_PUSH_APPSECRET = BuildConfig.OPPO_PUSH_APPSECRET;
        RDConfig.sharedInstance().enbaleDebugLog = true;
        RDConfig.sharedInstance().environment = RDEnvironment.Development;
        // Registered in this order: the owner sub-app first, then the shared core one.
        RDAPPManager.registerSubApp(new COSubApp());
        RDAPPManager.registerSubApp(new CCSubApp());
        RDRetrofitClient.baseURL = CCConstants.BASE_URL;
        //Add Http Header
        RDRetrofitClient.shareInstance().mOKHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The user is read on every request, so a token saved after login is sent without
                // rebuilding the client.
                CCUserEntity localUser = RDSharedData.getUserInfo(CCUserEntity.class, null);
                Request.Builder requestBuilder = chain.request().newBuilder();
                // The header is added only when a user is stored and its token is non-empty;
                // otherwise the request goes out unchanged.
                if (localUser != null && !TextUtils.isEmpty(localUser.getTooken())) {
                    requestBuilder.addHeader("authorization", localUser.getTooken());
                }
                return chain.proceed(requestBuilder.build());
            }
        });

        // Called last, once the base URL and the interceptor are in place.
        RDRetrofitClient.shareInstance().reset();
    }

    public static APP app() {
        try {
            Class<?> clazz = Class.forName("android.app.AppGlobals");
            Method method = clazz.getMethod("getInitialApplication");
            // A result that is not an APP makes this cast throw, and the catch below treats that
            // like a failed lookup.
            APP application = (APP) method.invoke(null);
            if (application != null) {
                return application;
            } else {
                // A null result is turned into an exception so control falls through to the
                // ActivityThread lookup.
                throw new IllegalStateException("Static initialization of Applications must be on main thread.");
            }
        } catch (final Exception e) {
            Log.e("tag", "Failed to get current application from AppGlobals." + e.getMessage());
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getMethod("currentApplication");
                return (APP) method.invoke(null);
            } catch (final Exception ex) {
                Log.e("tag", "Failed to get current application from ActivityThread." + ex.getMessage());
            }
        }
        // Reached only when both lookups fail.
        return null;
    }

    public static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                // This exception is not one of the caught types, so it leaves the method directly.
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reflection failures are logged above and end here, so the method never returns null.
        throw new NullPointerException("u should init first");
    }
}
