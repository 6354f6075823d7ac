package cn.brivotro.core.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import cn.brivotro.core.R;
import cn.brivotro.core.ui.CCAmapActivity;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Row of a location message: the location label and the place's name and address; a tap shows the
 * point on the map page.
 */
public class EaseChatRowLocation extends EaseChatRow {

    /** The message attribute holding the place's name; the body holds its address. */
    public static final String ATTR_LOCATION_NAME = "locationName";

    public EaseChatRowLocation(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        final EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
        final String locationName = message.getStringAttribute(ATTR_LOCATION_NAME, "");
        contentView.setText(getContext().getString(R.string.location_prefix) + locationName + "\n" + body.getAddress());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CCAmapActivity.class);
                intent.putExtra("latitude", body.getLatitude());
                intent.putExtra("longitude", body.getLongitude());
                intent.putExtra("locationName", locationName);
                intent.putExtra("address", body.getAddress());
                getContext().startActivity(intent);
            }
        });
    }
}
