/*
 * Lets a signed-in user change their password. The submit button first checks that the old, new
 * and confirmation fields are filled. updatePassword then sends all three to the user service off
 * the main thread and handles the reply on the main thread. On a 200 status it clears the fields
 * and the saved user, logs the chat client out, closes the tracked activities and opens
 * CCLoginActivity with the main class path. Any other status shows the server message, and a
 * request failure shows a failure toast.
 */
package cn.brivotro.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.entity.CCUserEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.manager.RDActivityStackManager;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;
import org.garvario.rdp.uikit.RDPasswordEditText;

import retrofit2.Response;

/**
 * 更改密码
 */
public class CCChangePasswordActivity extends RLBaseActivity {

    private RelativeLayout returnLayout;
    /**
     * Read from the launching intent's "classPathToMain" extra; the login screen opened after a
     * change is given CCConstants.mainClassPath instead.
     */
    private String classPathToMain;
    private RDPasswordEditText oldPsw, newPsw, confirmPsw;
    private ImageView titleNameImg;
    //提交按钮
    private LinearLayout submitLayout;
    //忘记密码
    private TextView forgetPassword;


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void getIntent(Intent intent) {
        classPathToMain = intent.getStringExtra("classPathToMain");
    }

    @Override
    protected void initContentViews(Bundle savedState) {

        // The back control and title image sit inside the included title view, so they are looked
        // up through R.id.title rather than directly in the content view.
        returnLayout = findViewById(R.id.title).findViewById(R.id.returnLayout);
        oldPsw = (RDPasswordEditText) findViewById(R.id.oldPsw);
        newPsw = (RDPasswordEditText) findViewById(R.id.newPsw);
        confirmPsw = (RDPasswordEditText) findViewById(R.id.confirmPsw);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
        titleNameImg = (ImageView) findViewById(R.id.title).findViewById(R.id.titleNameImg);

        titleNameImg.setImageDrawable(getResources().getDrawable(R.drawable.change_psw_text));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        returnLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        submitLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Checks run in field order and stop at the first empty one, so with the old
                // password filled and the new one empty only the new-password toast appears; only
                // emptiness is checked, and the new and confirmation texts are not compared here.
                String oldPswText = oldPsw.getText().toString();
                String newPswText = newPsw.getText().toString();
                String confirmPswText = confirmPsw.getText().toString();
                if (TextUtils.isEmpty(oldPswText)) {
                    Toast.makeText(CCChangePasswordActivity.this, "请输入原密码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(newPswText)) {
                    Toast.makeText(CCChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(confirmPswText)) {
                    Toast.makeText(CCChangePasswordActivity.this, "请再次确认新密码", Toast.LENGTH_LONG).show();
                } else {
                    //发送请求
                    updatePassword(confirmPswText, newPswText, oldPswText);
                }
            }
        });
        // Opens the reset screen on top of this one without finishing it, so back returns here.
        forgetPassword.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent it = new Intent(CCChangePasswordActivity.this, CCResetPasswordActivity.class);
                startActivity(it);
            }
        });
    }

    /**
     * 更新密码
     *
     * @param confirmPswText
     * @param newPswText
     * @param oldPswText
     */
    private void updatePassword(String confirmPswText, String newPswText, String oldPswText) {
        // A service proxy is created on each call from the shared Retrofit client; the arguments
        // pass through in confirmation, new, old order to userService.updatePassword.
        CCUserEntity.CCUserService userService = RDRetrofitClient.client().create(CCUserEntity.CCUserService.class);
        io.reactivex.Observable<Response<Map>> observable = userService.updatePassword(confirmPswText, newPswText, oldPswText);
        // The request runs on a new thread and the callbacks arrive on the main thread, so the
        // handlers below can touch views and show toasts directly.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<Map> response) {
                Map result = response.body();
                // A missing status reads as 0 and a missing msg as an empty string, so such a
                // reply takes the else branch and shows an empty toast.
                int status = MapUtils.getInteger(result, "status", 0);
                String msg = MapUtils.getString(result, "msg", "");

                if (status == 200) {
                    RDToast.toast(getContext(), "更改成功");
                    oldPsw.setText("");
                    newPsw.setText("");
                    confirmPsw.setText("");
                    RDSharedData.saveUserInfo(null, true);//清空保存的用户信息

                    // Chat logout is asynchronous, and navigation happens only in its callbacks,
                    // so the login screen opens after logout either finishes or fails.
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            // Clears the tracked activity stack and this activity before the login
                            // screen starts, so the old screens are not left behind it.
                            RDActivityStackManager.shareInstance().popAllActivity();
                            CCChangePasswordActivity.this.finish();
                            //跳转登录页
                            Intent intent = new Intent(CCChangePasswordActivity.this, CCLoginActivity.class);
                            intent.putExtra("classPath", CCConstants.mainClassPath);
                            startActivity(intent);
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String error) {
                            // The saved user is already cleared, so the login screen follows anyway.
                            onSuccess();
                        }
                    });

                } else {
                    RDToast.toast(getContext(), msg);
                }
            }

            @Override
            public void onFailure(RDExceptionHandle.ResponeThrowable e) {
                // Request and parsing failures land here, and the exception message is appended
                // directly to the failure text.
                RDToast.toast(getContext(), "更改失败" + e.getMessage());
            }
        });
    }

}
