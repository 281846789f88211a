/*
 * Base for objects that are disposed once: subclasses override the two release hooks, which do
 * nothing by default, and call ensureNotDisposed to reject use after disposal.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.core.common.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

@ReflectedAttribute
public class DisposableObject2 implements Disposable {
    private boolean disposed;

    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public final void dispose() {
        disposeCore(true);
        Placeholder.release(this);
    }

    protected void releaseManagedResources() {
    }

    protected void releaseUnmanagedResources() {
    }

    protected final void ensureNotDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.getTypeHandle(this).getName());
        }
    }

    private void disposeCore(boolean disposing) {
        if (!this.disposed) {
            try {
                // Unmanaged resources are released before managed ones.
                releaseUnmanagedResources();
                if (disposing) {
                    releaseManagedResources();
                }
            } finally {
                // This runs in finally, so a hook that throws still leaves the object marked
                // disposed, and later dispose calls skip both hooks.
                this.disposed = true;
            }
        }
    }
}
