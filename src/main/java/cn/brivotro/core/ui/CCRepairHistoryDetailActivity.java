/*
 * Shows the details of one repair order. getIntent reads the "pkey" extra and calls getDetailData.
 * Its response fills the header text fields and adds one inflated row for each repair project and
 * each part. initContentViews binds every view and shows or hides the price-related columns
 * according to the stored user's isShowRepairPrice flag. The two row builders check the same flag.
 * The response handler writes into views and reads userEntity, so both must be set by
 * initContentViews before a response is handled.
 */
package cn.brivotro.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.core.entity.repairHistory.CCRepairHistoryEntity;
import cn.brivotro.core.entity.repairHistory.CCRepairPartEntity;
import cn.brivotro.core.entity.repairHistory.CCRepairProjectEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.base.mvp.IRDView;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

import retrofit2.Response;

/**
 * Implements IRDView so the base class's progress HUD and context helpers can be used from the
 * network callbacks.
 */
public class CCRepairHistoryDetailActivity extends RLBaseActivity implements IRDView {
    private RelativeLayout returnLayout;
    private ImageView titleNameImg,rightIcon;
    private TextView entrustNumText,repairDataText,settlementDataText,mileageText,adviserName;

    private TextView totalAmountText,amountText,allWorkHoursCost,allTotalSum;
    private LinearLayout priceLayout,allRepairProjectPrise,allRepairPartPrise,addRepairProjectLayout,
            addRepairPartLayout;
    /**
     * Loaded once in initContentViews and dereferenced by both row builders, so a stored user must
     * exist before any row is built.
     */
    private CCUserEntity userEntity;
    private String groupID = "";
    /**
     * Each response clears and refills these two lists in step with the rows added to the layouts,
     * so list position i matches child view i.
     */
    private List<CCRepairProjectEntity> repairProjectList = new ArrayList<>();
    private List<CCRepairPartEntity> repairPartList = new ArrayList<>();

    private TextView workHoursTitle,workHoursCostTitle,uniPriceTitle,totalSumTitle;


    @Override
    public int getLayoutId() {
        return R.layout.activity_repair_history_detail;
    }

    @Override
    protected void getIntent(Intent intent) {
         // The "pkey" string extra is the only input needed to load the order.
         getDetailData(intent.getStringExtra("pkey"));
    }

