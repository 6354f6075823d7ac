/*
 * Runs a single group chat screen. initData builds the list adapter first, then either opens the
 * group from the launch extra or asks the server for the user's groups and opens the first.
 * setUpChat is where the conversation is created, and until it runs, sends are dropped. Text from
 * the input box and places returned by the map page go through send, which saves the message
 * locally, hands it to IMClient for the server and reloads the list from the conversation. The
 * options icon opens the chat info page, whose OK result clears the conversation.
 */
package cn.brivotro.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.EaseConstant;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.entity.CCGroupEntity;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.core.ui.CCAmapActivity;
import cn.brivotro.core.ui.CCChatInfoActivity;
import cn.brivotro.core.utils.IMClient;
import cn.brivotro.core.widget.chatrow.EaseChatRowLocation;
import cn.brivotro.core.widget.presenter.EaseChatBigExpressionPresenter;
import cn.brivotro.core.widget.presenter.EaseChatTextPresenter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.foundationkit.RDPreferenceKit;
import org.garvario.rdp.networkkit.RDRetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: the chat of the group given as "groupId" (with none, the user's first group).
 * Lists the group conversation's messages and sends text and location messages, each stored in the
 * conversation and mirrored to the server; a location row shows its point on the map page.
 */
public class MainActivity extends RLBaseActivity {

    private String groupId;
    /**
     * Null until setUpChat runs; send and the clear-on-result path check it.
     */
    private EMConversation conversation;
    /**
     * Backs the adapter and is refilled wholesale by refreshMessages rather than appended to.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private ListView listView;
    private EditText messageEditText;
    private View sendButton;
    private ImageView rightIcon;
    private static final int REQUEST_CHAT_INFO = 1;
    private View locationButton;
    private static final int REQUEST_LOCATION = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void getIntent(Intent intent) {
        // A missing or empty extra makes initData look the group up on the server instead.
        groupId = intent.getStringExtra("groupId");
    }

    @Override
    protected void initContentViews(Bundle savedInstanceState) {
        findViewById(R.id.title).findViewById(R.id.returnLayout).setVisibility(View.GONE);
        listView = findViewById(R.id.listView);
        messageEditText = findViewById(R.id.messageEditText);
        sendButton = findViewById(R.id.sendButton);
        locationButton = findViewById(R.id.locationButton);
        rightIcon = findViewById(R.id.title).findViewById(R.id.rightIcon);
        rightIcon.setImageResource(R.drawable.omit_icon);
        rightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The adapter must exist before setUpChat, because refreshMessages notifies it.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public EMMessage getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EMMessage message = getItem(position);
                // Location messages get their own row directly and skip the presenter, so they are
                // not passed to handleReceiveMessage; convertView is never reused, so each call
                // builds a fresh row.
                if (message.getType() == EMMessage.Type.LOCATION) {
                    return new EaseChatRowLocation(MainActivity.this, message, position, this);
                }
                // Messages flagged as big expressions use the big-expression presenter; every
                // other non-location message goes through the text presenter.
                EaseChatTextPresenter presenter = message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)
                        ? new EaseChatBigExpressionPresenter() : new EaseChatTextPresenter();
                return presenter.createChatRow(MainActivity.this, message, position, this);
            }
        };
        listView.setAdapter(adapter);
        if (TextUtils.isEmpty(groupId)) {
            loadGroup();
        } else {
            setUpChat(groupId);
        }
    }

    /** Finds the user's group as the splash does (the first of the list), for a start with none. */
    private void loadGroup() {
        RDRetrofitClient.client().create(CCGroupEntity.CCGroupService.class).getGroupList(50, 0)
                .enqueue(new Callback<Map<String, Object>>() {
                    @Override
                    public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                        // MapUtils gives null or the default for a null body, so an empty response
                        // falls through with status 0 and no groups.
                        List groups = (List) MapUtils.getObject(response.body(), "data");
                        // Only a status of 200 with at least one group opens a chat; any other
                        // reply, like a failed call, leaves the screen empty with no conversation.
                        if (MapUtils.getInteger(response.body(), "status", 0) == 200 && groups != null && !groups.isEmpty()) {
                            final String imId = MapUtils.getString((Map) groups.get(0), "imId");
                            // setUpChat touches the list view, so it is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setUpChat(imId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                    }
                });
    }

    /** Opens the group's conversation, marks its messages read and syncs the member's function name. */
    private void setUpChat(String groupId) {
        this.groupId = groupId;
        // The last argument creates the conversation when none is stored, so conversation is
        // non-null from here on.
        conversation = EMClient.getInstance().chatManager()
                .getConversation(groupId, EMConversation.EMConversationType.GroupChat, true);
        refreshMessages();

        // Uses the account saved in preferences, or an empty string if none was saved.
        IMClient.SMSMarkRead(groupId, RDPreferenceKit.getString(getContext(), CCConstants.KEY_ACCOUNT, ""));
        CCUserEntity user = RDSharedData.getUserInfo(CCUserEntity.class, null);
        // The member sync is skipped when no user info with an IM id is stored.
        if (user != null && user.getImId() != null) {
            IMClient.syncGroupMember(groupId, user.getImId());
        }
    }

    @Override
    protected void initListener() {
        // 群组信息: RESULT_OK asks to clear the group's messages
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CCChatInfoActivity.class);
                // groupId may still be null here while the group is loading.
                intent.putExtra("EXTRA_USER_ID", groupId);
                intent.putExtra("classPathToMain", CCConstants.mainClassPath);
                startActivityForResult(intent, REQUEST_CHAT_INFO);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEditText.getText().toString();
                // Whitespace-only input is ignored, but other text is sent untrimmed.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                send(EMMessage.createTxtSendMessage(text, groupId));
                // The box is cleared even when send drops the message because no conversation is
                // open yet.
                messageEditText.setText("");
            }
        });
        // 位置: the map page picks a place and returns it
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, CCAmapActivity.class), REQUEST_LOCATION);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled info page keeps the history, and clearing needs a loaded conversation.
        if (requestCode == REQUEST_CHAT_INFO && resultCode == RESULT_OK && conversation != null) {
            conversation.clearAllMessages();
            refreshMessages();
        }
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            // Missing coordinates default to 0; the address goes in the body and the place name in
            // an attribute that EaseChatRowLocation reads back.
            EMMessage message = EMMessage.createLocationSendMessage(data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0), data.getStringExtra("address"), groupId);
            message.setAttribute(EaseChatRowLocation.ATTR_LOCATION_NAME, data.getStringExtra("locationName"));
            send(message);
        }
    }

    /** Stores the message in the group conversation and mirrors it to the server (not while the group loads). */
    private void send(EMMessage message) {
        if (conversation == null) {
            return;
        }
        // Set before saving so that both the stored and the sent copies are group messages.
        message.setChatType(EMMessage.ChatType.GroupChat);
        IMClient.saveMessage(message);
        IMClient.sendMessage(getContext(), groupId, message);
        // Reloads from the conversation, so the new message shows only if saveMessage put it
        // there.
        refreshMessages();
    }

    private void refreshMessages() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // Scrolls to the last row after each reload, including the one after a send.
        listView.setSelection(messages.size() - 1);
    }
}
