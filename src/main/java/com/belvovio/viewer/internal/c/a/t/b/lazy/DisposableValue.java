package com.belvovio.viewer.internal.c.a.t.b.lazy;

import com.belvovio.viewer.internal.core.runtime.system.lib.threading.AutoEvent;
import com.belvovio.viewer.internal.core.runtime.system.lib.threading.SyncEvent;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DeferredTask;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Holder2;
import com.belvovio.viewer.internal.core.common.system.runtime.sources.Source2;

/**
 * Represents a holder of a value that can be disposed.
 */
public class DisposableValue implements Holder2 {

    private DeferredTask owner;
    private Object value;
    /**
     * Created lazily. It starts already set if the holder was disposed before the event was first
     * requested.
     */
    private AutoEvent cache;
    private boolean disposed;
    private Object tag;

    /**
     * Initializes a {@link DisposableValue} instance.
     *
     * @param value The source providing the value, its owner and tag.
     */
    public DisposableValue(Source2 value) {
        owner = value.getOwner();
        this.value = value.getValue();
        this.tag = value.getTag();
    }

    /**
     * Holds the same lock as dispose, so the event's initial state always agrees with the disposed
     * flag.
     */
    private void ensureCache() {
        synchronized (this) {
            if (cache == null) {
                cache = new AutoEvent(disposed);
            }
        }
    }

    /**
     * Disposes this holder.
     */
    public void dispose() {
        // Setting the flag and signalling happen under one lock, so a waiter cannot miss disposal.
        // Either the event is created already set, or dispose sets it.
        synchronized (this) {
            disposed = true;
            if (cache != null) {
                cache.set();
            }
        }

        if (owner != null) {
            // Runs outside the lock and on every call, so repeated dispose calls notify the owner
            // again.
            owner.execute(this);
        }
    }

    /**
     * Gets the value held by this instance.
     *
     * @return The nullable value.
     */
    @Override
    public Object getValue() {
        return value;
    }

    /**
     * Gets an event that is set, once this holder is disposed.
     *
     * @return The event.
     */
    @Override
    public SyncEvent getDisposedEvent() {
        ensureCache();
        return cache;
    }

    /**
     * Gets a value indicating whether this value is disposed.
     *
     * @return A value indicating whether this value is disposed.
     */
    @Override
    public boolean isDisposed() {
        return disposed;
    }


}
