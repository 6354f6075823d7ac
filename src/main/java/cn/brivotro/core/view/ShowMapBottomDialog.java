/*
 * A bottom sheet listing map choices. The first three rows are shown only when the matching
 * MapUtils check passes, while a web-page row and a cancel button are always wired up. onCreate
 * inflates dialog_map_sheet and docks the window at the bottom at full width. Then initView finds
 * the views and sets their visibility using the stored context, after which initEvent attaches one
 * click handler per row. Each handler only calls its own optional callback, so opening a map and
 * closing the dialog are left to the caller.
 */
package cn.brivotro.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivotro.core.R;
import cn.brivotro.core.utils.MapUtils;

import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

public class ShowMapBottomDialog extends Dialog {

    private TextView close; // 关闭
    private LinearLayout gaodeMap;
    private LinearLayout tencentMap;
    private LinearLayout baiduMap;
    private LinearLayout webpageMap;

    /**
     * Kept because initView passes it to the MapUtils checks. It is the same context handed to
     * Dialog in the constructor.
     */
    private Context mContext; // 上下文对象
    private int mThemeResId; // 样式Id

    /** 回调接口 */
    private onCloseOnclickListener onCloseOnclickListener; // 关闭按钮
    private toGaodeOnclickListener toGaodeOnclickListener;
    private toTencentOnclickListener toTencentOnclickListener;
    private toBaiduOnclickListener toBaiduOnclickListener;
    private toWebpageOnclickListener toWebpageOnclickListener;

    /**
     * Each setter only stores the callback. The handlers read it when tapped, so setting it after
     * show works, and null makes the row do nothing.
     */
    public void setOnCloseOnclickListener(ShowMapBottomDialog.onCloseOnclickListener onCloseOnclickListener) {
        this.onCloseOnclickListener = onCloseOnclickListener;
    }

    public void setToGaodeOnclickListener(toGaodeOnclickListener toGaodeOnclickListener) {
        this.toGaodeOnclickListener = toGaodeOnclickListener;
    }

    public void setToTencentOnclickListener(toTencentOnclickListener toTencentOnclickListener) {
        this.toTencentOnclickListener = toTencentOnclickListener;
    }

    public void setToBaiduOnclickListener(toBaiduOnclickListener toBaiduOnclickListener) {
        this.toBaiduOnclickListener = toBaiduOnclickListener;
    }

    public void setToWebpageOnclickListener(toWebpageOnclickListener toWebpageOnclickListener) {
        this.toWebpageOnclickListener = toWebpageOnclickListener;
    }

    public ShowMapBottomDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.mThemeResId = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_map_sheet);
        Window window = getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the sheet cancels it without calling onCloseOnclickListener, since only
        // the close view's handler calls onClose.
        setCanceledOnTouchOutside(true); // 触摸边界 关闭对话框
        initView();
        // initEvent has to come after initView, because it calls setOnClickListener on the fields
        // that initView assigns.
        initEvent();
    }

    private void initView() {
        close = (TextView) findViewById(R.id.cancel);
        gaodeMap = (LinearLayout) findViewById(R.id.gaodeMap);
        // The check runs when onCreate builds the views, not on every show. GONE rather than
        // INVISIBLE takes the row out of the layout, so the sheet closes up around it.
        if(MapUtils.haveGaodeMap(mContext)){
            gaodeMap.setVisibility(View.VISIBLE);
        }else{
            gaodeMap.setVisibility(View.GONE);
        }
        tencentMap = (LinearLayout)findViewById(R.id.tencentMap);
        // Same rule for the second row: haveTencentMap returning false sets tencentMap to GONE.
        if(MapUtils.haveTencentMap(mContext)){
            tencentMap.setVisibility(View.VISIBLE);
        }else {
            tencentMap.setVisibility(View.GONE);
        }
        baiduMap = (LinearLayout)findViewById(R.id.baiduMap);
        // Same rule for the third row: haveBaiduMap returning false sets baiduMap to GONE.
        if(MapUtils.haveBaiduMap(mContext)){
            baiduMap.setVisibility(View.VISIBLE);
        }else {
            baiduMap.setVisibility(View.GONE);
        }
        // The web-page row gets no check, so its visibility is whatever the layout declares.
        webpageMap = (LinearLayout)findViewById(R.id.webpageMap);
    }

    // 事件
    private void initEvent() {
        close.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (onCloseOnclickListener != null) {
                    onCloseOnclickListener.onClose();
                }
            }
        });
        // Listeners are attached even to rows hidden above. A GONE view receives no taps, so when
        // haveGaodeMap returns false, toGaodeMap is never reached from this row.
        gaodeMap.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if(toGaodeOnclickListener != null){
                    toGaodeOnclickListener.toGaodeMap();
                }
            }
        });
        tencentMap.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if(toTencentOnclickListener != null){
                    toTencentOnclickListener.toTencent();
                }
            }
        });
        baiduMap.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if(toBaiduOnclickListener != null){
                    toBaiduOnclickListener.toBaidu();
                }
            }
        });
        // webpageMap is the one option not gated by a MapUtils check, so it stays tappable
        // whenever the layout shows it.
        webpageMap.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // As with every row here, the dialog is not dismissed after the callback runs.
                if(toWebpageOnclickListener != null){
                    toWebpageOnclickListener.toWebpage();
                }
            }
        });
    }

    public interface onCloseOnclickListener {
        void onClose();
    }

    public interface toGaodeOnclickListener{
        void toGaodeMap();
    }

    public interface toTencentOnclickListener{
        void toTencent();
    }

    public interface toBaiduOnclickListener{
        void toBaidu();
    }
    public interface toWebpageOnclickListener{
        void toWebpage();
    }

}
