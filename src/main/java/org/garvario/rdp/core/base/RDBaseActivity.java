/*
 * Abstract base activity that registers itself with the activity stack manager on create and
 * removes itself on destroy or on the back key. Between those points it runs a fixed setup order:
 * read the intent, set the layout, MVP hook, views, data, listeners. It applies the shared font
 * scale on each resume and owns one reusable progress dialog. It also collects RxJava disposables,
 * which are cleared when the activity is destroyed.
 */
package org.garvario.rdp.core.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.garvario.rdp.core.RDConfig;
import org.garvario.rdp.core.manager.RDActivityStackManager;
import org.garvario.rdp.core.ui.RDTitleBar;

public abstract class RDBaseActivity extends AppCompatActivity {

    //顶部标题栏
    public RDTitleBar titleBar;
    //等待对话框
    public ProgressDialog mProgressHUB;

    /**
     * 返回当前 Activity 视图的 ContentView
     *
     * @return 返回 ContentView 视图的布局文件资源ID
     */
    @LayoutRes
    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with removal in onDestroy and on the back key.
        RDActivityStackManager.shareInstance().addActivity(this);
        int layoutId = getLayoutId();
        // A layout id of 0 skips both reading the intent and setContentView, but the init hooks
        // below still run.
        if(layoutId !=0){
            Intent intent = getIntent();
            if (intent != null) {
                getIntent(intent);
            }
            setContentView(layoutId);
        }
        // initMvp comes before initContentViews, which comes before initData and initListener, so
        // views are bound before data fills them and listeners attach.
        initMvp();
        initContentViews(savedInstanceState);
        initData();
        initListener();
    }

    protected void initMvp(){

    }

    /**
     * 进入当前 Activity 获取 Intent 中的数据 , 仅在布局资源ID有效且存在启动 Intent 时调用
     * <li> 实现此方法来获取可能包含的一些参数 </li>
     *
     * @param intent 启动当前 activity 的 {@code intent} , 不为 null
     */
    protected abstract void getIntent(Intent intent);


    /**
     * 初始化当前 Activity 视图内容,可以进行一些组件的初始化 , 如
     *
     * <li> 关联一些组件的ID        </li>
     * <li> 改变一些 Android组件 属性  </li>
     *
     * @param savedInstanceState Activity 切换时被销毁时保存的数据
     */
    protected abstract void initContentViews(Bundle savedInstanceState);

    /**
     * 初始化当前 Activity 视图数据 , 在获取到 {@code  intent} 等之后调用可以初始化一些控件数据
     */
    protected abstract void initData();

    /**
     * 初始化当前 Activity 视图事件 , 初始化组件监听器
     */
    protected abstract void initListener();

    /**
     * 显示进度框
     */
    public void showProgressHUD(){
        // Nothing is shown while the activity is finishing. The single dialog is created once and
        // reused, so repeated calls show the same instance again.
        if (!isFinishing()) {
            if (mProgressHUB == null) {
                mProgressHUB = new ProgressDialog(RDBaseActivity.this);
            }
            mProgressHUB.setMessage("加载中...");
            mProgressHUB.setIndeterminate(true);
            // Cancelable, so the back key can dismiss the dialog without a call to
            // hideProgressHUD.
            mProgressHUB.setCancelable(true);
            mProgressHUB.show();

        }

    }

    /**
     * 隐藏加载框
     */
    public void hideProgressHUD(){
        // Does nothing if the dialog was never created.
        if (mProgressHUB != null) {
            mProgressHUB.dismiss();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        //字体大小适配
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // appFontScale is an int, so the scale only takes whole values such as 1 or 2. The change
        // is written into the resources on every resume, which overrides the system font scale for
        // this process.
        configuration.fontScale = RDConfig.sharedInstance().appFontScale;
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy: the activity leaves the stack manager, its subscriptions
        // are disposed, and the dialog is dismissed and its reference dropped.
        RDActivityStackManager.shareInstance().removeActivity(this);
        clearPool();
        if (mProgressHUB != null) {
            mProgressHUB.dismiss();
            mProgressHUB = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back removes the activity and finishes it, then the key still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RDActivityStackManager.shareInstance().removeActivity(this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setResultAndFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * 获取当前的上下文
     *
     * @return 返回当前实例
     */
    public Context getContext() {
        return RDBaseActivity.this;
    }

    private CompositeDisposable mDisposable;

    /**
     * The composite is created with the first disposable, and later ones are added to it.
     */
    protected void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable(disposable);
        } else {
            mDisposable.add(disposable);
        }
    }

    /**
     * clear disposes every held disposable; nulling the field makes a later addDisposable start a
     * fresh composite.
     */
    protected void clearPool() {
        if (mDisposable != null) {
            mDisposable.clear();
            mDisposable = null;
        }
    }
}
