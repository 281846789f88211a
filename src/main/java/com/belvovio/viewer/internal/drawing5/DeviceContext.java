/*
 * Builds a drawing surface from a one-pixel bitmap and uses its canvas to report scale values and
 * to measure text. The static factories read the device DPI, set the bitmap frame from it when the
 * DPI is positive, and wrap the bitmap in a canvas. close releases both objects. After that, the
 * DPI getters fall back to 96 and measureText throws.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.api.imaging.internal.device.DeviceCapsReader;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.common.api.imaging.internal.graphics.RenderState;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.common.api.imaging.internal.graphics.TextFont;
import com.belvovio.viewer.internal.sync.Disposable;

import java.io.Closeable;

public class DeviceContext implements Disposable, Closeable {
    /**
     * Only dispose sets this. Calling close directly leaves it false, which is harmless because
     * close checks each field for null.
     */
    private boolean disposed = false;
    private static final float DEFAULT_DPI = 96.0f;
    private Canvas2 canvas;
    private Bitmap2 bitmap;

    private DeviceContext(Canvas2 canvas, Bitmap2 bitmap) {
        this.canvas = canvas;
        this.bitmap = bitmap;
    }

    public static DeviceContext create() {
        try {
            int dpi = DeviceCapsReader.getDpi();

            Bitmap2 bitmap = new Bitmap2(1, 1);

            // A zero or negative reading leaves the bitmap frame unchanged.
            if (dpi > 0) {
                bitmap.selectFrame(dpi, dpi);
            }

            Canvas2 canvas = Canvas2.fromBitmap(bitmap);

            return new DeviceContext(canvas, bitmap);
        } catch (Throwable ex) {
            throw new InvalidOperationException("Cannot create graphics", ex);
        }
    }

    /**
     * Style, cap and join are applied to the canvas after creation. If creation fails, the
     * exception propagates before any of them is set.
     */
    public static DeviceContext create(int style, int cap, int join) {
        DeviceContext context = create();
        context.canvas.setStyle(style);
        context.canvas.setCap(cap);
        context.canvas.setJoin(join);
        return context;
    }

    @Override
    public final void dispose() {
        if (disposed) {
            return;
        }
        close();
        disposed = true;
    }

    @Override
    public final void close() {
        // The canvas is released before the bitmap it was made from. Nulling each field makes
        // repeated calls do nothing.
        if (canvas != null) {
            canvas.dispose();
            canvas = null;
        }

        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public final float getDpiX() {
        return canvas == null ? DEFAULT_DPI : canvas.getScaleX();
    }

    public final float getDpiY() {
        return canvas == null ? DEFAULT_DPI : canvas.getScaleY();
    }

    public final RenderState measureText(String text, TextFont font, RenderState layoutAreaSize, StringFormat2 stringFormat) {
        if (canvas == null) {
            throw new InvalidOperationException("Cannot get measure string, because the graphics is not initialized");
        }

        if (FontLoader.getOsType() == 1) {
            // Measure with a font enlarged by the scale, then scale the result back down
            int scale = 1000;
            TextFont scaledFont = new TextFont(font.getFontFamily(), font.getEmSize() * scale, font.getStyleFlags(), font.getUnit());
            RenderState measured = canvas.measureTextPaint(text, scaledFont, layoutAreaSize, stringFormat);
            return new RenderState(measured.getWidth() / scale, measured.getHeight() / scale);
        }
        return canvas.measureTextPaint(text, font, layoutAreaSize, stringFormat);
    }
}
