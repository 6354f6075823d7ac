package org.garvario.rdp.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Dialog fragment base that reuses its inflated view when the view is recreated. The init hooks
 * run only once per inflated view.
 */
public abstract class RDBaseDialogFragment extends DialogFragment {

    protected Activity mActivity = null;
    protected View mRootView;
    private boolean inited = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once at creation so hooks can use it without calling getActivity() again.
        mActivity = getActivity();
        initMvp(savedInstanceState);
    }

    protected void initMvp(Bundle savedInstanceState){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view forces a fresh inflate, and another round of init hooks, the next time
        // the view is created.
        mRootView = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every onCreateView, before the view is inflated or reused. getDialog() is null
        // when the fragment is not shown as a dialog.
        configDialog(getDialog());
        // A new inflate resets inited so onViewCreated runs the hooks for this view.
        if (mRootView == null) {
            inited = false;
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            // A reused view must leave its old parent first; adding a view that already has a
            // parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            parent.removeView(mRootView);
        }

        return mRootView;
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs attachViewMvpView, initContentViews, initData, initListener in that order, once per
        // inflated view. Hooks receive mRootView, not the view argument.
        if(!inited){
            View rootView = mRootView;
            attachViewMvpView(savedInstanceState);
            initContentViews(rootView,savedInstanceState);
            initData();
            initListener();
            inited = true;
        }
    }

    protected void attachViewMvpView(@Nullable Bundle savedInstanceState){

    }

    /**
     * 返回当前 Fragment 视图的 ContentView
     *
     * @return 返回 ContentView 视图的布局文件资源ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 配置 dialog , 在创建视图前调用
     * @param dialog 当前dialog的实例
     */
    protected abstract void configDialog(Dialog dialog);

    /**
     * 初始化当前 Fragment 视图内容 , 该方法在首次 {@link #onViewCreated(View, Bundle)} 中执行
     * <br/>
     * 可以进行一些组件的初始化 , 如<br/>
     * <li>关联一些组件                                                          </li>
     * <li>一些 Android 组件属性的改变                                              </li>
     *
     * @param contentView 传入当前 Fragment 视图的 {@code View}
     * @param savedInstanceState 相当于 {@link Activity#onCreate(Bundle)} 方法的savedInstanceState参数,用于页面切换时数据意外丢失时保存数据
     */
    protected abstract void initContentViews(View contentView, @Nullable Bundle savedInstanceState);

    /**
     * 初始化当前 Fragment 视图数据 , 在 {@link #initContentViews(View, Bundle)} 之后执行<br/>
     * 可以进行一些数据加载, 如 <br/>
     * <li>进行网络数据请求并改变组件属性 </li>
     * <li>其它等等 </li>
     */
    protected abstract void initData();

    /**
     * 初始化当前 Fragment 视图事件 , 在 {@link #initData()} 之后执行,此时组件都已经初始化了<br/>
     * 初始化组件监听, 如:
     * <li>{@link View.OnClickListener} 等等 </li>
     */
    protected abstract void initListener();

    public void showProgressHUD(){

    }

    public void hideProgressHUD(){

    }

    private CompositeDisposable mDisposable;

    /**
     * The first call creates the composite holding this disposable; later calls add to it.
     */
    protected void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable(disposable);
        } else {
            mDisposable.add(disposable);
        }
    }

    /**
     * clear() disposes everything added so far. The pool is then dropped and the next add creates
     * a new one.
     */
    protected void clearPool() {
        if (mDisposable != null) {
            mDisposable.clear();
            mDisposable = null;
        }
    }
}
