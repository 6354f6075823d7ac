/*
 * Lists the repair history returned for a group id taken from the launching intent, and opens the
 * detail screen for a tapped entry. getDataList clears the shared dataList, fetches the records
 * and refills it for the adapter built in initContentViews. When the server message contains
 * "未绑定", it opens GetFrameNumDialog, whose confirm reloads the list. Each status 200 reply also
 * stores its vin, which the next dialog is created with.
 */
package cn.brivotro.core.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.core.entity.repairHistory.CCRepairHistoryEntity;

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
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.foundationkit.utils.RDStringUtils;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

import retrofit2.Response;

/**
 * 维修历史
 */
public class CCRepairHistoryActivity extends RLBaseActivity implements IRDView {
    private RelativeLayout returnLayout;
    private ImageView titleNameImg,rightIcon;
    private RDQuickAdapter quickAdapter;
    /**
     * Backing list of quickAdapter, which holds this same instance. It is cleared and refilled in
     * place and then followed by notifyDataSetChanged.
     */
    private List<CCRepairHistoryEntity> dataList = new ArrayList<>();
    private ListView listView;
    private int page;
    /**
     * Stays empty unless the intent carries a non-blank EXTRA_USER_ID. It is the key for the first
     * load and for the dialog.
     */
    private String groupID = "";
    private GetFrameNumDialog getFrameNumDialog;
    /**
     * Holds the vin from the last status 200 reply and is passed to the next GetFrameNumDialog. It
     * is null until such a reply arrives.
     */
    private String vin;
    private LinearLayout noData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair_history;
    }

    @Override
    protected void getIntent(Intent intent) {
        if (!RDStringUtils.isBlank(intent.getStringExtra("EXTRA_USER_ID"))){
            groupID = intent.getStringExtra("EXTRA_USER_ID");
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void initContentViews(Bundle savedInstanceState) {
        returnLayout = findViewById(R.id.title).findViewById(R.id.returnLayout);
        titleNameImg = findViewById(R.id.title).findViewById(R.id.titleNameImg);
        titleNameImg.setImageDrawable(getResources().getDrawable(R.drawable.repair_history_text));
        rightIcon = findViewById(R.id.title).findViewById(R.id.rightIcon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.repair_edit_icon));
        //暂无数据
        noData = findViewById(R.id.noData);
        // The empty view is shown until a load returns entries, so the screen starts in its empty
        // state.
        noData.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.listView);
        quickAdapter = new RDQuickAdapter<CCRepairHistoryEntity>(this, R.layout.adapter_repair_history_item, dataList){
            @Override
            protected void convert(final RDQuickViewHolder holder, CCRepairHistoryEntity entity, int position) {
                RelativeLayout repairHistoryItemLayout = holder.getView(R.id.item);
                TextView entrustNumText = holder.getView(R.id.entrustNumText);
                entrustNumText.setText(entity.getVbillNO());
                TextView repairDataText = holder.getView(R.id.repairDataText);
                repairDataText.setText(entity.getDEnter());
                TextView settlementDataText = holder.getView(R.id.settlementDataText);
                settlementDataText.setText(entity.getDLastSettlement());
                TextView adviserName = holder.getView(R.id.adviserName);
                adviserName.setText(entity.getNsvcadviserIDName());
                TextView amountText = holder.getView(R.id.amountText);
                amountText.setText(entity.getNsumAmt());
                // The user record is read for every row. When a record exists and
                // isShowRepairPrice is false, the row's price layout is hidden; without a stored
                // record the price stays as the layout defines it.
                CCUserEntity userEntity = RDSharedData.getUserInfo(CCUserEntity.class,null);
                if (userEntity != null){
                    if (!userEntity.isShowRepairPrice()){
                        holder.getView(R.id.priceLayout).setVisibility(View.GONE);
                    }
                }
            }
        };
        listView.setAdapter(quickAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(CCRepairHistoryActivity.this,CCRepairHistoryDetailActivity.class);
                // The tapped position indexes dataList directly, which matches the rows because
                // the adapter draws from the same list.
                intent.putExtra("pkey",dataList.get(i).getPkey());
                startActivity(intent);
            }
        });
        // The first load runs here, after the adapter exists, because getDataList notifies it at
        // once.
        getDataList(groupID);
    }

    private void showDialog(){
        // The dialog is built with groupID and the vin from the last successful load.
        getFrameNumDialog = new GetFrameNumDialog(this,R.style.DialogTheme,groupID,vin);
        Window dialogWindow = getFrameNumDialog.getWindow();
        // Zero decor padding plus a MATCH_PARENT width lets the dialog span the full screen width,
        // while its height follows its content.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        getFrameNumDialog.setOnCloseOnclickListener(new GetFrameNumDialog.onCloseOnclickListener() {
            @Override
            public void onClose() {
                getFrameNumDialog.dismiss();
            }
        });
        getFrameNumDialog.setOnConfirmOnclickListener(new GetFrameNumDialog.onConfirmOnclickListener() {
            @Override
            public void confirm(String frameNum,String groupId) {
                // Reloads the group's list, now that the dialog has bound the entered frame
                // number; the frame number argument is unused.
                getDataList(groupId);
                getFrameNumDialog.dismiss();
            }
        });
        getFrameNumDialog.show();
    }

    @Override
    protected void initData() {

    }

    private void getDataList(String vin){
        // Clearing before the request means a failed call leaves an empty list.
        dataList.clear();
        // Notifying right away empties the visible rows before the reply arrives.
        quickAdapter.notifyDataSetChanged();
        showProgressHUD();
        RDRetrofitClient.client()
                .create(CCRepairHistoryEntity.CCRepairHistoryService.class)
                .queryInfoList(vin)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> result) {
                        Map resultMap = result.body();
                        // A missing status reads as the default 0.
                        int status = MapUtils.getInteger(resultMap,"status",0);
                        String message = MapUtils.getString(resultMap,"msg","");
                        if (status == 200){
                            // The payload is read as a map holding vin and infoList.
                            Map data = (Map) MapUtils.getObject(resultMap,"data");
                            CCRepairHistoryActivity.this.vin = MapUtils.getString(data,"vin","");
                            List infoList = (List) MapUtils.getObject(data,"infoList");
                            // An empty infoList shows the no-data view and a toast. A non-empty
                            // one is converted and appended to the cleared dataList.
                            if (infoList.size() != 0) {
                                noData.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                List<CCRepairHistoryEntity> entityList = new ArrayList<>();
                                for (int i = 0; i < infoList.size(); i++) {
                                    // Each raw map entry becomes an entity through reflection.
                                    CCRepairHistoryEntity entity = CCRepairHistoryEntity.mapToObject((Map) infoList.get(i), CCRepairHistoryEntity.class);
                                    entityList.add(entity);
                                }
                                dataList.addAll(entityList);
                                quickAdapter.notifyDataSetChanged();
                            }else {
                                noData.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                RDToast.toast(getContext(),"暂无数据");
                            }
                        }else {
                            // Any reply with a status other than 200 shows the empty state and the
                            // message. One whose message contains "未绑定" also opens the frame
                            // number dialog.
                            if (message.contains("未绑定")){
                                showDialog();
                            }
                            noData.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            RDToast.toast(getContext(),message);
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable responeThrowable) {
                        // On failure only the error message is shown. dataList stays empty because
                        // it was cleared before the request.
                        RDToast.toast(getContext(),responeThrowable.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Hides the progress HUD shown before the request.
                        hideProgressHUD();
                    }
                });
    }


    @Override
    protected void initListener() {
        returnLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                CCRepairHistoryActivity.this.onBackPressed();
            }
        });
        // The edit icon opens the frame number dialog on demand, with the same confirm path that
        // reloads the list.
        rightIcon.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                showDialog();
            }
        });
    }

}
