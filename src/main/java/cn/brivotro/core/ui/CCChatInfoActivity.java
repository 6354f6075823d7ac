/*
 * Shows a chat's info screen: the team-member list, the car owner's own header, and account
 * actions. The layout changes with the static CCConstants.isOwner flag and with the stored user
 * record. initData loads the group members over the network and fills the shared dataList that the
 * list adapter draws. The owner entry is taken out of that list and shown in the header instead.
 * Owners also get their profile re-fetched, a local broadcast that reloads the avatar, and the
 * repair-history row re-synced with the fresh data.
 */
package cn.brivotro.core.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.entity.CCGroupMemberInfoEntity;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.core.utils.GlideCacheUtil;
import cn.brivotro.core.utils.SystemSettingUtil;
import cn.brivotro.core.utils.runtimepermissions.PermissionsManager;
import cn.brivotro.core.utils.runtimepermissions.PermissionsResultAction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.base.adapter.listview.RDQuickAdapter;
import org.garvario.rdp.core.base.adapter.listview.RDQuickViewHolder;
import org.garvario.rdp.core.base.mvp.IRDView;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.core.ui.RDAlert;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.foundationkit.manager.RDDateManager;
import org.garvario.rdp.foundationkit.utils.RDStringUtils;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

import retrofit2.Response;

public class CCChatInfoActivity extends RLBaseActivity implements IRDView{