    private void getDetailData(String pkey){
        // The HUD shown here is dismissed in onFinish of the same subscription.
        showProgressHUD();
        // The request runs on a new thread and the callbacks are delivered on the main thread,
        // because every callback touches views.
        RDRetrofitClient.client().create(CCRepairHistoryEntity.CCRepairHistoryService.class).queryOrderInfoList(pkey)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> response) {
                        Map map = response.body();
                        // MapUtils returns the default when the body map or the key is missing, so
                        // a null body gives status 0 and goes to the toast branch with an empty
                        // message.
                        int status =  MapUtils.getInteger(map, "status", 0);
                        String msg =  MapUtils.getString(map, "msg","");

                        if(status == 200){
                            // If "data" is absent, dataMap is null. MapUtils then returns the
                            // given defaults for every field, and both list blocks are skipped.
                            Map dataMap =  (Map) MapUtils.getObject(map, "data");
                            entrustNumText.setText(MapUtils.getString(dataMap, "vbillNO",""));
                            repairDataText.setText(MapUtils.getString(dataMap, "DEnter",""));
                            settlementDataText.setText(MapUtils.getString(dataMap, "DLastSettlement",""));
                            // A unit suffix is appended: for example nmileage 12000 shows
                            // "12000公里", and a missing value shows "0公里".
                            mileageText.setText(MapUtils.getString(dataMap, "nmileage","0")+"公里");
                            adviserName.setText(MapUtils.getString(dataMap, "nsvcadviserIDName",""));
                            // Both amounts get the "元" suffix and fall back to "0" when missing.
                            totalAmountText.setText(MapUtils.getString(dataMap, "nsumAmt","0")+"元");
                            amountText.setText(MapUtils.getString(dataMap, "nobtainThis","0")+"元");
                            allWorkHoursCost.setText(MapUtils.getString(dataMap, "allNManhaurFee",""));

                            // Old rows and entities are cleared first, so a second load replaces
                            // the project list instead of appending to it.
                            addRepairProjectLayout.removeAllViews();
                            repairProjectList.clear();
                            if (MapUtils.getObject(dataMap, "projectList")!=null){
                                // Every element must be a Map, because each one is cast before it
                                // is converted into an entity.
                                List projectArray = (List) MapUtils.getObject(dataMap, "projectList");
                                for (int i = 0; i<projectArray.size(); i++) {
                                    Map projectMap =  (Map) projectArray.get(i);
                                    CCRepairProjectEntity repairProjectEntity = CCRepairProjectEntity.mapToObject(projectMap,CCRepairProjectEntity.class);
                                    repairProjectList.add(repairProjectEntity);
                                    // The index and total count are passed so the row builder can
                                    // tell whether this is the last row.
                                    addRepairProjectLayout.addView(addRepairProjectView(repairProjectEntity,i,projectArray.size()));
                                }
                            }

                            // The part grand total is shown even when "bjList" is missing.
                            allTotalSum.setText(MapUtils.getString(dataMap, "allBjNManhaurFee",""));

                            // Part rows are cleared and rebuilt in the same way as the project
                            // rows.
                            addRepairPartLayout.removeAllViews();
                            repairPartList.clear();
                            if (MapUtils.getObject(dataMap, "bjList")!=null){
                                List partArray = (List) MapUtils.getObject(dataMap, "bjList");
                                for (int i = 0; i<partArray.size(); i++) {
                                    Map partMap =  (Map) partArray.get(i);
                                    CCRepairPartEntity repairPartEntity = CCRepairPartEntity.mapToObject(partMap,CCRepairPartEntity.class);
                                    repairPartList.add(repairPartEntity);
                                    addRepairPartLayout.addView(addRepairPartView(repairPartEntity,i,partArray.size()));
                                }
                            }

                        }else{
                            // A non-200 status leaves every field unchanged and shows only the
                            // server's msg, which may be empty.
                            RDToast.toast(getContext(),msg);
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {
                        // A transport or parse failure shows the error message and leaves the
                        // views unchanged.
                        RDToast.toast(getContext(),e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        hideProgressHUD();
                    }
                });
    }

