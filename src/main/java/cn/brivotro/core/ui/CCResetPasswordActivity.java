/*
 * Resets a forgotten password with an SMS code. The account field is prefilled from a saved
 * preference. The code button checks the phone number, starts a 60-second countdown and requests a
 * code. The confirm button checks that the phone, code and password are all non-blank, then
 * submits them. appType is set in initData and sent with both requests, so it must be set before
 * either button is used. A successful reset clears the activity stack through the stack manager
 * and opens the login screen.
 */
package cn.brivotro.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.entity.CCUserEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.base.mvp.IRDView;
import org.garvario.rdp.core.manager.RDActivityStackManager;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.foundationkit.RDPreferenceKit;
import org.garvario.rdp.foundationkit.utils.RDStringUtils;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDClearableEditText;
import org.garvario.rdp.uikit.RDCountDownTextView;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;
import org.garvario.rdp.uikit.RDPasswordEditText;

import retrofit2.Response;

public class CCResetPasswordActivity extends RLBaseActivity implements IRDView {

    private RelativeLayout returnLayout;
    private ImageView titleNameImg;
    private LinearLayout confirmLayout;
    private View title_bar;
    private RDCountDownTextView getCodeTextView;
    private RDClearableEditText accountEditText,codeEditText;
    private RDPasswordEditText passwordEditText;
    /**
     * "1" when CCConstants.isOwner is true, otherwise "2". Both service calls send it.
     */
    private String appType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void getIntent(Intent intent) {

    }

    @Override
    protected void initContentViews(Bundle savedInstanceState) {
        title_bar = findViewById(R.id.title_bar);
        titleNameImg = (ImageView) title_bar.findViewById(R.id.titleNameImg);
        titleNameImg.setImageDrawable(getResources().getDrawable(R.drawable.reset_psw_text));
        getCodeTextView = (RDCountDownTextView) findViewById(R.id.getCodeTextView);
        confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
        accountEditText = (RDClearableEditText) findViewById(R.id.accountEditText);
        codeEditText = (RDClearableEditText) findViewById(R.id.codeEditText);
        // The SMS code field uses a numeric keyboard.
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEditText = (RDPasswordEditText) findViewById(R.id.passwordEditText);
        returnLayout = (RelativeLayout) findViewById(R.id.title_bar).findViewById(R.id.returnLayout);

        // Prefills the phone number saved under CCConstants.KEY_ACCOUNT. Blank values are skipped,
        // so the field stays empty.
        if(!TextUtils.isEmpty(RDPreferenceKit.getString(getContext(), CCConstants.KEY_ACCOUNT, ""))){
            accountEditText.setText(RDPreferenceKit.getString(getContext(), CCConstants.KEY_ACCOUNT, ""));
        }
    }

    @Override
    protected void initData() {
        // The value defaults to "2" and is switched to "1" only for the owner build flag.
        appType="2";
        if(CCConstants.isOwner){
            appType="1";
        }
    }

    @Override
    protected void initListener() {
        returnLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        getCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CCResetPasswordActivity.this, "", Toast.LENGTH_LONG).show();
                // A blank phone number returns before the countdown starts, so the button stays
                // enabled.
                if (RDStringUtils.isBlank(accountEditText.getText().toString())) {
                    Toast.makeText(CCResetPasswordActivity.this,"请输入手机号码",Toast.LENGTH_LONG).show();
                    return;
                }
                // The button is disabled and the countdown starts before the request is sent. Only
                // countDownFinished enables it again, so even a failed request waits out the full
                // 60 seconds.
                getCodeTextView.setEnabled(false);
                getCodeTextView.beginCountDown(60L);
                getMsgCode(accountEditText.getText().toString());
            }
        });

        getCodeTextView.setOnCountDownEvent(new RDCountDownTextView.OnCountDownEvent() {
            @Override
            public String countDownFinished() {
                // Enables the button again when the countdown ends and returns the retry label.
                getCodeTextView.setEnabled(true);
                return "点击重新获取";
            }

            @Override
            public String countDownChanging(long count) {
                // Label shown on each tick. For example, count 42 shows "剩余42s".
                return "剩余"+count+"s";
            }
        });

        confirmLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The fields are checked in order: phone, code, password. Only the first blank one
                // is reported, and the request is sent only when all three are filled.
                if(RDStringUtils.isBlank(accountEditText.getText().toString())){
                    Toast.makeText(CCResetPasswordActivity.this,"请输入手机号码",Toast.LENGTH_LONG).show();
                }else if(RDStringUtils.isBlank(codeEditText.getText().toString())){
                    Toast.makeText(CCResetPasswordActivity.this,"请输入短信验证码",Toast.LENGTH_LONG).show();
                }else if(RDStringUtils.isBlank(passwordEditText.getText().toString())){
                    Toast.makeText(CCResetPasswordActivity.this,"请输入登录密码",Toast.LENGTH_LONG).show();
                }else{
                    resetPassword(accountEditText.getText().toString(), codeEditText.getText().toString(), passwordEditText.getText().toString());
                }
            }
        });
    }

    private void getMsgCode(String mobile){
        // The mobile number is passed as both of the first two arguments.
        RDRetrofitClient.client().create(CCUserEntity.CCUserService.class).getMsgCode(mobile,mobile,appType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> response) {
                        //接收Response将其转换为相应的数据返回值对象
                        Map map = response.body();
                        // A missing status gives 0, and a missing msg falls back to the failure
                        // text.
                        int status =  MapUtils.getInteger(map, "status", 0);
                        String msg =  MapUtils.getString(map, "msg","获取验证码失败");

                        if(status == 200){
                            // The countdown keeps running after success, so the button stays
                            // disabled until it ends.
                            RDToast.toast(getContext(),"获取验证码成功");
                        }else{
                            hideProgressHUD();
                            RDToast.toast(getContext(),msg);
                        }

                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {
                        // The failure text is prefixed to the exception message, and the countdown
                        // is not stopped.
                        RDToast.toast(getContext(),"获取验证码失败"+e.getMessage());
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
    private void resetPassword(String mobile,String code,String newPassword){
        // The HUD shown here is dismissed in onFinish, and it is also hidden early on a non-200
        // status.
        showProgressHUD();
        RDRetrofitClient.client().create(CCUserEntity.CCUserService.class).pswForget(mobile,mobile,code,newPassword,appType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> response) {
                        //接收Response将其转换为相应的数据返回值对象
                        Map map = response.body();
                        int status =  MapUtils.getInteger(map, "status", 0);
                        // The default message depends on the status: 200 without a msg shows
                        // "更新成功", and any other status without a msg shows "更新失败".
                        String msg =  MapUtils.getString(map, "msg", status == 200 ? "更新成功" : "更新失败");

                        if(status == 200){
                            RDToast.toast(getContext(),msg);
                            // The activity stack is cleared first, then the login screen is
                            // started from this activity with CCConstants.mainClassPath as the
                            // "classPath" extra.
                            RDActivityStackManager.shareInstance().popAllActivity();
                            Intent intent = new Intent(CCResetPasswordActivity.this, CCLoginActivity.class);
                            intent.putExtra("classPath", CCConstants.mainClassPath);
                            startActivity(intent);
                        }else{
                            // A non-200 status keeps the user on this screen with the entered
                            // values intact and shows the message.
                            hideProgressHUD();
                            RDToast.toast(getContext(),msg);
                        }

                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {
                        // The failure text is prefixed to the exception message. The form is left
                        // as entered so the user can retry.
                        RDToast.toast(getContext(),"更新失败"+e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        hideProgressHUD();
                    }
                });
    }


}
