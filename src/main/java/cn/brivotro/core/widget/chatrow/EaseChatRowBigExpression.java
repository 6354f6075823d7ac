package cn.brivotro.core.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.brivotro.core.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Row of a big-expression message: the expression's name shown large, or the dynamic-expression
 * label when the message has no text.
 */
public class EaseChatRowBigExpression extends EaseChatRow {

    public EaseChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ease_row_big_expression;
    }

    @Override
    protected void onSetUpView() {
        String name = ((EMTextMessageBody) message.getBody()).getMessage();
        contentView.setText(!TextUtils.isEmpty(name) ? name : getContext().getString(R.string.dynamic_expression));
    }
}
