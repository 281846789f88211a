/*
 * Gives subclasses one-shot disposal. dispose runs beforeDispose and then onDispose, and sets the
 * flag in a finally block so that a throwing hook still leaves the object disposed. It then hands
 * the object to Memory.consume, and checkNotDisposed guards members afterwards.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.vendor.library.imaging.errors.ObjectDisposedException;

@CalendarMarker
public class DisposableBase implements CloseableIterator {
    private boolean disposed;

    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override // com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator
    public final void dispose() {
        disposeCore(true);
        Memory.consume(this);
    }

    protected void onDispose() {
    }

    protected void beforeDispose() {
    }

    protected final void checkNotDisposed() {
        if (isDisposed()) {
            // The message is the runtime class name, so each subclass reports its own type.
            throw new ObjectDisposedException(ObjectUtils.getTypeOf(this).getName());
        }
    }

    private void disposeCore(boolean z) {
        // Repeat calls skip both hooks, but dispose still calls Memory.consume each time.
        if (!this.disposed) {
            try {
                beforeDispose();
                if (z) {
                    onDispose();
                }
            } finally {
                this.disposed = true;
            }
        }
    }
}
