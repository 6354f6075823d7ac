/*
 * A full-width dialog docked to the bottom of the screen, with a cancel button and a save button
 * that each pass the tap to an optional callback. The constructor only stores the context and
 * theme. The layout is inflated and the views are looked up in onCreate, which Dialog runs when it
 * is first shown, and only then are the click handlers attached. The handlers read the callback
 * fields when tapped, so a listener set after show still takes effect, and a null listener makes
 * the tap do nothing.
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

public class SaveImageDialog extends Dialog {

    private TextView close; // 关闭

    private TextView cancleButton; //取消按钮

    private TextView saveButton;  //保存图片按钮

    private Context mContext; // 上下文对象
    private int mThemeResId; // 样式Id

    /** 回调接口 */
    private onCloseOnclickListener onCloseOnclickListener;
    private onSaveImageOnclickListener onSaveImageOnclickListener;

    public onCloseOnclickListener getOnCloseOnclickListener() {
        return onCloseOnclickListener;
    }

    public void setOnCloseOnclickListener(onCloseOnclickListener onCloseOnclickListener) {
        this.onCloseOnclickListener = onCloseOnclickListener;
    }

    public onSaveImageOnclickListener getOnSaveImageOnclickListener() {
        return onSaveImageOnclickListener;
    }

    public void setOnSaveImageOnclickListener(onSaveImageOnclickListener onSaveImageOnclickListener) {
        this.onSaveImageOnclickListener = onSaveImageOnclickListener;
    }

    public SaveImageDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.mThemeResId = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById runs in initView, or the lookups return
        // null.
        setContentView(R.layout.dialog_saveiamge_action_sheet);
        Window window = getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示位置
        // Full width, with height fitted to the content, so together with BOTTOM gravity the
        // layout sits as a sheet along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true); // 触摸边界 关闭对话框
        initView();
        initEvent();
    }

    private void initView() {
        cancleButton = (TextView) findViewById(R.id.cancleButton);
        saveButton = (TextView) findViewById(R.id.saveButton);
    }

    // 事件
    private void initEvent() {
        // Handlers go in onNoDoubleClick of RDOnClickNoDoubleListener instead of a plain onClick,
        // so whatever that class does before calling it applies to both buttons.
        cancleButton.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Cancel dismisses first and then notifies, so onClose runs with the dialog
                // already closing.
                dismiss();
                if (onCloseOnclickListener != null) {
                    onCloseOnclickListener.onClose();
                }
            }
        });
        saveButton.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Save does not dismiss the dialog, so closing it after saving is up to the
                // listener.
                if (onSaveImageOnclickListener != null) {
                    onSaveImageOnclickListener.onSave();
                }
            }
        });
    }

    public interface onCloseOnclickListener {
        void onClose();
    }

    public interface onSaveImageOnclickListener {
        void onSave();
    }
}
