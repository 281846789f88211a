/*
 * Owns a GraphicsContext made from a 1x1 Bitmap2 and uses it for DPI queries and text measurement.
 * create builds both objects and wraps any failure. close releases the context before the bitmap
 * and clears both fields; after that, the DPI getters fall back to 96 and measureString throws.
 */
package com.belvovio.viewer.internal.drawing.graphics;

import com.belvovio.viewer.internal.vendor.render.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.vendor.render.ps.internal.graphics.PathData;
import com.belvovio.viewer.internal.vendor.render.ps.internal.graphics.SizeF;
import com.belvovio.viewer.internal.vendor.render.ps.internal.screen.DpiProvider;

import java.io.Closeable;

@SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
public class Graphics2 implements Disposable, Closeable {
    private boolean disposed = false;

    private static final float DEFAULT_DPI = 96f;

    private GraphicsContext renderer;
    private Bitmap2 bitmap;

    private Graphics2(GraphicsContext renderer, Bitmap2 bitmap) {
        this.renderer = renderer;
        this.bitmap = bitmap;
    }

    public static Graphics2 create() {
        try {
            int dpi = DpiProvider.getDefaultDpi();

            // Within this class, the context is used only for queries and measuring, never for
            // drawing into the bitmap.
            Bitmap2 bitmap = new Bitmap2(1, 1);
            // A DPI of zero or less skips the readPixel call.
            if (dpi > 0) {
                bitmap.readPixel(dpi, dpi);
            }

            GraphicsContext renderer = GraphicsContext.fromBitmap(bitmap);

            return new Graphics2(renderer, bitmap);
        } catch (Throwable e) {
            // Any Throwable, errors included, is rethrown as InvalidOperationException with the
            // original as its cause.
            throw new InvalidOperationException("Cannot create graphics", e);
        }
    }

    public static Graphics2 createWithSettings(int textRenderingHint, int interpolationMode, int smoothingMode) {
        Graphics2 graphics = create();

        // Sets interpolation, render quality and text antialiasing on the new instance, in that
        // order, each to 2.
        graphics.renderer.setInterpolation(2);

        graphics.renderer.setRenderQuality(2);

        graphics.renderer.setTextAntialias(2);

        return graphics;
    }

    @Override
    public final void dispose() {
        disposeInternal(true);
    }

    @SuppressWarnings("unused")
    protected void disposeInternal(boolean disposing) {
        // The flag makes dispose run close only once; close also does nothing on a second call,
        // because it nulls the fields it releases.
        if (this.disposed) {
            return;
        }

        this.close();

        this.disposed = true;
    }

    @Override
    public final void close() {
        if (this.renderer != null) {
            // The context is released before the bitmap it was made from, and each field is nulled
            // so a later close skips it.
            this.renderer.dispose();
            this.renderer = null;
        }

        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }

    // Returns 96 once the renderer has been released.
    public final float getDpiX() { return this.renderer == null ? DEFAULT_DPI : this.renderer.getLineWidth(); }

    public final float getDpiY() { return this.renderer == null ? DEFAULT_DPI : this.renderer.getMiterWidth();  }

    public final SizeF measureString(String text, FontInstance font, SizeF layoutArea, PathData path) {
        // After close this fails with a clear message instead of a NullPointerException.
        if (this.renderer == null)
            throw new InvalidOperationException("Cannot get measure string, because the graphics is not initialized");

        return this.renderer.measureString(text, font, layoutArea, path);
    }
}
