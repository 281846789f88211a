/*
 * Owns a Canvas2 built over an image writer together with the handle it reported at construction.
 * releaseHandle frees that handle and disposes the canvas at most once, because it nulls the
 * field; endBatch, resetState and getRenderer depend on the canvas, so they belong before release
 * or dispose.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;

public class ResourceHolder implements CloseableIterator {

    boolean isDisposed = false;
    private Canvas2 renderer;
    private final int resourceId;

    public ResourceHolder(RasterImage2 rasterImage) {
        this(rasterImage.getNativeImage());
    }

    public ResourceHolder(final ImageWriter2 nativeImage) {
        renderer = Canvas2.fromWriter(nativeImage);
        // Captured once here so releaseHandle frees the same handle the canvas had when created.
        resourceId = renderer.getHandle();
    }

    /**
     * Releases all resources used by this instance.
     */
    @Override
    public void dispose() {
        // Releases the handle only on the first call, since isDisposed guards disposeInternal.
        disposeInternal(true);
        Memory.consume(this);
    }

    protected void disposeInternal(boolean disposing) {

        if (!isDisposed) {
            releaseHandle();

            isDisposed = true;
        }
    }

    public void releaseHandle() {
        if (renderer != null) {
            renderer.releaseResource(resourceId);
            renderer.dispose();
            renderer = null;
        }
    }

    public void endBatch() {
        renderer.setMode(2);
    }

    public void resetState() {
        renderer.releaseResource(3);
    }

    public Canvas2 getRenderer() {
        return renderer;
    }

}
