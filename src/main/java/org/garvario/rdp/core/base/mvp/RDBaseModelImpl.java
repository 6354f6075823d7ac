/*
 * Collects RxJava disposables in a lazily created CompositeDisposable so a model can drop all its
 * subscriptions at once; clearPool disposes them and discards the container.
 */
package org.garvario.rdp.core.base.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP 中 M 的实现
 */

public abstract class RDBaseModelImpl implements IRDDisposablePool{
    private CompositeDisposable mDisposable;

    @Override
    public void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable(disposable);
        } else {
            mDisposable.add(disposable);
        }
    }

    @Override
    public void clearPool() {
        if (mDisposable != null) {
            mDisposable.clear();
            // Nulling the field makes the next addDisposable build a fresh CompositeDisposable.
            mDisposable = null;
        }
    }
}
