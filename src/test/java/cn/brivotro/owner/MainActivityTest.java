package cn.brivotro.owner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.CCConstants;
import cn.brivotro.core.EaseConstant;
import cn.brivotro.core.chatuidemo.cache.UserCacheManager;
import cn.brivotro.core.utils.IMClient;
import cn.brivotro.core.widget.chatrow.EaseChatRow;
import cn.brivotro.core.widget.chatrow.EaseChatRowBigExpression;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.garvario.rdp.foundationkit.RDPreferenceKit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupChatListsSendsAndMirrorsMessages() throws Exception {
        signIn(OWNER);
        RDPreferenceKit.put(RuntimeEnvironment.getApplication(), CCConstants.KEY_ACCOUNT, OWNER);
        UserCacheManager.save(null, "owner1", "张车主", "", "1", "1");
        IMClient.memberInfo = null;
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(GROUP, EMConversation.EMConversationType.GroupChat, true);
        conversation.clearAllMessages();
        EMMessage expression = EMMessage.createTxtSendMessage("", GROUP);
        expression.setAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        conversation.insertMessage(expression);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("groupId", GROUP)).setup().get();
        ((EditText) activity.findViewById(R.id.messageEditText)).setText("你好");
        activity.findViewById(R.id.sendButton).performClick();

        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertTrue(first instanceof EaseChatRowBigExpression);
        assertEquals("[动画表情]", text(first, cn.brivotro.core.R.id.tv_chatcontent));
        View second = adapter.getView(1, null, list);
        assertEquals(EaseChatRow.class, second.getClass());
        assertEquals("你好", text(second, cn.brivotro.core.R.id.tv_chatcontent));
        assertEquals("张车主", text(second, cn.brivotro.core.R.id.tv_userid));
        assertEquals("", ((EditText) activity.findViewById(R.id.messageEditText)).getText().toString());

        // mirrored to the server, unread for the keeper; the seed's message marked read for the
        // owner; the owner's function name synced
        final JSONArray sms = backend.table("sms");
        waitFor(() -> sms.size() == 2 && sms.getJSONObject(0).getJSONArray("unread").isEmpty()
                && "车主".equals(IMClient.getMemberInfo().get(GROUP)));
        JSONObject sent = sms.getJSONObject(1);
        assertEquals("你好", sent.getString("content"));
        assertEquals("1", sent.getString("extend"));
        assertEquals("[\"13800000002\"]", sent.getJSONArray("unread").toJSONString());
        assertEquals(2, conversation.getAllMessages().size());
    }
}
