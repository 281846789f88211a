/*
 * Wraps a Graphics2 drawing context created on a raster image and tears it down once. The
 * constructor records the context's interpolation setting, and release restores it before
 * disposing the context, so a temporary change such as applyModeThree does not outlive the handle.
 * release can be called directly before dispose; the null check makes the second teardown a no-op.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics.RasterImage2;

public class FontHandle implements Disposable {
    boolean disposed = false;
    private Graphics2 handle;
    private final int handleId;

    public FontHandle(ImageProvider provider) {
        this(provider.getSource());
    }

    public FontHandle(RasterImage2 image) {
        this.handle = Graphics2.create(image);
        // remembered so that release() can restore it
        this.handleId = this.handle.getInterpolation();
    }

    @Override
    public void dispose() {
        releaseResources(true);
        ObjectSink.consume(this);
    }

    protected void releaseResources(boolean disposing) {
        if (this.disposed) {
            return;
        }
        release();
        this.disposed = true;
    }

    public void release() {
        if (this.handle != null) {
            this.handle.setInterpolation(this.handleId);
            this.handle.dispose();
            this.handle = null;
        }
    }

    /**
     * Both mode setters use the context directly, so they throw a NullPointerException once
     * release has run.
     */
    public void applyModeTwo() {
        this.handle.setQuality(2);
    }

    public void applyModeThree() {
        this.handle.setInterpolation(3);
    }

    public Graphics2 getHandle() {
        return this.handle;
    }
}
