/*
 * Checks the main chat screen end to end. A group conversation is seeded with one big-expression
 * message, then the owner logs in and MainActivity is built from the intent the login queues. A
 * text is then sent, and the list rows, the input field, the backend's sms table and the cached
 * member info are checked. The test shares state with other code through the static
 * IMClient.memberInfo, the chat client's conversation and the backend tables, so it resets the
 * first two itself.
 */
package cn.brivotro.owner;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.EaseConstant;
import cn.brivotro.core.ui.CCLoginActivity;
import cn.brivotro.core.ui.LoginTest;
import cn.brivotro.core.utils.IMClient;
import cn.brivotro.core.widget.chatrow.EaseChatRow;
import cn.brivotro.core.widget.chatrow.EaseChatRowBigExpression;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Reads the text of the child with the given id; that child must be a TextView or the cast
     * throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void afterLoginTheGroupChatListsSendsAndMirrorsMessages() throws Exception {
        // Dropping the cached member info means the check at the end only passes once the screen
        // has fetched it again.
        IMClient.memberInfo = null;
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(GROUP, EMConversation.EMConversationType.GroupChat, true);
        // Clearing earlier messages makes the list start with exactly the one seeded message, so
        // the counts of 1 and 2 below hold.
        conversation.clearAllMessages();
        EMMessage expression = EMMessage.createTxtSendMessage("", GROUP);
        // An empty text carrying the big-expression attribute is expected to render as
        // EaseChatRowBigExpression with a placeholder text rather than its empty body.
        expression.setAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        conversation.insertMessage(expression);

        // login opens the main screen with no group: it finds the user's group itself
        final CCLoginActivity login = LoginTest.login(OWNER, "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        final ListView list = activity.findViewById(R.id.listView);
        // The adapter fills asynchronously; waiting for the seeded message keeps the count at send
        // time predictable.
        waitFor(() -> list.getAdapter().getCount() == 1);
        ((EditText) activity.findViewById(R.id.messageEditText)).setText("你好");
        activity.findViewById(R.id.sendButton).performClick();

        ListAdapter adapter = list.getAdapter();
        // Two rows: the seeded message first, then the one just sent.
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertTrue(first instanceof EaseChatRowBigExpression);
        assertEquals("[动画表情]", text(first, cn.brivotro.core.R.id.tv_chatcontent));
        View second = adapter.getView(1, null, list);
        // The exact class is compared, so a subclass row for a plain text would fail.
        assertEquals(EaseChatRow.class, second.getClass());
        assertEquals("你好", text(second, cn.brivotro.core.R.id.tv_chatcontent));
        assertEquals("张车主", text(second, cn.brivotro.core.R.id.tv_userid));
        // Sending clears the input field.
        assertEquals("", ((EditText) activity.findViewById(R.id.messageEditText)).getText().toString());

        // mirrored to the server, unread for the keeper; the seed's message marked read for the
        // owner; the owner's function name synced
        final JSONArray sms = backend.table("sms");
        // Mirroring to the server runs in the background. The wait ends only when both rows exist,
        // the seed's row has an empty unread list, and the member info holds the function name for
        // GROUP.
        waitFor(() -> sms.size() == 2 && sms.getJSONObject(0).getJSONArray("unread").isEmpty()
                && "车主".equals(IMClient.getMemberInfo().get(GROUP)));
        JSONObject sent = sms.getJSONObject(1);
        assertEquals("你好", sent.getString("content"));
        assertEquals("1", sent.getString("extend"));
        // Only one account is listed as unread, so the sender is not among them.
        assertEquals("[\"13800000002\"]", sent.getJSONArray("unread").toJSONString());
        // The local conversation holds the same two messages as the server table.
        assertEquals(2, conversation.getAllMessages().size());
    }
}
