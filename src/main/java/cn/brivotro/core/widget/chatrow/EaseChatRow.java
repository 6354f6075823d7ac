package cn.brivotro.core.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.utils.EaseUserUtils;
import cn.brivotro.core.widget.EaseImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * One row of the chat list: the sender's avatar and nickname (through EaseUserUtils) and the
 * message's text. Subclasses give another layout or content.
 */
public class EaseChatRow extends LinearLayout {

    protected final EMMessage message;
    protected TextView contentView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        TextView usernickView = findViewById(R.id.tv_userid);
        EaseImageView userAvatarView = findViewById(R.id.iv_userhead);
        contentView = findViewById(R.id.tv_chatcontent);
        EaseUserUtils.setUserNick(message.getFrom(), usernickView);
        EaseUserUtils.setEaseUserAvatar(context, message.getFrom(), userAvatarView);
        // In the owner's app the others in the group are the service team.
        boolean isService = CCConstants.isOwner && message.direct() == EMMessage.Direct.RECEIVE;
        EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView, false, isService);
        onSetUpView();
    }

    protected int getLayoutId() {
        return R.layout.ease_row_text;
    }

    /**
     * Fills the content view; here with the message's text.
     */
    protected void onSetUpView() {
        contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
    }
}
