/*
 * Holds a value through the inherited GlyphRunBuilder accessors and pushes every value passed to
 * setValue to subscribers of an internal ObservableSubject; dispose releases those subscriptions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

public abstract class DisposableSubject<T> extends GlyphRunBuilder<T> implements Observable<T>, Disposable {
    private ObservableSubject<T> subject = new ObservableSubject<T>();

    @Override
    public T getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(T value) {
        // super.setValue runs before subscribers are told, and onNext receives the argument itself
        // rather than getValue().
        super.setValue(value);
        subject.onNext(value);
    }

    @Override
    public Disposable subscribe(Observer<T> observer) {
        return subject.subscribe(observer);
    }

    protected void disposeSubject(boolean disposing) {
        // With disposing false nothing is released.
        if (disposing)
            subject.dispose();
    }

    @Override
    public void dispose() {
        disposeSubject(true);
        DisposeHelper.suppressFinalize(this);
    }
}
