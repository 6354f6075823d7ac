package cn.brivotro.core.entity;

import cn.brivotro.core.CCConstants;

import io.reactivex.Observable;

import java.util.Map;

import org.garvario.rdp.core.base.RDBaseEntity;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A chat message as mirrored to the server.
 */
public class CCSMSEntity extends RDBaseEntity {

    public interface CCSMSEntityService {

        /**
         * Mirrors a sent message; extend is the message type code.
         */
        @FormUrlEncoded
        @POST(CCConstants.URI_SMS_ADD)
        Observable<Response<Map>> sendSMS(@Field("toPhone") String toPhone, @Field("content") String content,
                                          @Field("extend") String extend);

        /**
         * Marks the messages of the chat remote read for myPhone.
         */
        @FormUrlEncoded
        @POST(CCConstants.URI_SMS_MARK_READ)
        Observable<Response<Map>> SMSMarkRead(@Field("remote") String remote, @Field("myPhone") String myPhone);
    }
}
