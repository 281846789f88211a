/*
 * Gives disposable objects an optional SubStream lock, which is disposed together with the object.
 * It also adds a writeTo that hands a stream to the subclass's processCore. When the target is the
 * stream behind the lock and the object is not busy, suspend is called first.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.io7.Stream2;

/**
 * State holder.
 */
public abstract class StateHolder extends DisposableBase {
    private SubStream lock;

    public SubStream getLock() {
        return this.lock;
    }

    public void setLock(com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        try {
            // The hook runs before the field changes, and the finally block still stores the value
            // if the hook throws.
            this.onLockChanged(value);
        } finally {
            this.lock = value;
        }
    }

    public abstract boolean isBusy();

    public abstract void suspend();

    public void writeTo(Stream2 stream7) {
        checkNotDisposed();
        if (this.lock != null && stream7 == this.lock.getStream() && !this.isBusy()) {
            // Keep the stream position across the suspend.
            long state = stream7.getPosition();
            this.suspend();
            stream7.setPosition(state);
        }

        this.processCore(stream7);
    }

    protected abstract void processCore(Stream2 stream);

    @Override
    protected void onDispose() {
        if (this.lock != null) {
            this.lock.dispose();
            this.lock = null;
        }
        super.onDispose();
    }

    protected void onLockChanged(com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream value) {
    }
}
