package org.garvario.rdp.core.base.mvp;

import android.arch.lifecycle.LifecycleOwner;

/**
 * MVP 抽象派生的回调方法
 */
public interface RDMvpCallback <V extends IRDView & LifecycleOwner, P extends IRDPresenter<V>> {
    /**
     * 创建对应的MVP的View
     * @return
     */
    V createView();

    /**
     * 创建响应的MVP的Presenter
     * @return
     */
    P createPresenter();

    /**
     * 获取MVP的View
     * @return
     */
    V getMvpView();
    /**
     * 设置MVP的View
     */
    void setMvpView(V mvpView);

    /**
     * 获取MVP的Presenter
     * @return
     */
    P getPresenter();
    /**
     * 设置MVP的Presenter
     */
    void setPresenter(P presenter);
}
