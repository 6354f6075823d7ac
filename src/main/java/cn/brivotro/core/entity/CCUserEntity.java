/*
 * Holds the signed-in user's profile and declares the account requests as a Retrofit service. Each
 * request returns an Observable of the raw Response wrapping an untyped Map. An HTTP error status
 * therefore still arrives as a Response and not as an error, so callers must check it and read the
 * status, msg and data entries themselves. Only a network or conversion failure ends the stream
 * with an error.
 */
package cn.brivotro.core.entity;

import cn.brivotro.core.CCConstants;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import org.garvario.rdp.core.base.RDBaseEntity;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The signed-in user, stored by RDSharedData. The token arrives in the login answer's msg and the
 * repair flags inside repairConf; the screens copy both onto the entity.
 */
public class CCUserEntity extends RDBaseEntity {

    /**
     * Of the identity fields only the token has a setter; imId, name, sex and userType have none,
     * so outside this class only a reflective parser can fill them.
     */
    private String tooken;
    private String imId;
    private String name;
    private String image;
    private String sex;
    private int userType;
    // As the server sends it: a map with showRepairPrice and showRepair.
    private Object repairConf;
    /**
     * Both flags are false until something sets them.
     */
    private boolean showRepairPrice;
    private boolean showRepair;

    public String getTooken() {
        return tooken;
    }

    public void setTooken(String tooken) {
        this.tooken = tooken;
    }

    public String getImId() {
        return imId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSex() {
        return sex;
    }

    public int getUserType() {
        return userType;
    }

    public Object getRepairConf() {
        return repairConf;
    }

    public boolean isShowRepairPrice() {
        return showRepairPrice;
    }

    public void setShowRepairPrice(boolean showRepairPrice) {
        this.showRepairPrice = showRepairPrice;
    }

    public boolean isShowRepair() {
        return showRepair;
    }

    public void setShowRepair(boolean showRepair) {
        this.showRepair = showRepair;
    }

    /**
     * Account requests. Every answer is a {status, msg, data} map.
     */
    public interface CCUserService {

        // type: "1" owner, "2" keeper
        @FormUrlEncoded
        @POST(CCConstants.LOGIN)
        Observable<Response<Map>> login(@Field("account") String account, @Field("password") String password,
                                        @Field("type") String type);

        @FormUrlEncoded
        @POST(CCConstants.GETMSGCODE)
        Observable<Response<Map>> getMsgCode(@Field("mobile") String mobile, @Field("account") String account,
                                             @Field("appType") String appType);

        @FormUrlEncoded
        @POST(CCConstants.PSW_FORGET)
        Observable<Response<Map>> pswForget(@Field("mobile") String mobile, @Field("account") String account,
                                            @Field("code") String code, @Field("newPassword") String newPassword,
                                            @Field("appType") String appType);

        /**
         * All three values go to the server as given; nothing here checks that confirmPassword
         * equals newPassword.
         */
        @FormUrlEncoded
        @POST(CCConstants.UPDATEPASSWORD)
        Observable<Response<Map>> updatePassword(@Field("confirmPassword") String confirmPassword,
                                                 @Field("newPassword") String newPassword,
                                                 @Field("oldPassword") String oldPassword);

        @FormUrlEncoded
        @POST(CCConstants.UPHOLDVINCODE)
        Observable<Response<Map>> upholdVinCode(@Field("groupId") String groupId, @Field("vin") String vin,
                                                @Field("imId") String imId, @Field("vinCode") String vinCode);

        /**
         * A single multipart part carries the new avatar; the caller builds that part, including
         * its form name and media type.
         */
        @Multipart
        @POST(CCConstants.GHANGEUSERIMG)
        Observable<Response<Map>> changeUserImg(@Part MultipartBody.Part file);

        /**
         * Unlike the form-encoded POSTs, this request puts the token in the URL query.
         */
        @GET(CCConstants.GETUSERINFOBYTOKEN)
        Observable<Response<Map>> getUserInfoByToken(@Query("token") String token);
    }
}
