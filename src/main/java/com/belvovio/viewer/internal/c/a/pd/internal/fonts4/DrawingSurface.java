/*
 * Wraps a buffered canvas made from a native image and saves its rendering hint at construction,
 * then exposes a few canvas settings, scaling and rectangle filling. dispose runs the release
 * once: it writes the saved hint back, disposes the canvas and clears the field, and the disposed
 * flag makes later calls return early. The other drawing methods use the field directly, so
 * calling them after release throws NullPointerException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;

public class DrawingSurface implements Disposable {

    private Canvas2 graphics;
    /**
     * Hint read from the fresh canvas and written back in releaseHandle just before the canvas is
     * disposed.
     */
    private final int handle;
    boolean disposed = false;

    public DrawingSurface(RasterImage2 image) {
        this(image.getNativeImage());
    }

    public DrawingSurface(ImageReader2 g2d) {
        graphics = Canvas2.createBuffered(g2d);
        handle = graphics.getRenderingHint();
    }

    @Override
    public void dispose() {
        disposeInternal(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void disposeInternal(boolean disposing) {
        if (disposed) {
            return;
        }

        // Release for Unmanaged Resources
        releaseHandle();

        // Set only after the release, so a second dispose skips it.
        disposed = true;
    }

    public void releaseHandle() {
        // The null check lets releaseHandle be called directly, and more than once, without
        // failing.
        if (graphics != null) {
            graphics.setRenderingHint(handle);
            graphics.dispose();
            graphics = null;
        }
    }

    /**
     * Sets the same hint value as closePath.
     */
    public void reset() {
        closePath();
    }

    public void beginPath() {
        graphics.setSmoothingMode(2);
    }

    public void closePath() {
        graphics.setRenderingHint(3);
    }

    public void flush() {
        graphics.setInterpolationMode(7);
    }


    /**
     * Both axes get the same factor, so scale(2f) doubles x and y alike.
     */
    public void scale(float resolution) {
        graphics.scaleTransform(resolution, resolution);
    }


    public void fillRectangle(DrColor color, float x, float y, float width, float height) {
        // A new brush is made on each call, from the color converted to its native form and then
        // to a Java color.
        SolidBrush2 brush = new SolidBrush2(color.toNativeColor().toJavaColor());

        try {
            graphics.fillRectangle(brush, x, y, width, height);
        } finally {

            // Runs in finally, so the brush is disposed even when the fill throws.
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    public Canvas2 getNative() {
        return graphics;
    }

}
