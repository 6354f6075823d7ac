/*
 * A bottom sheet that shows a grid of 36 single-character labels and a close control, and reports
 * the text of the tapped label to a callback. onCreate runs initData, initView and initEvent in
 * that order. The label list must be filled before the adapter is built over it, and the adapter's
 * convert step binds each grid cell's text and its tap handler. The close handler only notifies
 * its listener and does not dismiss the dialog.
 */
package cn.brivotro.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivotro.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.garvario.rdp.core.base.adapter.listview.RDQuickAdapter;
import org.garvario.rdp.core.base.adapter.listview.RDQuickViewHolder;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

public class ShowProvinceDialog extends Dialog {

    private LinearLayout close; // 关闭
    private GridView gridViewViscosity;

    /**
     * initData replaces this with a fixed-size list from Arrays.asList. Adding or removing entries
     * at runtime would throw UnsupportedOperationException, so change the literal instead.
     */
    private List<String> provinceList = new ArrayList<>();

    private Context mContext; // 上下文对象
    private int mThemeResId; // 样式Id
    private RDQuickAdapter quickViscosityAdapter;

    /** 回调接口 */
    private onCloseOnclickListener onCloseOnclickListener; // 关闭按钮
    private chooseProvinceOnclickListener chooseProvinceOnclickListener;

    public void setOnCloseOnclickListener(ShowProvinceDialog.onCloseOnclickListener onCloseOnclickListener) {
        this.onCloseOnclickListener = onCloseOnclickListener;
    }

    public void setChooseProvinceOnclickListener(chooseProvinceOnclickListener chooseProvinceOnclickListener) {
        this.chooseProvinceOnclickListener = chooseProvinceOnclickListener;
    }

    public ShowProvinceDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.mThemeResId = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_province_view);
        Window window = getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true); // 触摸边界 关闭对话框
        // initData must come before initView, because the adapter is created over whatever list
        // provinceList holds at that moment.
        initData();
        initView();
        initEvent();
    }

    private void initData(){
        // Each string becomes one grid cell's text and is also the exact value later passed to
        // getProvince.
        provinceList = Arrays.asList("京","沪","津","渝","鲁","冀","晋","蒙","辽","吉","黑","苏","浙","皖","闽","赣","豫","湘","鄂","粤","桂","琼","川","贵","云","藏","陕","甘","青","宁","新","港","澳","台","警","学");
    }

    private void initView() {
        close = (LinearLayout) findViewById(R.id.close);
        gridViewViscosity = (GridView)findViewById(R.id.gridViewViscosity);
        gridViewViscosity.setFocusable(false);
        quickViscosityAdapter = new RDQuickAdapter<String>(mContext, R.layout.adapter_province_item, provinceList) {
            @Override
            protected void convert(RDQuickViewHolder holder, String s, int pos) {
                RelativeLayout view = (RelativeLayout)holder.getView(R.id.item);
                TextView name = (TextView)holder.getView(R.id.name);
                name.setText(s);
                view.setOnClickListener(new RDOnClickNoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        if(chooseProvinceOnclickListener != null){
                            // Reads the label back from the TextView instead of using s, which
                            // gives the same string that convert just set.
                            chooseProvinceOnclickListener.getProvince(name.getText().toString());
                        }
                    }
                });
            }
        };
        // The adapter is attached only once views and data exist. After that, the grid asks it for
        // cells whenever it lays out.
        gridViewViscosity.setAdapter(quickViscosityAdapter);
    }

    // 事件
    private void initEvent() {
        // Only notifies. The listener must dismiss the dialog if tapping close should hide it,
        // while a tap outside closes it without calling onClose.
        close.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (onCloseOnclickListener != null) {
                    onCloseOnclickListener.onClose();
                }
            }
        });
    }

    public interface onCloseOnclickListener {
        void onClose();
    }

    public interface chooseProvinceOnclickListener{
        void getProvince(String name);
    }
}
