package org.garvario.rdp.core.base.mvp;

import io.reactivex.disposables.Disposable;

/**
 * MVP中M的接口
 */

public interface IRDDisposablePool {

    /**
     * 添加表达式
     */
    void addDisposable(Disposable disposable);

    /**
     * 清空表达式池
     */
    void clearPool();
}
