/*
 * Owns a Canvas2 drawing context created over an image and exposes a few drawing and path-state
 * operations on it. The rendering state saved at construction is restored when the context is
 * released. dispose and releaseContext both reach the same release step, which runs at most once.
 * After release, the drawing methods must not be called because the context is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.DrawingColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

public class GraphicsWrapper implements Disposable {

    /**
     * The rendering state saved right after the context is created. releaseContext restores it
     * before disposing the context.
     */
    private final int handle;
    private boolean disposed = false;
    private Canvas2 context;

    /**
     * Creates a new instance of the {@link GraphicsWrapper} class.
     *
     * @param source Raster image source.
     */
    public GraphicsWrapper(RasterImage2 source) {
        // Unwraps the raster image to its native image and delegates to the ImageReader2
        // constructor.
        this(source.getNativeImage());
    }

    /**
     * Creates a new instance of the {@link GraphicsWrapper} class.
     *
     * @param source Image on which to draw.
     */
    public GraphicsWrapper(ImageReader2 source) {
        this.context = Canvas2.createBuffered(source);
        // This must run after the context is created, because the saved handle comes from that
        // context.
        this.handle = this.context.getRenderingHint();
    }

    @Override
    public void dispose() {
        this.releaseResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void releaseResources(boolean disposing) {
        // The flag makes repeated dispose calls do nothing after the first one.
        if (this.disposed)
            return;

        this.releaseContext();
        this.disposed = true;
    }

    /**
     * Sets a context to initial state and destroy it.
     */
    public void releaseContext() {
        // The null check lets releaseContext be called directly and again later through dispose
        // without failing.
        if (this.context != null) {
            // Restoring the saved state before disposing returns the context to how it was
            // created.
            this.context.restoreTo(this.handle);
            this.context.dispose();
            this.context = null;
        }
    }

    public void resetState() {
        this.endPath();
    }

    public void beginPath() {
        this.context.beginState(2);
    }

    public void endPath() {
        this.context.restoreTo(3);
    }

    public void closePath() {
        this.context.closeState(7);
    }

    public void scale(float factor) {
        this.context.scale(factor, factor);
    }

    public void drawImage(DrawingColor color, float x, float y, float width, float height) {
        // A new solid brush is made for each call and disposed in the finally block, so it is
        // released even if drawing throws.
        SolidBrush2 brush = new SolidBrush2(color.toDrawingColor().toAwtColor());

        try {
            this.context.drawBrush(brush, x, y, width, height);
        } finally {
            if (brush != null)
                brush.dispose();
        }
    }

    public Canvas2 getContext() {
        return this.context;
    }
}
