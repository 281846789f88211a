/*
 * Presents one PixelFormats bitmap as an ItemCollection. The item is placed at offset zero, and
 * its size and scales come from the bitmap. The bitmap is also what gets drawn, written out as PNG
 * and disposed.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.model;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.Graphics;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.shared.graphics.imaging.ImageFormat;

public class ImagePage extends ItemCollection {
    /**
     * The wrapped bitmap; dispose releases it.
     */
    private PixelFormats page;

    public ImagePage(PixelFormats page) {
        this.page = page;
    }

    public final PixelFormats getPage() {
        return this.page;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getWidth() {
        return page.getWidth();
    }

    @Override
    public int getHeight() {
        return page.getHeight();
    }

    @Override
    public float getScaleX() {
        return page.getScaleX();
    }

    /**
     * Returns the bitmap's vertical scale.
     */
    @Override
    public float getScale() {
        return page.getScaleY();
    }

    @Override
    public Graphics2 toImage() {
        // Opens a Graphics on the wrapped bitmap, so drawing through the result changes this page.
        return new PairOperands(Graphics.create(page));
    }

    @Override
    public void dispose() {
        page.dispose();
    }

    @Override
    public void drawTo(AsyncStream stream) {
        // Output is always PNG, whatever format the bitmap came from.
        page.drawTo(stream, ImageFormat.getPng());
    }

    @Override
    public RasterBitmap asPage() {
        // Returns the same object when it is already a RasterBitmap; otherwise each call wraps the
        // bitmap in a new RasterBitmap.
        if (TypeUtil.isInstance(page, RasterBitmap.class)) {
            return (RasterBitmap) page;
        }

        return new RasterBitmap(page);
    }
}
