package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;

import java.io.Closeable;

/**
 * Provides a mechanism for releasing unmanaged resources.
 */
@Marker
public class DisposableObject2 implements Disposable, Closeable {

    /**
     * Volatile so that a dispose on one thread is visible to verifyNotDisposed on another.
     */
    private volatile boolean disposed;

    public final boolean getDisposed() {
        return disposed;
    }

    /**
     * @see Disposable#dispose()
     */
    @Override
    public final void dispose() {
        releaseResources();
        MemoryHelper.keepAlive(this);
    }

    /**
     * Releases managed resources.
     * Override this method to release resources like streams, other
     * disposable objects, etc.
     */
    protected void releaseManagedResources() {
    }

    /**
     * Releases unmanaged resources.
     * Override this method to release unmanaged resources.
     */
    protected void releaseUnmanagedResources() {
    }

    /**
     * Verifies this object's lifecycle status.
     */
    protected void verifyNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException(getClass().getSimpleName());
        }
    }

    private void releaseResources() {
        // Release runs only once: unmanaged resources first, then managed. The finally block marks
        // the object disposed even if a release method throws, so a later dispose does not retry.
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
        // Dispose already ignores repeat calls, so this check only skips the call itself.
        if (!disposed) {
            dispose();
        }
    }
}
