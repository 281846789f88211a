/*
 * Owns a Graphics2 created for a pixel format, saving its state at construction and restoring that
 * state before disposing it, with a flag keeping repeated disposal harmless.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;

public class DisposableHandle implements Disposable {
    private boolean disposed;
    private Graphics2 handle;
    private final int handleId;

    public DisposableHandle(RasterImage2 source) {
        this(source.getBitmap());
    }

    public DisposableHandle(PixelFormats format) {
        this.disposed = false;
        this.handle = Graphics2.create(format);
        // The token returned by save is what releaseHandle later restores to.
        this.handleId = this.handle.save();
    }

    @Override
    public final void dispose() {
        disposeResources(true);
        Placeholder.release(this);
    }

    protected void disposeResources(boolean disposing) {
        if (this.disposed) {
            return;
        }

        this.releaseHandle();

        this.disposed = true;
    }

    public final void releaseHandle() {
        if (this.handle != null) {
            handle.restore(this.handleId);
            handle.dispose();
            // Clearing the field makes a second releaseHandle call a no-op and makes getHandle
            // return null afterwards.
            handle = null;
        }
    }

    public final Graphics2 getHandle() {
        return this.handle;
    }
}