    @Override
    protected void initContentViews(Bundle savedInstanceState) {
        // The back button, title image and right icon all sit inside the included title view, so
        // they are looked up through it.
        returnLayout = (RelativeLayout) findViewById(R.id.title).findViewById(R.id.returnLayout);
        titleNameImg = (ImageView) findViewById(R.id.title).findViewById(R.id.titleNameImg);
        titleNameImg.setImageDrawable(getResources().getDrawable(R.drawable.repair_history_text));
        rightIcon = (ImageView) findViewById(R.id.title).findViewById(R.id.rightIcon);
        // The right icon is hidden, and its drawable is still set after that.
        rightIcon.setVisibility(View.GONE);
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.omit_icon));

        entrustNumText = (TextView) findViewById(R.id.entrustNumText);
        repairDataText = (TextView) findViewById(R.id.repairDataText);
        settlementDataText = (TextView) findViewById(R.id.settlementDataText);
        mileageText = (TextView) findViewById(R.id.mileageText);
        adviserName = (TextView) findViewById(R.id.adviserName);
        totalAmountText = (TextView) findViewById(R.id.totalAmountText);
        amountText = (TextView) findViewById(R.id.amountText);
        allWorkHoursCost = (TextView) findViewById(R.id.allWorkHoursCost);
        allTotalSum = (TextView) findViewById(R.id.allTotalSum);

        priceLayout = (LinearLayout) findViewById(R.id.priceLayout);
        workHoursTitle = (TextView) findViewById(R.id.workHoursTitle);
        workHoursCostTitle = (TextView) findViewById(R.id.workHoursCostTitle);
        uniPriceTitle = (TextView) findViewById(R.id.uniPriceTitle);
        totalSumTitle = (TextView) findViewById(R.id.totalSumTitle);
        allRepairProjectPrise = (LinearLayout) findViewById(R.id.allRepairProjectPrise);
        allRepairPartPrise = (LinearLayout) findViewById(R.id.allRepairPartPrise);

        addRepairProjectLayout =  (LinearLayout) findViewById(R.id.addRepairProjectLayout);
        addRepairPartLayout = (LinearLayout) findViewById(R.id.addRepairPartLayout);

        // The stored user is read with a null default. The next line dereferences it, so this
        // screen needs a logged-in user.
        userEntity = RDSharedData.getUserInfo(CCUserEntity.class,null);
        // When prices are not shown, the summary block, the four column headers and both per-list
        // totals are all hidden. Otherwise they are made visible.
        if (!userEntity.isShowRepairPrice()){
            priceLayout.setVisibility(View.GONE);
            workHoursTitle.setVisibility(View.GONE);
            workHoursCostTitle.setVisibility(View.GONE);
            uniPriceTitle.setVisibility(View.GONE);
            totalSumTitle.setVisibility(View.GONE);
            allRepairProjectPrise.setVisibility(View.GONE);
            allRepairPartPrise.setVisibility(View.GONE);
        }else{
            priceLayout.setVisibility(View.VISIBLE);
            workHoursTitle.setVisibility(View.VISIBLE);
            workHoursCostTitle.setVisibility(View.VISIBLE);
            uniPriceTitle.setVisibility(View.VISIBLE);
            totalSumTitle.setVisibility(View.VISIBLE);
            allRepairProjectPrise.setVisibility(View.VISIBLE);
            allRepairPartPrise.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Builds one project row. It is inflated without a parent, so explicit full-width, wrap-height
     * LayoutParams are attached before the row is added to the LinearLayout.
     */
    private View addRepairProjectView(CCRepairProjectEntity repairProjectEntity, int index, int count){
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View projectView = LayoutInflater.from(this).inflate(R.layout.view_repair_project,null);
        TextView projectName = (TextView) projectView.findViewById(R.id.projectName);
        projectName.setText(repairProjectEntity.getVitemName());
        TextView workHours = (TextView) projectView.findViewById(R.id.workHours);
        workHours.setText(repairProjectEntity.getNmanhaur());
        TextView workHoursCost = (TextView) projectView.findViewById(R.id.workHoursCost);
        workHoursCost.setText(repairProjectEntity.getNmanhaurFee());
        View line = projectView.findViewById(R.id.line);

        if (userEntity.isShowRepairPrice()){
            workHours.setVisibility(View.VISIBLE);
            workHoursCost.setVisibility(View.VISIBLE);
        }else{
            workHours.setVisibility(View.GONE);
            workHoursCost.setVisibility(View.GONE);
            // With prices hidden, only the last row loses its divider. For example, with count 3
            // only index 2 hides its line. With prices shown, every divider stays.
            if (index == count - 1) {
                line.setVisibility(View.GONE);
            }
        }

        projectView.setLayoutParams(linearParams);
        projectView.requestLayout();
        return projectView;
    }

    /**
     * Builds one part row with name, unit price, quantity and total, and sizes it in the same way
     * as a project row.
     */
    private View addRepairPartView(CCRepairPartEntity repairPartEntity, int index, int count){
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View partView = LayoutInflater.from(this).inflate(R.layout.view_repair_part,null);
        TextView partName = (TextView) partView.findViewById(R.id.partName);
        partName.setText(repairPartEntity.getVspaName());
        TextView uniPrice = (TextView) partView.findViewById(R.id.uniPrice);
        uniPrice.setText(repairPartEntity.getNamt());
        TextView itemNum = (TextView) partView.findViewById(R.id.num);
        itemNum.setText(repairPartEntity.getNqty());
        TextView totalSum = (TextView) partView.findViewById(R.id.totalSum);
        totalSum.setText(repairPartEntity.getBjNsumant());
        View line = partView.findViewById(R.id.line);

        // The quantity is always visible. Only the unit price and the total follow the price flag.
        if (userEntity.isShowRepairPrice()){
            uniPrice.setVisibility(View.VISIBLE);
            totalSum.setVisibility(View.VISIBLE);
        }else{
            uniPrice.setVisibility(View.GONE);
            totalSum.setVisibility(View.GONE);
            // With prices hidden, the last part row's divider is hidden, the same rule as for
            // project rows.
            if (index == count - 1) {
                line.setVisibility(View.GONE);
            }
        }
        partView.setLayoutParams(linearParams);
        partView.requestLayout();
        return partView;
    }


    @Override
    protected void initListener() {
        // The title bar's back area returns through onBackPressed.
        returnLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {

    }


}
