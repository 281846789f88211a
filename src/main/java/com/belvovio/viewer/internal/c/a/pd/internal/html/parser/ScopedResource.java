/*
 * Runs onCreate on the value during construction and runs onDispose on the same value when the
 * object is disposed, pairing setup and teardown around one value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

class ScopedResource<T> implements Disposable {
    /**
     * Starts as an empty disposable so the field is never null before the constructor replaces it.
     */
    private Disposable innerDisposable = Disposables.empty();

    public ScopedResource(Action<T> onCreate, final Action<T> onDispose, final T value) {
        onCreate.invoke(value);
        innerDisposable = Disposables.fromAction(new Action() {
            @Override
            public void invoke(Object o) {
                onDispose.invoke(value);
            }
        });
    }

    @Override
    public void dispose() {
        releaseResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void releaseResources(boolean disposing) {
        // The field is set to null after the first release, so a second dispose does not run
        // onDispose again.
        if (innerDisposable != null) {
            innerDisposable.dispose();
        }
        innerDisposable = null;
    }
}
