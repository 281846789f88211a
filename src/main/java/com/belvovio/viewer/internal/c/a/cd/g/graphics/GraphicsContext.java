/*
 * Wraps a Graphics2 drawn on a one-pixel RasterBitmap so that text can be measured without a real
 * drawing surface. create sets the bitmap's resolution to the screen's where a display exists;
 * createHighQuality builds on create and then changes rendering settings. measureString forwards
 * to the graphics' getFontFor. close releases the graphics and the bitmap and nulls both fields,
 * after which measureString throws and the DPI getters fall back to 96.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.core.shared.render.drawing.exceptions.GraphicsException;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.core.shared.render.drawing.geometry6.Graphics2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.core.shared.render.drawing.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.Closeable;

/**
 * Graphics context used to measure text.
 */
public class GraphicsContext implements Disposable, Closeable {
    private boolean disposed = false;
    private Graphics2 graphics;
    private RasterBitmap bitmap;

    private GraphicsContext(Graphics2 graphics, RasterBitmap bitmap) {
        this.graphics = graphics;
        this.bitmap = bitmap;
    }

    public static GraphicsContext create() {
        GraphicsContext result = null;
        try {
            // Stays 0 when headless or when the screen query throws HeadlessException, in which
            // case the bitmap keeps its own default resolution.
            int screenResolution = 0;
            try {
                if (Toolkit.getDefaultToolkit() != null && !GraphicsEnvironment.isHeadless()) {
                    screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
                }
            } catch (HeadlessException ex) {
            }
            // A 1x1 bitmap is enough because the context offers measurement only, not drawing.
            RasterBitmap devBmp = new RasterBitmap(1, 1);
            if (screenResolution > 0)
                devBmp.setResolution(screenResolution, screenResolution);
            Graphics2 g = Graphics2.create(devBmp);
            result = new GraphicsContext(g, devBmp);
        } catch (Throwable e) {
            throw new GraphicsException("Cannot create graphics", e);
        }

        return result;
    }

    public static GraphicsContext createHighQuality(int width, int height, int resolution) {
        GraphicsContext context = create();
        // Starts from the same one-pixel context as create, then sets join style, render hints and
        // composite mode to 2 on its graphics.
        context.graphics.setJoinStyle(2);
        context.graphics.setRenderHints(2);
        context.graphics.setCompositeMode(2);
        return context;
    }

    @Override
    public final void dispose() {
        // Resources are released before Sink.consume receives this object.
        this.disposeInternal(true);
        Sink.consume(this);
    }

    protected void disposeInternal(boolean disposing) {
        // Repeated dispose calls return here, so only the first one reaches close.
        if (this.disposed)
            return;
        this.close();
        this.disposed = true;
    }

    /**
     * Releases the graphics and the bitmap.
     */
    @Override
    public final void close() {
        // Each field is nulled after disposal, so a second close skips it and later calls see a
        // released context.
        if (this.graphics != null) {
            this.graphics.dispose();
            this.graphics = null;
        }

        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }

    /**
     * Gets horizontal resolution of graphic context
     */
    public final float getDpiX() {
        // Returns 96 once close has released the graphics.
        return this.graphics == null ? 96 : this.graphics.getLineWidth();
    }

    /**
     * Gets vertical resolution of graphic context
     */
    public final float getDpiY() {
        return this.graphics == null ? 96 : this.graphics.getMiterLimit();
    }

    /**
     * @param text       Text to measure
     * @param font       Text font
     * @param layoutArea Area used for size measurement
     * @param format     Text format
     */
    public final FloatDimension measureString(String text, TextFont font,
                                              FloatDimension layoutArea, StringFormat2 format) {
        // A released or never-initialized graphics cannot measure, so the method fails at once
        // instead of returning a size.
        if (this.graphics == null) {
            throw new GraphicsException("Cannot get measure string, because the graphics is not initialized");
        }

        // On platform type 1 the text is measured with a font scaled by 1000 and the result scaled back.
        if (FontDirectories.getPlatformType() == 1) {
            // Example: a 12-unit font is measured at 12000, and a measured width of 60000 comes
            // back as 60000 / 1000 = 60.
            int scale = 1000;
            TextFont largeFont = new TextFont(font.getFamily(), font.getEmSize() * scale);
            FloatDimension f = this.graphics.getFontFor(text, largeFont, layoutArea.copy(), format).copy();
            return new FloatDimension(f.getWidth() / scale, f.getHeight() / scale);
        } else {
            // Other platforms measure with the font exactly as given.
            return this.graphics.getFontFor(text, font, layoutArea, format);
        }
    }
}