    private LinearLayout logout, changePsw, changeImage, msgClean, workOrderInfo;
    private RelativeLayout returnLayout, clearcacheLayout;
    private TextView ownerName, ownerPhone, cacheTextView, teamName, moreText;
    private ImageView changeImageView,  rightIcon, titleNameImg;
    /**
     * Owner and keeper sections are shown or hidden as a group in initContentViews, depending on
     * the role flag and the stored user type.
     */
    private LinearLayout ownerLayout, keeperLayout, ownerOperationLayout, moreLayout;//keeperLayout 客服员布局，ownerLayout 车主布局，ownerOperationLayout 修改密码和修改头像的父布局
    private ListView listView;
    private CircleImageView ownerImage;
    private View keeperVisibleView;
    /**
     * Backs quickAdapter; getGroupMember appends to it and takes owner entries out before
     * notifyDataSetChanged, so the adapter only ever shows non-owner members.
     */
    private List<CCGroupMemberInfoEntity> dataList = new ArrayList<CCGroupMemberInfoEntity>();
    private RDQuickAdapter quickAdapter;
    /**
     * Last member whose function name is blank or equals the owner label in the latest
     * getGroupMember response; it fills the header views, not the list.
     */
    private CCGroupMemberInfoEntity carOwner;
    /**
     * Stays empty unless the launching intent carries a non-blank EXTRA_USER_ID; it is passed on
     * as the group id and to the repair-history and work-order screens.
     */
    private String groupID = "";
    /**
     * Both receiver fields are set only in the owner branch, so they stay null for keepers;
     * unregisterBroadcastReceiver checks this before unregistering.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Filled in initData from stored user info; the locals named userEntity in initContentViews
     * and getUserInfo hide this field inside those methods.
     */
    private CCUserEntity userEntity;
    /**
     * Android requires CALL_PHONE for ACTION_CALL intents, so every direct-dial path checks or
     * requests this array first.
     */
    private String [] permissions = new String[]{Manifest.permission.CALL_PHONE};
    private String classPathToMain;//登录界面的类名
    private String classPathToWorkOrder; // 工单申请界面的类名
    private LinearLayout repairHistory; //维修历史
    private View repairHistoryLine;
    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_info;
    }

    @Override
    protected void getIntent(Intent intent) {
        // An absent or blank extra leaves groupID as the empty string rather than null; the two
        // class-path extras are stored as given and may be null.
        if (!RDStringUtils.isBlank(intent.getStringExtra("EXTRA_USER_ID"))) {
            groupID = intent.getStringExtra("EXTRA_USER_ID");
        }
        classPathToMain = intent.getStringExtra("classPathToMain");
        classPathToWorkOrder = intent.getStringExtra("classPathToWorkOrder");

    }

    @Override
    protected void initContentViews(Bundle state) {
        ownerName = (TextView) findViewById(R.id.ownerName);
        ownerPhone = (TextView) findViewById(R.id.ownerPhone);
        ownerImage = (CircleImageView) findViewById(R.id.ownerImage);
        changeImageView = (ImageView) findViewById(R.id.changeImageView);
        keeperVisibleView = findViewById(R.id.keeperVisibleView);
        // The return button, title image and right icon live inside the included title view, so
        // they are looked up from it and not from the activity root.
        returnLayout = findViewById(R.id.title).findViewById(R.id.returnLayout);
        titleNameImg = findViewById(R.id.title).findViewById(R.id.titleNameImg);
        rightIcon = findViewById(R.id.title).findViewById(R.id.rightIcon);
        rightIcon.setVisibility(View.GONE);
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.omit_icon));
        changeImage = (LinearLayout)findViewById(R.id.changeImage);
        workOrderInfo = (LinearLayout) findViewById(R.id.workOrderInfo);
        clearcacheLayout = (RelativeLayout) findViewById(R.id.clearcacheLayout);
        cacheTextView = (TextView) findViewById(R.id.cacheTextView);
        // Shows the current Glide cache size at once; the clear-cache click refreshes this same
        // text.
        cacheTextView.setText(GlideCacheUtil.getInstance().getCacheSize(getContext()));
        changePsw = (LinearLayout)findViewById(R.id.changePsw);
        msgClean = (LinearLayout) findViewById(R.id.msgClean);
        logout = (LinearLayout) findViewById(R.id.logout);
        ownerLayout = (LinearLayout) findViewById(R.id.ownerLayout);
        keeperLayout = (LinearLayout) findViewById(R.id.keeperLayout);
        teamName = (TextView) findViewById(R.id.teamName);
        ownerOperationLayout = (LinearLayout) findViewById(R.id.ownerOperationLayout);
        listView = (ListView) findViewById(R.id.listView);
        moreText = (TextView) findViewById(R.id.moreText);
        moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
        repairHistory = (LinearLayout) findViewById(R.id.repairHistory);
        repairHistoryLine = findViewById(R.id.repairHistoryLine);
        // 团队成员列表
        quickAdapter = new RDQuickAdapter<CCGroupMemberInfoEntity>(this, R.layout.adapter_chat_info_item, dataList) {
            @Override
            protected void convert(RDQuickViewHolder helper, final CCGroupMemberInfoEntity item, int position) {
                LinearLayout layout = (LinearLayout) helper.getView(R.id.item);
                TextView name = (TextView) helper.getView(R.id.name);

                name.setText(item.getName());
                LinearLayout phone = (LinearLayout) helper.getView(R.id.phone);
                phone.setOnClickListener(new RDOnClickNoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        //拨打电话
                        final String phoneNumber = item.getNumber();
                        // An empty number only shows a toast. A non-empty one goes to the
                        // confirmation dialog at once if CALL_PHONE is granted. Otherwise it asks
                        // for the permission, and a denial opens the settings prompt.
                        if(phoneNumber.equals("")){
                            Toast.makeText(mContext, "缺少联系电话", Toast.LENGTH_LONG).show();
                        }else{
                            if (PermissionsManager.getInstance().hasAllPermissions(CCChatInfoActivity.this, permissions)) {
                                callMobile(item, phoneNumber);
                            } else {
                                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CCChatInfoActivity.this, permissions, new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        callMobile(item, phoneNumber);
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        openSetting();
                                    }
                                });
                            }

                        }
                    }
                });
                TextView position_textview = (TextView) helper.getView(R.id.position);
                // A blank (after trim) function name is shown as the owner label, which is the
                // same test getGroupMember uses to pull the owner out of the list.
                if (TextUtils.isEmpty(item.getFunctionName().trim())) {
                    position_textview.setText("车主");
                } else {
                    position_textview.setText(item.getFunctionName());
                }

                View line = helper.getView(R.id.line);
                // With 3 rows, positions 0 and 1 show their divider and position 2 hides it, so
                // the list has no line under its last item.
                if(position == dataList.size() - 1){
                    line.setVisibility(View.GONE);
                }else{
                    line.setVisibility(View.VISIBLE);
                }
            }
        };
        listView.setAdapter(quickAdapter);
        // Owner path: register the avatar-change receiver, re-fetch the profile, and show the
        // personal header, password and avatar actions, cache clearing, more services and version
        // text; the keeper-only divider is hidden.
        if(CCConstants.isOwner){
            registerBroadcastReceiver(); // 注册头像更改广播
            getUserInfo();              // 获取用户信息

            titleNameImg.setImageDrawable(getResources().getDrawable(R.drawable.my_chat_info_text));
            ownerLayout.setVisibility(View.VISIBLE);
            keeperLayout.setVisibility(View.GONE);
            ownerOperationLayout.setVisibility(View.VISIBLE);  //显示修改密码、修改头像布局
            clearcacheLayout.setVisibility(View.VISIBLE); //清除缓存在 我的界面显示
            keeperVisibleView.setVisibility(View.GONE);
            changeImageView.setVisibility(View.VISIBLE);
            ownerImage.setClickable(true);
            teamName.setText("我的客服团队");
            moreText.setVisibility(View.VISIBLE);  //更多服务
            moreLayout.setVisibility(View.VISIBLE);

            TextView version = (TextView)findViewById(R.id.versionTextView);
            version.setText("V" + CCConstants.OwnerVersion);

        }else{
            // Keeper path: hide the owner header and personal actions, and make the avatar
            // non-clickable. What else shows depends on the stored user type.
            titleNameImg.setImageDrawable(getResources().getDrawable(R.drawable.chat_info_text));
            keeperVisibleView.setVisibility(View.VISIBLE);
            ownerLayout.setVisibility(View.GONE);
            ownerOperationLayout.setVisibility(View.GONE);   //隐藏修改密码、修改头像布局
            changeImageView.setVisibility(View.GONE);
            ownerImage.setClickable(false);
            teamName.setText("客服团队");

            CCUserEntity userEntity = RDSharedData.getUserInfo(CCUserEntity.class, new CCUserEntity());
            // A stored user type of 1 shows the team list and the more-services section; any other
            // type hides all three views.
            if(userEntity.getUserType() == 1){
                keeperLayout.setVisibility(View.VISIBLE);  //客服员显示客服团队列表
                moreText.setVisibility(View.VISIBLE);  //更多服务
                moreLayout.setVisibility(View.VISIBLE);

            }else{
                keeperLayout.setVisibility(View.GONE);
                moreText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
        }

        // First pass on the repair-history row uses the stored flag; for owners, getUserInfo sets
        // it again once the fresh profile arrives.
        CCUserEntity userEntity = RDSharedData.getUserInfo(CCUserEntity.class, new CCUserEntity());
        boolean showRepair = userEntity.isShowRepair();
        if(showRepair){
            repairHistory.setVisibility(View.VISIBLE);
            repairHistoryLine.setVisibility(View.VISIBLE);
        }else {
            repairHistory.setVisibility(View.GONE);
            repairHistoryLine.setVisibility(View.GONE);
        }
    }

    private void registerBroadcastReceiver() {

        // Listens on the app-local broadcast bus for the avatar-changed action and reloads the
        // header picture from the stored user record.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_head_changed");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("action_head_changed")) {
                    // 获取到通知，重新加载头像
                    Log.d("", "head changed");
                    // Only owners reload; the picture comes from stored user info, so whoever
                    // sends the broadcast is expected to save the new image there first.
                    if (CCConstants.isOwner) {
                        CCUserEntity ccUserEntity = RDSharedData.getUserInfo(CCUserEntity.class, new CCUserEntity());
                        loadUserHead(ccUserEntity.getImage(), ccUserEntity.getSex());
                    }
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    // 解注册头像更改广播
    private void unregisterBroadcastReceiver() {
        if (broadcastManager != null && broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the local manager no longer holds this receiver,
        // which would otherwise keep calling loadUserHead on a dead activity.
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * Asks for confirmation with the member's name; on confirm it starts ACTION_CALL to a tel: URI
     * built from phoneNumber, and cancel does nothing. Callers must already hold CALL_PHONE.
     */
    private void callMobile(final CCGroupMemberInfoEntity member ,final String phoneNumber){
        RDAlert.showMessage(CCChatInfoActivity.this, "提示", "点击确定立即呼叫" + member.getName(), "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, RDAlert.NO_ICON);
    }
    @Override
    protected void initData() {
        // Starts the member request with whatever groupID getIntent stored, possibly empty. The
        // callbacks write into views, so views must already be bound by initContentViews.
        getGroupMember(groupID);    //获取团队成员，客服员为客服团队信息，车主为客服人员信息
        userEntity = RDSharedData.getUserInfo(CCUserEntity.class, new CCUserEntity());

    }

    @Override
    protected void initListener() {
        // 维修历史
        repairHistory.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Re-reads the stored flag at click time, so a value changed by getUserInfo after
                // the row was first shown is respected.
                boolean showRepair = RDSharedData.getUserInfo(CCUserEntity.class, new CCUserEntity()).isShowRepair();
                if (!showRepair) {
                    RDToast.toast(CCChatInfoActivity.this, "该功能暂未开放，敬请期待");
                    return;
                }
                Intent intent = new Intent(CCChatInfoActivity.this, CCRepairHistoryActivity.class);
                intent.putExtra("EXTRA_USER_ID",groupID);
                startActivity(intent);
            }
        });

        returnLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Uses the normal back path so any result set earlier still goes back to the
                // caller.
                onBackPressed();
            }
        });
        changeImage.setOnClickListener(new RDOnClickNoDoubleListener() {   // 客服员查看图片
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(CCChatInfoActivity.this, CCLookPictureActivity.class);
                startActivity(intent);
            }
        });
        changeImageView.setOnClickListener(new RDOnClickNoDoubleListener() {  //车主查看图片
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(CCChatInfoActivity.this, CCLookPictureActivity.class);
                startActivity(intent);
            }
        });
        // setOnClickListener marks a view clickable, undoing the keeper setup's
        // setClickable(false) if that ran first; this isOwner check is what stops a keeper's tap
        // from opening the picture.
        ownerImage.setOnClickListener(new RDOnClickNoDoubleListener() {   //车主查看个人信息时，点击头像查看大图
            @Override
            protected void onNoDoubleClick(View view) {
                if(CCConstants.isOwner){
                    Intent intent = new Intent(CCChatInfoActivity.this, CCLookPictureActivity.class);
                    startActivity(intent);
                }
            }
        });
        changePsw.setOnClickListener(new RDOnClickNoDoubleListener() { //   修改密码
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(CCChatInfoActivity.this,CCChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        workOrderInfo.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The target activity is loaded by name from the launching intent. An empty name
                // makes the click do nothing. A name that does not resolve only prints a stack
                // trace, and no screen opens.
                if (!TextUtils.isEmpty(classPathToWorkOrder)) {
                    try {
                        Class workOrderClass = Class.forName(classPathToWorkOrder);
                        Intent i = new Intent(CCChatInfoActivity.this, workOrderClass);
                        i.putExtra("EXTRA_USER_ID",groupID);
                        startActivity(i);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The two placeholder entries get handlers only for owners; for keepers their parent
        // section is hidden anyway.
        if (CCConstants.isOwner) {
            findViewById(R.id.guzhiLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RDToast.toast(getContext(), "敬请期待");
                }
            });
            findViewById(R.id.weizhangLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RDToast.toast(getContext(), "敬请期待");
                }
            });
        }

        msgClean.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Ends this screen with RESULT_OK and an empty intent, so what the clear action
                // does is left to whichever activity started this one for a result.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        logout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Signs out of the chat SDK first. Only on success is the stored user cleared by
                // saving null and the login screen opened, with classPathToMain passed on as its
                // classPath extra.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // 清除用户登录信息
                        RDSharedData.saveUserInfo(null, true);

                        // 跳转到登录界面
                        Intent intent = new Intent(CCChatInfoActivity.this, CCLoginActivity.class);
                        intent.putExtra("classPath",classPathToMain);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, final String error) {
                        // runOnUiThread makes the error toast run on the main thread, whichever
                        // thread delivers the SDK callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RDToast.toast(getContext(), error);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        });
        clearcacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the Glide caches, then reads the size again so the label shows the new
                // total straight away.
                GlideCacheUtil.getInstance().clearImageAllCache(getContext());
                cacheTextView.setText(GlideCacheUtil.getInstance().getCacheSize(getContext()));
                RDToast.toast(getContext(), "清除缓存成功");
            }
        });
        ownerPhone.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Only keepers can dial the owner from the header. Unlike list rows, this dials
                // the displayed number directly with no confirmation dialog once CALL_PHONE is
                // granted. An empty label only shows a toast.
                if(!CCConstants.isOwner) {
                    //拨打电话
                    if (ownerPhone.getText().toString().equals("")) {
                        Toast.makeText(CCChatInfoActivity.this, "缺少联系电话", Toast.LENGTH_LONG).show();
                    } else {
                        if (PermissionsManager.getInstance().hasAllPermissions(CCChatInfoActivity.this, permissions)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + ownerPhone.getText().toString()));
                            startActivity(intent);
                        } else {
                            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CCChatInfoActivity.this, permissions, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + ownerPhone.getText().toString()));
                                    startActivity(intent);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    openSetting();
                                }
                            });
                        }
                    }
                }
            }
        });

    }
    private void openSetting() {
        // Shown when CALL_PHONE is denied; the positive button hands off to SystemSettingUtil to
        // open this app's detail settings page, and cancel just dismisses.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("该功能需要赋予打电话权限，不开启将无法正常工作！").setPositiveButton("开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemSettingUtil.getAppDetailSettingIntent(CCChatInfoActivity.this);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call-permission requests in the click handlers go through PermissionsManager, so the
        // system's grant results are handed back to it here to settle their onGranted or onDenied
        // actions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Fetches members with groupId sent as both request arguments; the request runs on a new
     * thread and results come back on the main thread. The progress HUD shown here is hidden in
     * onFinish.
     */
    private void getGroupMember(String groupId){
        showProgressHUD();// 显示Loading
        RDRetrofitClient.client()
                .create(CCGroupMemberInfoEntity.CCGroupMemberInfoService.class)
                .getGroupMember(groupId, groupId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> response) {
                        Map map = response.body();
                        // A missing status defaults to 0, so only an explicit 200 counts as
                        // success; any other status shows the server message, or a generic failure
                        // text when msg is empty.
                        int status = MapUtils.getInteger(map, "status", 0);
                        String msg = MapUtils.getString(map, "msg", "");
                        if (status == 200) {
                            List<Map<String, Object>> data = (List<Map<String, Object>>) MapUtils.getObject(map, "data");
                            if(data.size() != 0) {
                                List<CCGroupMemberInfoEntity> members = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    Map<String, Object> memberMap = data.get(i);
                                    CCGroupMemberInfoEntity member = CCGroupMemberInfoEntity.mapToObject(memberMap, CCGroupMemberInfoEntity.class);
                                    members.add(member);
                                }
                                // New members are appended, not swapped in, so anything already in
                                // dataList stays ahead of them.
                                dataList.addAll(members);
                                // 车主单独显示，并从团队列表中移除
                                for (int i = 0 ;i < dataList.size(); i++) {
                                    CCGroupMemberInfoEntity ownerInfoEntity = dataList.get(i);
                                    if (TextUtils.isEmpty(ownerInfoEntity.getFunctionName().trim()) || ownerInfoEntity.getFunctionName().trim().equals("车主")) {
                                        carOwner = ownerInfoEntity;
                                        ownerName.setText(carOwner.getName());
                                        ownerPhone.setText(carOwner.getNumber());
                                        loadUserHead(carOwner.getImage(), carOwner.getSex());
                                        // remove(i--) steps back one index so the element that
                                        // slides into slot i is checked next. Example: [owner, B,
                                        // C] removes owner at i=0, i goes to -1 then 0, and B is
                                        // checked. If several match, the last fills the header.
                                        dataList.remove(i--);
                                    }
                                }
                                quickAdapter.notifyDataSetChanged();
                            }else{
                                RDToast.toast(getContext(), "暂无数据");
                            }

                        } else {
                            // This alert path is used for non-200 statuses; transport errors come
                            // to onFailure and only toast.
                            RDAlert.showMessage(getContext(), msg == null || msg.equals("") ? "获取数据失败" : msg);
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable responeThrowable) {
                        RDToast.toast(getContext(), "获取数据失败");
                    }

                    @Override
                    public void onFinish() {
                        hideProgressHUD();
                    }
                });
    }


    //  加载用户头像
    private void loadUserHead(String url, String sex) {
        // A sex value of "2" picks the woman default avatar; any other value, null or empty uses
        // the general default. The chosen image serves as both placeholder and error image.
        int imgId = R.drawable.default_image;
        if (sex != null && !TextUtils.isEmpty(sex) && sex.equals("2")) {
            imgId = R.drawable.default_avatar_woman;
        }

        // Glide.with on a finishing or destroyed activity is not allowed, and a late network
        // callback can arrive then, so loading is skipped in that state.
        if (!isDestroy(this)) {
            RequestOptions requestOptions =
                    new RequestOptions()
                            .circleCrop()
                            .placeholder(imgId)
                            .signature(new ObjectKey(RDDateManager.nowYMD_String()))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(imgId);
            Glide.with(this)
                   .load(url)
                   .apply(requestOptions)
                   .into(ownerImage);
        }
    }

    /**
     * A null activity counts as destroyed. isDestroyed exists only from API 17 (JELLY_BEAN_MR1),
     * so older devices rely on isFinishing alone.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    //获取用户基本信息
    private void getUserInfo() {
        // Uses the token from the stored user record; the fresh profile below is given this same
        // token again before being saved.
        final String token = RDSharedData.getUserInfo(CCUserEntity.class, new CCUserEntity()).getTooken();
        RDRetrofitClient.client()
                .create(CCUserEntity.CCUserService.class)
                .getUserInfoByToken(token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> response) {
                        Map map = response.body();
                        Integer statusValue = MapUtils.getInteger(map, "status");
                        // A response without a status toasts a failure and stops before anything
                        // is saved, so the stored user and the repair row keep their old state.
                        if(statusValue == null) {
                            RDToast.toast(getContext(), "请求用户信息失败");
                            return;
                        }
                        int status = statusValue != null ? statusValue.intValue() : 0;
                        String msg = MapUtils.getString(map, "msg", "请求用户信息失败");
                        if (status == 200) {
                            Map<String, Object> data = MapUtils.getMap(map, "data");
                            CCUserEntity userEntity = CCUserEntity.mapToObject(data, CCUserEntity.class);

                            userEntity.setTooken(token);
                            // The repair flags are read from the repairConf map and default to
                            // false when keys or the map are missing; they are copied onto the
                            // entity before saving, so later reads of isShowRepair use them.
                            Map repairConf = (Map)userEntity.getRepairConf();
                            userEntity.setShowRepairPrice(MapUtils.getBoolean(repairConf,"showRepairPrice",false));
                            userEntity.setShowRepair(MapUtils.getBoolean(repairConf,"showRepair",false));
                            //  保存用户信息
                            RDSharedData.saveUserInfo(userEntity, true);
                            if (!userEntity.isShowRepair()){
                                repairHistory.setVisibility(View.GONE);
                                repairHistoryLine.setVisibility(View.GONE);
                            }else {
                                repairHistory.setVisibility(View.VISIBLE);
                                repairHistoryLine.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RDToast.toast(getContext(), msg);
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable responeThrowable) {
                        RDToast.toast(getContext(), "请求用户信息失败");
                    }

                    @Override
                    public void onFinish() {
                        // Hides the HUD even though this request did not show one; getGroupMember,
                        // which runs alongside it, does show one.
                        hideProgressHUD();
                    }
                });
    }
}
