/*
 * A full-width sheet docked to the bottom of the screen that offers take-photo, choose-from-album
 * and cancel rows, and passes each tap to its own separately set callback. onCreate inflates
 * dialog_action_sheet and sizes the window. Then initView resolves the three views and initEvent
 * attaches the handlers, in that order because the handlers go onto the resolved views. None of
 * the handlers dismisses the dialog, so the listeners decide when it closes, though a tap outside
 * still cancels it.
 */
package cn.brivotro.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.brivotro.core.R;

import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

public class ShowBottomDialog extends Dialog {

    private TextView close; // 关闭
    private TextView takephoto;//拍照
    private TextView choosephoto;//选择相册

    private Context mContext; // 上下文对象
    private int mThemeResId; // 样式Id

    /** 回调接口 */
    private onCloseOnclickListener onCloseOnclickListener; // 关闭按钮
    private takePhotoOnclickListener takePhotoOnclickListener;
    private choosePhotoOnclickListener choosePhotoOnclickListener;

    /**
     * Each setter only stores the callback. Handlers read their field only when tapped, so a
     * callback can be set before or after the dialog is shown, and passing null makes that row do
     * nothing.
     */
    public void setOnCloseOnclickListener(ShowBottomDialog.onCloseOnclickListener onCloseOnclickListener) {
        this.onCloseOnclickListener = onCloseOnclickListener;
    }

    public void setTakePhotoOnclickListener(takePhotoOnclickListener takePhotoOnclickListener) {
        this.takePhotoOnclickListener = takePhotoOnclickListener;
    }

    public void setChoosephotoOnclickListener(choosePhotoOnclickListener choosePhotoOnclickListener) {
        this.choosePhotoOnclickListener = choosePhotoOnclickListener;
    }

    public ShowBottomDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.mThemeResId = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_sheet);
        Window window = getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside cancels the dialog directly and does not go through
        // onCloseOnclickListener, so code that must run on every close cannot rely on onClose
        // alone.
        setCanceledOnTouchOutside(true); // 触摸边界 关闭对话框
        initView();
        // initEvent must follow initView, or the view fields would still be null when
        // setOnClickListener is called on them.
        initEvent();
    }

    private void initView() {
        close = (TextView) findViewById(R.id.abroad_choose_cancel);
        takephoto = (TextView) findViewById(R.id.abroad_takephoto);
        choosephoto = (TextView) findViewById(R.id.abroad_choosephoto);
    }

    // 事件
    private void initEvent() {
        close.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The cancel row here only notifies and leaves the dialog open unless the listener
                // dismisses it, unlike the cancel button in SaveImageDialog.
                if (onCloseOnclickListener != null) {
                    onCloseOnclickListener.onClose();
                }
            }
        });
        takephoto.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (takePhotoOnclickListener != null) {
                    // The callback decides what taking a photo means, and the dialog stays on
                    // screen afterwards unless that callback dismisses it.
                    takePhotoOnclickListener.jumpToTakePhoto();
                }
            }
        });

        choosephoto.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Same pattern as the other rows: with no listener set, the tap is silently
                // ignored.
                if (choosePhotoOnclickListener != null) {
                    choosePhotoOnclickListener.choosePhoto();
                }
            }
        });
    }

    public interface onCloseOnclickListener {
        void onClose();
    }

    public interface takePhotoOnclickListener {
        void jumpToTakePhoto();
    }

    public interface choosePhotoOnclickListener {
        void choosePhoto();
    }
}
