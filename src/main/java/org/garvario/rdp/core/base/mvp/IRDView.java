package org.garvario.rdp.core.base.mvp;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

/**
 * MVP View 基层接口
 */

public interface IRDView extends LifecycleOwner {
    /**
     * 获取Context
     * @return
     */
    Context getContext();

    /**
     * 展示ProgressHUD
     */
    void showProgressHUD();

    /**
     * 隐藏ProgressHUD
     */
    void hideProgressHUD();
}
