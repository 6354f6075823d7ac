package org.garvario.rdp.core.base.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

/**
 * MVP Presenter层接口
 */
public interface IRDPresenter <V extends IRDView & LifecycleOwner> extends LifecycleObserver {

    /**
     * view 绑定
     * @param view
     */
    void attachView(V view);

    /**
     * view 解绑
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void detachView();

    /**
     * 获取 持有View接口的 context
     * @return
     */
    Context getContext();
}
