/*
 * Covers the reset-password and change-password screens. Each test builds a screen, types into its
 * three fields and taps submit, then reads toasts, the started intent and the fake backend's user
 * record. submit() does the typing for both screens, taking field id arrays in screen order, and
 * reset() and change() fix those arrays. A successful reset or change ends on the login screen
 * aimed at the main class path, which assertOpensLogin checks.
 */
package cn.brivotro.core.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.entity.CCUserEntity;

import com.alibaba.fastjson.JSONArray;
import com.hyphenate.chat.EMClient;

import java.time.Duration;

import org.garvario.rdp.core.base.RDBaseActivity;
import org.garvario.rdp.core.manager.RDSharedData;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestBase {

    /** Opens the screen, fills the fields in order and taps the button. */
    private static <T extends RDBaseActivity> T submit(Class<T> screen, int button, int[] fields, String... values) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(button).performClick();
        return activity;
    }

    private static CCResetPasswordActivity reset(String... values) {
        return submit(CCResetPasswordActivity.class, R.id.confirmLayout,
                new int[]{R.id.accountEditText, R.id.codeEditText, R.id.passwordEditText}, values);
    }

    private static CCChangePasswordActivity change(String... values) {
        return submit(CCChangePasswordActivity.class, R.id.submitLayout,
                new int[]{R.id.oldPsw, R.id.newPsw, R.id.confirmPsw}, values);
    }

    /** Waits for the screen the activity starts and checks it is login, on to the main screen. */
    private static void assertOpensLogin(final RDBaseActivity activity) throws Exception {
        // The next screen starts after an asynchronous backend reply, so the test polls with peek,
        // which leaves the intent queued for the get that follows.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent carries the main screen's class path in its classPath extra.
        assertEquals(CCConstants.mainClassPath, next.getStringExtra("classPath"));
    }

    @Test
    public void smsCodeResetsThePassword() throws Exception {
        CCResetPasswordActivity activity = reset(OWNER, "", "");
        TextView getCode = activity.findViewById(R.id.getCodeTextView);
        getCode.performClick();
        // The code button disables itself at once on the click, before the backend answers.
        assertFalse(getCode.isEnabled());
        final JSONArray codes = backend.table("codes");
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the countdown starts at 60 seconds, and the backend's codes table holds
        // exactly the one code sent.
        assertEquals("剩余60s", getCode.getText().toString());
        assertEquals(1, codes.size());
        // Advancing the main looper clock by 60 seconds runs the whole countdown, after which the
        // button is enabled again with its retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("点击重新获取", getCode.getText().toString());

        // A fresh screen is built for the second submission, using the code read from the backend
        // table and a new password.
        activity = reset(OWNER, codes.getJSONObject(0).getString("code"), "654321");
        assertOpensLogin(activity);
        assertEquals("654321", backend.findUser(OWNER).getString("password"));
    }

    @Test
    public void resetChecksAccountCodeAndPasswordInOrderAndTheCode() throws Exception {
        // Empty fields are reported one at a time in field order, and synchronously, so each toast
        // is read right after the click.
        reset("", "1", "1");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        reset(OWNER, "", "1");
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        reset(OWNER, "1", "");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        // With every field filled but a wrong code, the backend rejects the request and the
        // password stays 123456.
        reset(OWNER, "1", "654321");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", backend.findUser(OWNER).getString("password"));
    }

    @Test
    public void changePasswordSignsOutAndOpensLogin() throws Exception {
        signIn(OWNER);
        CCChangePasswordActivity activity = change("123456", "abcdef", "abcdef");
        assertOpensLogin(activity);
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", backend.findUser(OWNER).getString("password"));
        // After a successful change the stored profile is cleared and the chat client is signed
        // out.
        assertNull(RDSharedData.getUserInfo(CCUserEntity.class, null));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void changeNeedsEveryFieldTheOldPasswordAndAMatchingConfirmation() throws Exception {
        signIn(OWNER);
        change("", "a", "a");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        change("123456", "", "a");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        change("123456", "a", "");
        assertEquals("请再次确认新密码", ShadowToast.getTextOfLatestToast());
        // The wrong old password is rejected by the backend, so the test waits for the toast.
        change("wrong", "a", "a");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // This toast also arrives asynchronously, so it is awaited like the backend errors.
        change("123456", "zm2027", "zm2028");
        waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        // None of the failed attempts changed the stored password.
        assertEquals("123456", backend.findUser(OWNER).getString("password"));
    }
}
