package org.garvario.rdp.networkkit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for one call: onSuccess with the result or onFailure with the error, then onFinish
 * after either outcome.
 */
public abstract class RDBasicObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(RDExceptionHandle.ResponeThrowable e);

    public abstract void onFinish();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(RDExceptionHandle.handleException(e));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
