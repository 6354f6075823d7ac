/*
 * Presenter for big-expression chat messages: it keeps the text presenter's behavior but builds an
 * EaseChatRowBigExpression as the row.
 */
package cn.brivotro.core.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.brivotro.core.widget.chatrow.EaseChatRow;
import cn.brivotro.core.widget.chatrow.EaseChatRowBigExpression;

import com.hyphenate.chat.EMMessage;

public class EaseChatBigExpressionPresenter extends EaseChatTextPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowBigExpression(cxt, message, position, adapter);
    }

    /**
     * Left empty, so received messages of this kind skip the text presenter's receive handling.
     */
    @Override
    protected void handleReceiveMessage(EMMessage message) {
    }
}
