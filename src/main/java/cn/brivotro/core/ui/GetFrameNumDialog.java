/*
 * Shows a dialog in which the user enters or corrects a 17-character code for a group, sends it to
 * the server, and reports the result to the host. The constructor stores the group id and a preset
 * code. onCreate inflates the layout, then initView fills the field, restricts typing and wires
 * both buttons. Confirm checks the text locally and then calls upHoldVinCode, which calls the
 * confirm listener only when the response status is 200. Close does not dismiss the dialog; it
 * only calls the close listener, so the host has to dismiss it.
 */
package cn.brivotro.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brivotro.core.R;
import cn.brivotro.core.entity.CCUserEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

import retrofit2.Response;

public class GetFrameNumDialog extends Dialog {

    private Context mContext;
    private EditText frameNum;
    private LinearLayout confirm;
    private LinearLayout close;
    private String vin;
    private String groupID;
    /**
     * Both listeners are optional; when one is unset, a click on its button or a successful
     * response is simply ignored.
     */
    private onCloseOnclickListener onCloseOnclickListener;
    private onConfirmOnclickListener onConfirmOnclickListener;

    public interface onCloseOnclickListener {
        void onClose();
    }

    public interface onConfirmOnclickListener {
        void confirm(String frameNum, String groupId);
    }

    public void setOnCloseOnclickListener(onCloseOnclickListener listener) {
        this.onCloseOnclickListener = listener;
    }

    public void setOnConfirmOnclickListener(onConfirmOnclickListener listener) {
        this.onConfirmOnclickListener = listener;
    }

    /**
     * groupID and vin are only stored here; vin becomes the field's initial text in initView and
     * groupID is sent on confirm.
     */
    public GetFrameNumDialog(Context context, int themeResId, String groupID, String vin) {
        super(context, themeResId);
        this.mContext = context;
        this.groupID = groupID;
        this.vin = vin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById there only finds views once this layout
        // is inflated.
        setContentView(R.layout.dialog_get_frame_num);
        // A tap outside the window does not cancel the dialog; this call does not affect the back
        // key.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        frameNum = findViewById(R.id.frameNum);
        frameNum.setText(vin);
        // Typed input is limited to ASCII letters and digits, so spaces and punctuation cannot be
        // entered by key.
        frameNum.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
            }

            @Override
            public int getInputType() {
                // Reports the password text variation as the field's input type.
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        confirm = findViewById(R.id.confirm);
        close = findViewById(R.id.close);
        close.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (onCloseOnclickListener != null) {
                    onCloseOnclickListener.onClose();
                }
            }
        });
        confirm.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The empty check uses the raw text, but the length check uses the trimmed text:
                // "ABC" gets the invalid toast, while 17 letters or digits are sent as-is.
                if (frameNum.getText().toString().equals("")) {
                    Toast.makeText(mContext, "车架号为空", Toast.LENGTH_LONG).show();
                } else if (frameNum.getText().toString().trim().length() != 17) {
                    Toast.makeText(mContext, "车架号输入不合法", Toast.LENGTH_LONG).show();
                } else {
                    upHoldVinCode(groupID, frameNum.getText().toString());
                }
            }
        });
    }

    /**
     * The group id and the code are each passed twice, in the order the service method takes them.
     */
    private void upHoldVinCode(final String groupId, String vinCode) {
        RDRetrofitClient.client().create(CCUserEntity.CCUserService.class).upholdVinCode(groupId, vinCode, groupId, vinCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> mapResponse) {
                        Map body = mapResponse.body();
                        // If the body or its "status" entry is missing, status is 0, so the error
                        // branch runs and shows msg, which defaults to "".
                        int status = MapUtils.getInteger(body, "status", 0);
                        String msg = MapUtils.getString(body, "msg", "");
                        if (status == 200) {
                            if (onConfirmOnclickListener != null) {
                                // The field is read again when the response arrives, so the
                                // listener gets its current text, not the vinCode that was sent.
                                onConfirmOnclickListener.confirm(frameNum.getText().toString(), groupId);
                            }
                        } else {
                            RDToast.toast(getContext(), msg);
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable e) {
                        // Network or parsing failures show the exception message instead of the
                        // server's msg.
                        RDToast.toast(getContext(), e.getMessage());
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void initData() {

    }

    private void initEvent() {

    }
}
