/*
 * Gives subclasses a once-only dispose pattern: dispose releases unmanaged and then managed
 * resources through overridable hooks, marks the object disposed and suppresses finalization.
 * checkNotDisposed lets subclass methods reject calls made after that.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ObjectDisposedException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ObjectHelper;

@MarkerAttribute
public class DisposableBase implements Disposable {

    private boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposeInternal(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void releaseManaged() {
    }

    protected void releaseUnmanaged() {
    }

    protected void checkNotDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getName());
        }
    }

    /**
     * The flag is set in finally, so a hook that throws still leaves the object disposed, and a
     * second dispose call does nothing.
     */
    private void disposeInternal(boolean disposing) {
        if (!disposed) {
            try {
                releaseUnmanaged();
                if (disposing) {
                    releaseManaged();
                }
            } finally {
                disposed = true;
            }
        }
    }
}
