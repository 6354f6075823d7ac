/*
 * Static helpers for chat messages and related server calls. saveMessage stores a message in the
 * local conversation it belongs to. sendMessage sends a text summary of a message to a phone
 * number. SMSMarkRead reports messages as read. syncGroupMember fetches a group's members and
 * stores the current user's function name in a shared static map, keyed by group id. The network
 * calls run on a new thread and call back on the main thread; only syncGroupMember acts on its
 * response.
 */
package cn.brivotro.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.brivotro.core.EaseConstant;
import cn.brivotro.core.R;
import cn.brivotro.core.entity.CCGroupMemberInfoEntity;
import cn.brivotro.core.entity.CCSMSEntity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;

import retrofit2.Response;

public class IMClient {

    /**
     * Maps group id to the function name found by syncGroupMember; it is created lazily by
     * getMemberInfo.
     */
    public static HashMap<String,String> memberInfo;

    public static void saveMessage(EMMessage message)
    {
        EMMessage.ChatType chatType = message.getChatType();
        // Stays Chat for any chat type not listed in the switch below.
        EMConversation.EMConversationType type = EMConversation.EMConversationType.Chat;
        switch (chatType) {
            case Chat:// 单聊信息
                type = EMConversation.EMConversationType.Chat;
                break;
            case GroupChat:// 群聊信息, message.getTo()为群聊id
                type = EMConversation.EMConversationType.GroupChat;
                break;
            case ChatRoom:// 聊天室信息, message.getTo()为聊天室id
                type = EMConversation.EMConversationType.ChatRoom;
                break;
        }

        String username = null;
        String to = message.getTo();
        // In a one-to-one chat, the conversation is named after the other party: the sender for
        // received messages and the recipient for sent ones. Group and chat-room messages use the
        // group or room id from getTo.
        if (type == EMConversation.EMConversationType.Chat) {
            // 单聊消息
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                //接收消息
                username = message.getFrom();
            } else {
                //发送消息
                username = to;
            }
        } else {
            username = to;
        }
        // The true argument makes the SDK create the conversation if it does not exist yet, so
        // insertMessage always has one to write to.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username, type, true);
        conversation.insertMessage(message);
    }

    /**
     * Creates the map on first call; callers should use this rather than the field, which stays
     * null until then.
     */
    public static Map getMemberInfo(){
        if (memberInfo==null) {
            memberInfo = new HashMap();
        }
        return memberInfo;
    }

    static String getString(Context context, int resId){
        return context.getResources().getString(resId);
    }

    public static void sendMessage(Context mContext,String toPhone,final EMMessage message){
        String extend = "";
        String content = "";
        // The type code sent as extend is the enum position plus one, so a type at ordinal 2 is
        // sent as "3".
        int index = message.getType().ordinal() + 1;
        extend = extend + index;

        //根据消息类型设置显示消息内容
        switch (message.getType()) {
            case TXT:
                EMTextMessageBody body = (EMTextMessageBody)message.getBody();
                // Checked in order: voice call, then video call, then big expression, then plain
                // text; the first flag that is set decides the prefix.
                if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
                    content = getString(mContext,R.string.voice_call) + body.getMessage();
                }else if(message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VIDEO_CALL, false)){
                    content = getString(mContext,R.string.video_call) + body.getMessage();
                }else if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)){
                    // A big expression with empty text is shown as the dynamic-expression string.
                    content = !TextUtils.isEmpty(body.getMessage()) ? body.getMessage() : getString(mContext,R.string.dynamic_expression);
                } else{
                    content = body.getMessage();
                }
                break;
            case LOCATION:
                content = getString(mContext,R.string.location_prefix);
                break;
            case IMAGE:
                content = getString(mContext,R.string.picture);
                break;
            case VOICE:
                content = getString(mContext,R.string.voice_prefix);
                break;
            case VIDEO:
                content = getString(mContext,R.string.video);
                break;
            case FILE:
                content = getString(mContext,R.string.file);
                break;
        }
        // Types not listed in the switch are sent with empty content but still with their type
        // code.
        RDRetrofitClient.client().create(CCSMSEntity.CCSMSEntityService.class).
                sendSMS(toPhone,content,extend).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> mapResponse) {
                        // The outcome is only logged on success; failures are ignored.
                        Log.d("IMClient", "sendMessage");
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public static void SMSMarkRead(String remote,String myPhone){
        // Fire-and-forget call with the remote party and the user's phone; success is only logged.
        RDRetrofitClient.client().create(CCSMSEntity.CCSMSEntityService.class).SMSMarkRead(remote,myPhone).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> mapResponse) {
                        Log.d("IMClient", "SMSMarkRead");
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public static void syncGroupMember(final String groupID,final String imID){
        // The group id is passed for both parameters of getGroupMember.
        RDRetrofitClient.client().create(CCGroupMemberInfoEntity.CCGroupMemberInfoService.class).
                getGroupMember(groupID,groupID).
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> mapResponse) {
                        Map map = mapResponse.body();
                        int status = MapUtils.getInteger(map,"status",0);
                        // Any status other than 200, including a missing status, leaves the map
                        // unchanged.
                        if (status == 200) {
                            List<Map> datas = (List<Map>) MapUtils.getObject(map, "data");
                            // An empty member list ends processing here.
                            if (datas.size()==0) {
                                return;
                            }
                            for (int i = 0;i<datas.size();i++){
                                Map item = datas.get(i);
                                String imid = MapUtils.getString(item, "imid");
                                // Only the entry whose imid matches imID is used; if several
                                // match, the last one's value is kept for the group.
                                if (imID.equals(imid)){
                                    String functionName = MapUtils.getString(item, "functionName");
                                    if (!TextUtils.isEmpty(functionName)) {
                                        // Trims the name, then turns double spaces and then single
                                        // spaces into "-": "Sales  Lead Team" becomes
                                        // "Sales-Lead-Team", and a run of three spaces becomes
                                        // "--".
                                        functionName = functionName.trim().replace("  ", "-").replace(" ", "-");
                                        getMemberInfo().put(groupID,functionName==null?"":functionName);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
