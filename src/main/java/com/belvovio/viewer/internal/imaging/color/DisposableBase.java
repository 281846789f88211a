/*
 * Gives subclasses one-time disposal: run2 runs the onRelease and onDispose hooks only on the
 * first call, marks the object disposed, and passes it to Disposer.register; subclasses call
 * checkNotDisposed to reject use after that.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;

@ArrayMarker
public class DisposableBase implements Task {

    private boolean disposed;

    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final void run2() {
        // Passing true makes onDispose run after onRelease.
        disposeInternal(true);
        Disposer.register(this);
    }

    protected void onDispose() {
    }

    protected void onRelease() {
    }

    protected final void checkNotDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException2(ObjectUtils.<Task>getTypeOf(this).getName());
        }
    }

    private void disposeInternal(boolean disposing) {
        if (!disposed) {
            try {
                onRelease();
                if (disposing) {
                    onDispose();
                }
            } finally {
                // Set in finally so that an exception from either hook still leaves the object
                // disposed, and later calls skip both hooks.
                disposed = true;
            }
        }
    }
}
