/*
 * Provides one-shot disposal: dispose runs the onDispose and then the releaseResources hooks once
 * and marks the object disposed, and subclasses call ensureNotDisposed to reject use afterwards.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.external.imaging.core.support.reflection2.Disposable;

@com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute
public class DisposableBase implements Disposable {
    private boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposeInternal(true);
        com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink.consume(this);
    }

    protected void releaseResources() {
    }

    protected void onDispose() {
    }

    protected void ensureNotDisposed() {
        if (isDisposed()) {
            // The message is the full type name obtained for this object.
            throw new ObjectDisposedException2(DelegateUtils.getTypeInfo(this).getFullName());
        }
    }

    private void disposeInternal(boolean disposing) {
        // Later calls find disposed set and do nothing, and the finally block sets it even when a
        // hook throws, so a failing disposal is not retried.
        if (!disposed) {
            try {
                onDispose();

                if (disposing) {
                    releaseResources();
                }
            } finally {
                disposed = true;
            }
        }
    }
}
