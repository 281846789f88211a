package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * Provides a mechanism for releasing resources.
 */
@MarkerAttribute()
public class DisposableObject2 implements Disposable {
    /**
     * Value indicating whether the object is disposed.
     */
    private boolean disposed;

    public boolean isDisposed() {
        return this.disposed;
    }

    /**
     * Releases all resources used by this object.
     */
    @Override
    public void dispose() {
        // disposeInternal acts only on the first call; later calls change nothing.
        this.disposeInternal(true);

        Disposer.suppressFinalize(this);
    }

    /**
     * Releases managed resources.
     */
    protected void releaseResources() { /* Not Implemented */ }

    /**
     * Called before the object is disposed.
     */
    protected void onDisposing() { }

    /**
     * Checks disposed state.
     */
    protected void checkNotDisposed() {
        // Guard for public members: throws ObjectDisposedException, naming the runtime type.
        if (this.isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.getType(this).getName());
        }
    }

    /**
     * Internal dispose method.
     *
     * @param disposing True if managed objects should be released as well.
     */
    private void disposeInternal(final boolean disposing) {
        if (!this.disposed) {
            try {
                // onDisposing runs before releaseResources. The disposed flag is set in finally,
                // so a throwing hook still leaves the object disposed and neither hook runs again.
                this.onDisposing();

                if (disposing) {
                    this.releaseResources();
                }
            } finally {
                this.disposed = true;
            }
        }
    }
}
