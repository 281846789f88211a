package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.misc.IDisposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

/**
 * Provides mechanism for releasing unmanaged resources.
 */
@ArrayMarker
public class Disposable implements IDisposable {
    private boolean disposed;

    /**
     * Gets value indicating whether this instance is already disposed.
     * @return value indicating whether this instance is already disposed.
     */
    public boolean isDisposed() {
        return this.disposed;
    }

    /**
     * Release runs only on the first call. Later calls just repeat suppressFinalize.
     */
    public void dispose() {
        disposeCore(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * Clears managed resources.
     */
    protected void releaseManagedResources() {
    }

    /**
     * Clears unmanaged resources.
     */
    protected void releaseResources() {
    }

    /**
     * Checks whether instance is already disposed. In greater details, the method is intended
     * to be called by instance methods to throw exception, if this instance has already been
     * disposed of.
     */
    protected void checkNotDisposed() {
        // Subclasses call this at the start of instance methods. It throws ObjectDisposedException
        // naming the runtime class.
        if (isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.getTypeOf(this)
                    .getName());
        }
    }

    private void disposeCore(boolean disposing) {
        if (!this.disposed) {
            try {
                // Resources are released first, then managed resources, and the latter only when
                // disposing is true.
                releaseResources();

                if (disposing) {
                    releaseManagedResources();
                }
            } finally {
                // Set in finally, so if a release step throws, the instance still counts as
                // disposed and later calls do not retry.
                this.disposed = true;
            }
        }
    }
}
