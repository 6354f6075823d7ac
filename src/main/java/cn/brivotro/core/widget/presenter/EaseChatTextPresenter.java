package cn.brivotro.core.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.brivotro.core.widget.chatrow.EaseChatRow;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;

/**
 * Makes the chat list's row of a text message. Subclasses make other rows.
 */
public class EaseChatTextPresenter {

    /**
     * The row of the message at position; a received message is handled first.
     */
    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            handleReceiveMessage(message);
        }
        return onCreateChatRow(cxt, message, position, adapter);
    }

    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRow(cxt, message, position, adapter);
    }

    /**
     * Only logs the received message.
     */
    protected void handleReceiveMessage(EMMessage message) {
        EMLog.d("EaseChatTextPresenter", "received message " + message.getMsgId());
    }
}
