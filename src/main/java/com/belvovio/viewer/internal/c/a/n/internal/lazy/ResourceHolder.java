/*
 * Captures the owner, source and context from a ResourceSpec and reports one release. release
 * marks the holder disposed, sets the wait handle if one exists, then passes itself to the owner
 * handler. waitHandle builds the event on first request under the same lock, so a handle made
 * after release starts already set and waiters never block.
 */
package com.belvovio.viewer.internal.c.a.n.internal.lazy;

import com.belvovio.viewer.internal.c.a.n.internal.resources.ResourceSpec;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EventArgs;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Handler;
import com.belvovio.viewer.internal.c.a.n.internal.threading.ManualResetEvent;
import com.belvovio.viewer.internal.c.a.n.internal.threading.WaitHandleBase;

public class ResourceHolder implements EventArgs {
    private Handler owner;
    private Object source;
    private Object context;

    private boolean disposed;
    private ManualResetEvent handle;

    public ResourceHolder(ResourceSpec spec) {
        this.owner = spec.getOwner();
        this.source = spec.getSource();
        this.context = spec.getContext();
    }

    // Lazily creates the wait handle, already signalled if this holder was released.
    private void ensureHandle() {
        synchronized (this) {
            if (this.handle == null) {
                this.handle = new ManualResetEvent(this.disposed);
            }
        }
    }

    public void release() {
        synchronized (this) {
            this.disposed = true;
            if (this.handle != null) {
                this.handle.set();
            }
        }
        // The owner is notified after the lock is released, so the handler runs without holding
        // this object's monitor; a null owner skips notification.
        if (this.owner != null) {
            this.owner.handle(this);
        }
    }

    @Override
    public WaitHandleBase waitHandle() {
        this.ensureHandle();
        return this.handle;
    }

}
