/*
 * Base class with a run-once release: dispose, close and finalization all reach releaseResources.
 * That method calls the two protected hooks for subclasses and then sets the disposed flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.io.Closeable;

@MarkerAttribute()
public class DisposableObject2 implements Disposable, Closeable {
    private volatile boolean disposed;

    public final boolean getDisposed() {
        return disposed;
    }

    @Override
    public final void dispose() {
        // Release runs before suppressFinalize, so a hook that throws skips the suppress call,
        // though the flag is already set.
        releaseResources();
        Disposer.suppressFinalize(this);
    }

    /**
     Dispose managed resources in derived classes.
     */
    protected void releaseManagedResources() {
    }

    /**
     Dispose unmanaged resources in derived classes.
     */
    protected void releaseUnmanagedResources() {
    }

    /**
     Checks whether current object has been disposed
     and throws exception {@link ObjectDisposedException} if yes.
     */
    protected void verifyNotDisposed() {
        if (disposed)
            throw new ObjectDisposedException(getClass().getSimpleName());
    }

    /**
     Actually disposes all resources used by object.
     */
    private void releaseResources() {
        // The unmanaged hook runs before the managed one. The finally sets the flag even if either
        // throws, so a second dispose never reruns them.
        if (!disposed) {
            try {
                releaseUnmanagedResources();
                releaseManagedResources();
            } finally {
                disposed = true;
            }
        }
    }

    @Override
    public void close() {
        if (!disposed) {
            dispose();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!disposed) {
            dispose();
        }

        super.finalize();
    }
}
