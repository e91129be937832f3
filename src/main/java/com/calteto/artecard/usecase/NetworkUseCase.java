/*
 * Base class for use cases that hold one RxJava Disposable; subclasses assign it, and dipose()
 * releases it.
 */
package com.calteto.artecard.usecase;

import io.reactivex.disposables.Disposable;

public abstract class NetworkUseCase {

    protected Disposable disposable;

    public void dipose() {
        disposable.dispose();
    }
}
