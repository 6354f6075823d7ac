/*
 * Splash screen that decides where the app goes on launch. initData prepares a group-list request
 * and checks for a stored user on a worker thread: with none, it waits one second and opens the
 * login screen. With a user, it runs the request, takes the first group's imId, pads startup to
 * about one second, then makes sure the chat client is logged in. After a chat login,
 * hxloginsuccess loads the joined groups on another thread and signals the main-thread handler,
 * which opens the main screen with that group id or falls back to login. Both exits finish this
 * activity.
 */
package cn.brivotro.owner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.DemoHelper;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.entity.CCGroupEntity;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.core.ui.CCLoginActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.RDLog;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.foundationkit.RDPreferenceKit;
import org.garvario.rdp.networkkit.RDRetrofitClient;

import retrofit2.Call;

public class COAppStart extends RLBaseActivity {

    /**
     * Bound to the main looper, so jumpMain and jumpLogin run on the UI thread whichever thread
     * sends the message; what 2 carries the group id in obj, and what 3 means the group load
     * failed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                RDLog.d("AppStart", "环信登录成功,跳转首页");
                jumpMain(msg.obj.toString());
            }
            if (msg.what == 3) {
                jumpLogin();
            }
        }
    };

    @Override
    protected void getIntent(Intent intent) {

    }

    protected void getGroupList() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initContentViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.versionDate)).setText("V" + BuildConfig.VERSION_NAME);
        //Retrofit同步请求
        final Call<Map<String, Object>> call = RDRetrofitClient.client().create(CCGroupEntity.CCGroupService.class).getGroupList(50, 0);

        //使用线程，避免主线程阻塞
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null user skips the request and the chat login entirely and goes to the login
                // screen.
                final CCUserEntity userInfo = RDSharedData.getUserInfo(CCUserEntity.class, null);
                if (userInfo != null) {
                    RDLog.d("AppStart", "登录人不为空");
                    RDLog.d("", "isLoggedIn");
                    //如果登录人不为空
                    long start = System.currentTimeMillis();

                    // Stays empty when the request throws, the status is not 200 or the data array
                    // is empty.
                    String imId = "";
                    try {
                        // A null body reads as status 0; a 200 answer without a data array
                        // leaves imId empty.
                        Map<String, Object> body = call.execute().body();
                        // 执行Call请求
                        if (MapUtils.getInteger(body, "status", 0) == 200) {
                            //200请求
                            JSONArray jsonArray = (JSONArray) MapUtils.getObject(body, "data");
                            // Only the first group's imId is used; the size check keeps get(0) in
                            // range.
                            if (jsonArray != null && jsonArray.size() > 0) {
                                //有数据把imId拿出来
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                imId = jsonObject.getString("imId");
                            }
                        }
                        Log.d("", "");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    long costTime = System.currentTimeMillis() - start;
                    //waite
                    long waitTime = 1000;
                    // Pads the wait to one second from the request start: a 300 ms request sleeps
                    // 700 ms, while a 1200 ms one does not sleep.
                    if (waitTime - costTime > 0) {
                        try {
                            Thread.sleep(waitTime - costTime);
                        } catch (InterruptedException e) {
                        }
                    }

                    //是否已经登录环信
                    if (DemoHelper.getInstance().isLoggedIn()) {
                        // imId is reassigned above, so the anonymous Runnable needs this final
                        // copy to capture it.
                        final String groupId = imId;
                        COAppStart.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hxloginsuccess(groupId);
                            }
                        });
                        RDLog.d("AppStart", "如果登录人不为空,已经登录环信，直接进首页");
                    } else {
                        RDLog.d("AppStart", "如果登录人不为空,未登录环信，走环信登录逻辑");
                        // Stored chat id, defaulting to empty when none was saved.
                        String huanxinid = RDPreferenceKit.getString(COAppStart.this.getContext(), CCConstants.KEY_IMID, "");

                        if (!TextUtils.isEmpty(huanxinid)) {
                            final String groupId = imId;
                            // Every account logs in with the shared default password constant;
                            // success continues like an existing session, and failure returns to
                            // login.
                            EMClient.getInstance().login(huanxinid, CCConstants.KEY_DEFAULT_HUANXIN_PASSWORD, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    COAppStart.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hxloginsuccess(groupId);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String message) {
                                    COAppStart.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //环信登录失败，直接跳转登录
                                            RDLog.d("AppStart", "环信登录失败,跳转登录");

                                            jumpLogin();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }
                            });
                        } else {
                            //环信账号没有，直接跳转首页
                            jumpMain(imId);
                            RDLog.d("AppStart", "环信账号没存");
                        }
                    }
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    RDLog.d(COAppStart.this, "登录人为空跳转登录");
                    jumpLogin();
                }
            }
        }).start();

    }

    /**
     * Runs on a new thread because fetching the joined groups blocks; the result reaches the UI
     * only through handler messages 2 and 3.
     */
    private void hxloginsuccess(final String groupId) {
        // 登录成功，加载群组后跳转首页
        new Thread() {

            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();//需异步执行
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = groupId;
                    COAppStart.this.handler.sendMessage(msg);

                } catch (HyphenateException e) {
                    e.printStackTrace();
                    COAppStart.this.handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    private void jumpMain(String groupId) {
        Intent intent = new Intent(this, MainActivity.class);
        // The group id goes to the main screen as the groupId extra, and it can be empty.
        intent.putExtra("groupId", groupId);
        startActivity(intent);
        // finish() drops the splash from the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }

    private void jumpLogin() {
        Intent intent = new Intent(this, CCLoginActivity.class);
        // Hands the login screen the main screen's class name as the classPath extra.
        intent.putExtra("classPath", MainActivity.class.getName());
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing the splash, and
            // returning true consumes the key.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
