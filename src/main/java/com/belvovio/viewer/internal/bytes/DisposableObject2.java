/*
 * Keeps a one-way disposed flag for subclasses. dispose runs the releaseUnmanaged hook and then
 * the releaseManaged hook, at most once per object. checkNotDisposed lets other methods refuse
 * work afterwards by throwing ObjectDisposedException carrying the runtime type's name.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MemoryHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class DisposableObject2 implements Disposable {
    private boolean disposed;

    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public void dispose() {
        disposeInternal(true);
        MemoryHelper.keepAlive(this);
    }

    protected void releaseManaged() {
    }

    protected void releaseUnmanaged() {
    }

    protected void checkNotDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException(TypeNames.getType(this).getName());
        }
    }

    /**
     * The flag is set in finally, so if a release hook throws, the object still counts as disposed
     * and a second dispose call skips both hooks.
     */
    private void disposeInternal(boolean disposing) {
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
