package cn.brivotro.core.entity;

import cn.brivotro.core.CCConstants;

import io.reactivex.Observable;

import java.util.Map;

import org.garvario.rdp.core.base.RDBaseEntity;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A member of a chat group; the member maps also carry the member's chat id as "imid".
 */
public class CCGroupMemberInfoEntity extends RDBaseEntity {

    private String name;
    private String number;
    private String functionName;
    private String image;
    private String sex;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getImage() {
        return image;
    }

    public String getSex() {
        return sex;
    }

    public interface CCGroupMemberInfoService {

        /**
         * The members of the group; data is a list of member maps.
         */
        @GET(CCConstants.GETGROUPMEMBER)
        Observable<Response<Map>> getGroupMember(@Query("groupId") String groupId, @Query("imId") String imId);
    }
}
