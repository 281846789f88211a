/*
 * Runs a dispose-once pattern. dispose calls the unmanaged release hook and then the managed one a
 * single time and marks the object disposed. Subclasses override the hooks and call
 * checkNotDisposed to reject use afterwards.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.shaded.vendor.graphics.engine.core.GC;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ObjectDisposedException;

public class DisposableBase implements Disposable {
    private boolean disposed;

    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public void dispose() {
        disposeCore(true);
        GC.suppressFinalize(this);
    }

    protected void releaseManaged() {
    }

    protected void releaseUnmanaged() {
    }

    protected void checkNotDisposed() {
        if (isDisposed()) {
            // The message is the runtime class name, so each subclass reports its own type.
            throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
        }
    }

    private void disposeCore(boolean disposing) {
        // The flag is set in finally, so a hook that throws still leaves the object disposed, and
        // any later dispose call does nothing.
        if (!this.disposed) {
            try {
                releaseUnmanaged();
                if (disposing) {
                    releaseManaged();
                }
            } finally {
                this.disposed = true;
            }
        }
    }
}
