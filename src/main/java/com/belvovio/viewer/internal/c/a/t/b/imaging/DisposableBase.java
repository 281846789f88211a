/*
 * Gives subclasses a dispose sequence that runs once and a guard against use after disposal.
 * dispose runs releaseResources and then onDispose, both empty hooks here. It marks the object
 * disposed even if a hook throws, so later calls do nothing, and checkNotDisposed lets members
 * refuse work after that.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.core.shared.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

/**
 * Disposable object base.
 */
@CalendarMarker
public class DisposableBase implements CloseableIterator {
    private boolean disposed;

    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public void dispose() {
        this.disposeCore(true);
        Memory.consume(this);
    }

    protected void onDispose() {
    }

    protected void releaseResources() {
    }

    protected void checkNotDisposed() {
        if (this.isDisposed()) {
            // The exception carries the runtime type name, so a subclass reports its own class
            // rather than this one.
            throw new ObjectDisposedException(ObjectUtils.getTypeOf(this).getName());
        }
    }

    private void disposeCore(boolean disposing) {
        if (this.disposed) {
            return;
        }

        try {
            this.releaseResources();
            if (disposing) {
                this.onDispose();
            }
        } finally {
            this.disposed = true;
        }
    }
}
