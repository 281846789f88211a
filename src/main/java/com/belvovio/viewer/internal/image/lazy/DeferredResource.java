/*
 * Holds the listener, value and tag copied from a ResourceProvider, plus a disposed flag and a
 * lazily created wait handle. Dispose sets the flag and signals the handle under the object's
 * lock, then notifies the listener.
 */
package com.belvovio.viewer.internal.image.lazy;

import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.imaging.core.engine.common.resources.ResourceProvider;
import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.AutoResetEvent;
import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.WaitHandle;

public class DeferredResource implements IValueSource {

    private ActionBase listener;
    private Object value;
    private AutoResetEvent resource;
    private boolean disposed;
    private Object tag;

    public DeferredResource(ResourceProvider resourceProvider) {
        this.listener = resourceProvider.getListener();
        this.value = resourceProvider.getValue();
        this.tag = resourceProvider.getTag();
    }

    // The wait handle is created on first request; it starts signalled if already disposed.
    private void ensureResource() {
        synchronized (this) {
            if (this.resource == null) {
                // Created under the same lock dispose uses, so either dispose sees the handle and
                // sets it, or the handle starts signalled.
                this.resource = new AutoResetEvent(this.disposed);
            }
        }
    }

    public void dispose() {
        synchronized (this) {
            this.disposed = true;
            if (this.resource != null) {
                this.resource.set();
            }
        }

        // Called outside the lock with this object. Each dispose call invokes it again.
        if (this.listener != null) {
            this.listener.invoke(this);
        }
    }

    public Object getValue() {
        return this.value;
    }

    public WaitHandle getReference() {
        this.ensureResource();
        return this.resource;
    }

    /**
     * Returns the disposed flag, so this is true only after dispose.
     */
    public boolean isValid() {
        return this.disposed;
    }
}
