package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.core.imaging.lib.exceptions.PaintFill;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

@ReflectedAttribute
public class DisposableBase implements Disposable {
    /**
     * Flag indicates that object was disposed.
     */
    private boolean disposed;

    public boolean isDisposed() {
        return this.disposed;
    }

    /**
     * Disposes the object.
     */
    @Override
    public void dispose() {
        disposeInternal(true);

        Placeholder.release(this);
    }

    /**
     * Disposes the object.
     *
     * @param disposing Indicates when method was called manually. e.g. via dispose().
     */
    private void disposeInternal(boolean disposing) {
        // Hooks run only on the first call, so dispose is idempotent.
        if (!this.disposed) {
            try {
                this.onDisposing();

                if (disposing) {
                    this.onDisposed();
                }
            } finally {
                // Set in finally, so a throwing hook still leaves the object disposed, and
                // checkNotDisposed throws from then on.
                this.disposed = true;
            }
        }
    }

    /**
     * Method was called after object was disposed.
     */
    protected void onDisposed() {
    }

    /**
     * Method was called before actual dispose.
     */
    protected void onDisposing() {
    }

    /**
     * Method verifies that instance wasn't disposed.
     */
    protected void checkNotDisposed() {
        // The exception carries the runtime type name, not the declared class.
        if (this.isDisposed()) {
            throw new PaintFill(ObjectUtils.getTypeHandle(this).getName());
        }
    }

}
