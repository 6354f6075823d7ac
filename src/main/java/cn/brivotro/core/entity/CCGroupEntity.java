package cn.brivotro.core.entity;

import cn.brivotro.core.CCConstants;

import java.util.Map;

import org.garvario.rdp.core.base.RDBaseEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A chat group of the signed-in user.
 */
public class CCGroupEntity extends RDBaseEntity {

    public interface CCGroupService {

        /**
         * The signed-in user's groups, a page of at most limit from offset; data is a list of
         * groups with their imId.
         */
        @GET(CCConstants.URI_GET_GROUP_LIST)
        Call<Map<String, Object>> getGroupList(@Query("limit") int limit, @Query("offset") int offset);
    }
}
