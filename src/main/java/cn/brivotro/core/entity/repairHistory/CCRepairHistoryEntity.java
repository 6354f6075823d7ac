/*
 * Holds one repair order as the list shows it, plus the two form-encoded POST requests for the
 * order list and one order's detail. A listed order's pkey is what queryOrderInfoList takes, which
 * links the list to the detail. Amounts and dates stay strings exactly as the server sends them;
 * nothing here parses them.
 */
package cn.brivotro.core.entity.repairHistory;

import cn.brivotro.core.CCConstants;

import java.util.Map;

import io.reactivex.Observable;
import org.garvario.rdp.core.base.RDBaseEntity;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 维修历史（一张维修工单）. Field names are the server's JSON keys.
 */
public class CCRepairHistoryEntity extends RDBaseEntity {

    /**
     * Pass this key to queryOrderInfoList to load the order's projects and parts.
     */
    private String pkey;
    //委托书号
    private String vbillNO;
    //进厂日期
    private String DEnter;
    //结算日期
    private String DLastSettlement;
    //服务顾问
    private String nsvcadviserIDName;
    //金额
    private String nsumAmt;

    public String getPkey() {
        return pkey;
    }

    public String getVbillNO() {
        return vbillNO;
    }

    public String getDEnter() {
        return DEnter;
    }

    public String getDLastSettlement() {
        return DLastSettlement;
    }

    public String getNsvcadviserIDName() {
        return nsvcadviserIDName;
    }

    public String getNsumAmt() {
        return nsumAmt;
    }

    /**
     * Both answers come back as raw maps, so the caller must turn the nested lists into entity
     * objects.
     */
    public interface CCRepairHistoryService {

        /**
         * 维修工单列表：vin 为车架号或群组id; data 为 {vin, infoList}
         */
        @FormUrlEncoded
        @POST(CCConstants.QUERYINFILIST)
        Observable<Response<Map>> queryInfoList(@Field("vin") String vin);

        /**
         * 维修工单详情，含 projectList（维修项目）与 bjList（配件）
         */
        @FormUrlEncoded
        @POST(CCConstants.QUERYORDERINFILIST)
        Observable<Response<Map>> queryOrderInfoList(@Field("pkey") String pkey);
    }
}
