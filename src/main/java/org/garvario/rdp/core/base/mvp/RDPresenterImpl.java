/*
 * Holds the view and model for the presenter side of MVP: attachView stores the view and builds a
 * model through createModel only when none exists, while detachView clears the model's disposable
 * pool and drops both references, so the next attach builds a new model.
 */
package org.garvario.rdp.core.base.mvp;

import android.content.Context;
import android.support.annotation.CallSuper;

/**
 * MVP 中 P 的实现
 */

public abstract class RDPresenterImpl<V extends IRDView, M extends IRDModel>{

    protected V mView;
    protected M mModel;

    @CallSuper
    public void attachView(V view) {
        mView = view;
        if (mModel == null)
            mModel = createModel();
    }

    @CallSuper
    public void detachView() {
        if (mModel != null) {
            mModel.clearPool();
        }
        mModel = null;
        mView = null;
    }

    /**
     * 获取 持有View接口的 context
     * @return
     */
    public Context getContext() {
        // Valid only between attachView and detachView, because mView is null otherwise.
        return mView.getContext();
    }

    public M getModel() {
        return mModel;
    }

    protected abstract M createModel();

}
