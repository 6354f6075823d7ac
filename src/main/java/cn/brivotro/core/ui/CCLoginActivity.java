/*
 * Signs the user in to the backend and then to the chat client, and on success opens the entry
 * activity named by the launching intent. The login button checks the account and password fields.
 * login saves both to preferences and posts them with a role type. On a 200 reply it builds and
 * saves a CCUserEntity, caches the chat profile, then calls huanxinLogin with the chat ID and a
 * fixed default password. huanxinLogin replaces any chat session, stores the chat ID, fetches
 * joined groups and calls gotoIndex, which starts the class named in classPath by reflection. The
 * back key is consumed, so back does not close this screen.
 */
package cn.brivotro.core.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.chatuidemo.cache.UserCacheManager;
import cn.brivotro.core.entity.CCUserEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.base.mvp.IRDView;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.core.ui.RDAlert;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.foundationkit.RDPreferenceKit;
import org.garvario.rdp.foundationkit.utils.RDStringUtils;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDClearableEditText;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;
import org.garvario.rdp.uikit.RDPasswordEditText;

import retrofit2.Response;

/**
 * 登录
 */
public class CCLoginActivity extends RLBaseActivity implements IRDView {

    private CCUserEntity user;

    /**
     * Fully qualified class name of the screen to open after sign-in, read from the "classPath"
     * extra; CCChangePasswordActivity passes CCConstants.mainClassPath.
     */
    private String classPath;
    private RDClearableEditText accountEditText;    //账号
    private RDPasswordEditText passwordEditText;    //密码
    private TextView forgetPassword;                //忘记密码
    private LinearLayout loginLinearLayout;         //登录


    /**
     * Loads classPath by reflection and finishes this screen only when the start succeeds; an
     * empty classPath or an unknown class name leaves the user on the login screen with the
     * progress indicator hidden.
     */
    private void gotoIndex() {
        hideProgressHUD();
        //页面跳转
        if (!TextUtils.isEmpty(classPath)) {
            try {
                Class entryActivityCls = Class.forName(classPath);
                Intent entryActivity = new Intent(this, entryActivityCls);
                startActivity(entryActivity);
                this.finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("CCLoginActivity", "classPath为null");
        }
    }

    @Override
    public int getLayoutId() {
        // Owner and keeper builds use different layouts, and both must define the view IDs looked
        // up in initContentViews.
        return CCConstants.isOwner ? R.layout.activity_login : R.layout.activity_login_keeper;
    }

    @Override
    protected void getIntent(Intent intent) {
        classPath = intent.getStringExtra("classPath");
    }

    @Override
    protected void initContentViews(Bundle savedState) {
        accountEditText = findViewById(R.id.accountEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        loginLinearLayout = findViewById(R.id.loginLinearLayout);
        forgetPassword = findViewById(R.id.forgetPassword);
    }

    @Override
    protected void initData() {
        // Prefills the account that login saved last time; the lookup returns an empty string when
        // nothing was saved.
        String account = RDPreferenceKit.getString(getContext(), CCConstants.KEY_ACCOUNT, "");
        if (null != account) {
            accountEditText.setText(RDPreferenceKit.getString(getContext(), CCConstants.KEY_ACCOUNT, ""));
        }
    }

    @Override
    protected void initListener() {

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(CCLoginActivity.this, CCResetPasswordActivity.class);
                startActivity(it);
            }
        });

        loginLinearLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // The account is checked before the password, so with both empty only the
                // phone-number prompt appears; the raw field texts are what login receives.
                if (RDStringUtils.isBlank(accountEditText.getText().toString())) { //判断账号是否填写
                    Toast.makeText(CCLoginActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                } else {
                    if (RDStringUtils.isBlank(passwordEditText.getText().toString())) {//判断密码是否填写
                        Toast.makeText(CCLoginActivity.this, "请输入登录密码", Toast.LENGTH_LONG).show();
                    } else {

                        hideSoftKeyboard();

                        login(accountEditText.getText().toString(), passwordEditText.getText().toString());
                    }
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        setStatusBarColor(this, Color.parseColor("#e5dfdc"));
    }

    /**
     * 登录
     */
    private void login(final String account, final String password) {

        //保存 用户账号密码
        RDPreferenceKit.put(getContext(), CCConstants.KEY_ACCOUNT, account);
        // Account and password are stored before the request is sent, so they persist even when
        // sign-in fails; the account is what initData prefills next time.
        RDPreferenceKit.put(getContext(), CCConstants.KEY_PASSWORD, password);
        showProgressHUD();
        // Role type sent to the server: "1" when CCConstants.isOwner is true, otherwise "2"; the
        // same rule is applied again for the chat cache below.
        String type = "2";
        if (CCConstants.isOwner)
            type = "1";

        CCUserEntity.CCUserService userService = RDRetrofitClient.client().create(CCUserEntity.CCUserService.class);
        io.reactivex.Observable<Response<Map>> observable = userService.login(account, password, type);

        // The request runs on a new thread and the callbacks arrive on the main thread, so views
        // and dialogs can be used directly in them.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Response<Map> response) {
                        Map result = response.body();
                        // Status defaults to 0, so a reply without it counts as a failure; on
                        // success msg carries the token stored by setTooken, and on failure msg is
                        // the text shown, with "登录失败" used when it is absent.
                        int status = MapUtils.getInteger(result, "status", 0);
                        String msg = MapUtils.getString(result, "msg", null);
                        hideProgressHUD();
                        if (status == 200) {
                            // User data comes from the reply's "data" map; it is saved and the
                            // chat profile cached before chat sign-in starts, so both remain if
                            // huanxinLogin later fails.
                            CCUserEntity user = CCUserEntity.mapToObject(MapUtils.getMap(result, "data"), CCUserEntity.class);
                            // repairConf is read as a map, and when it holds neither flag both
                            // repair settings default to false.
                            Map map = (Map) user.getRepairConf();
                            user.setShowRepairPrice(MapUtils.getBoolean(map, "showRepairPrice", false));
                            user.setShowRepair(MapUtils.getBoolean(map, "showRepair", false));
                            user.setTooken(msg);
                            //登录成功后 对用户信息进行保存
                            RDSharedData.saveUserInfo(user, true);

                            String type = "2";
                            if (CCConstants.isOwner)
                                type = "1";

                            //缓存用户信息
                            UserCacheManager.save(null, user.getImId(), user.getName(), user.getImage(), user.getSex(), type);
                            //对用户设置环信帐号登录
                            huanxinLogin(user.getImId(), CCConstants.KEY_DEFAULT_HUANXIN_PASSWORD);


                        } else {
                            hideProgressHUD();
                            RDAlert.showMessage(getContext(), msg == null ? "登录失败" : msg);
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {
                        hideProgressHUD();
                        RDAlert.showMessage(getContext(), "登录失败");
                    }
                }

        );
    }

    //环信登录
    private void huanxinLogin(final String account, final String password) {
        // Ends any existing chat session before logging in with the new account.
        EMClient.getInstance().logout(false);
        // Progress stays shown across both sign-ins: the backend reply hides it and this call
        // shows it again until a chat callback fires.
        showProgressHUD();
        EMClient.getInstance().login(account, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                hideProgressHUD();
                // The chat ID is stored only after chat sign-in succeeds.
                RDPreferenceKit.put(getContext(), CCConstants.KEY_IMID, account);//保存 环信ID
                try {
                    // Joined groups are fetched with a blocking call inside the success callback;
                    // a HyphenateException is only printed, so navigation still goes ahead.
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    Log.d("", "");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                gotoIndex();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String error) {
                hideProgressHUD();
                // The error toast is posted with runOnUiThread so that it is shown from the main
                // thread, whatever thread runs this callback.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        RDToast.toast(getContext(), error);
                    }
                });
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so this screen stays open; all other keys
        // go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
