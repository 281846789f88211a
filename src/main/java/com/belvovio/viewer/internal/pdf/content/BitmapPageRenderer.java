/*
 * Turns a page's size in points into a pixel image size, sets up a raster allocator with fixed
 * drawing settings, paints the page through the inherited paint method and saves the result to a
 * stream. The overloads all funnel into the six-argument render: the two-argument form uses origin
 * 0,0 and scale 1, the ByteStream form adapts to an OutputStream, and the single-scale form uses
 * one scale for both axes.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.pdf.content.raster.BasicAllocator;
import com.belvovio.viewer.internal.render.engine.core.pdf.content.raster.RenderOptions;
import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.ByteStream;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.OutputStream;

/**
 * <p/>
 * Renders a SizedElement into an image written to a stream.
 * <p/>
 */
public class BitmapPageRenderer extends CanvasPainter {

    public BitmapPageRenderer(ChannelPlanes page) {
        super(page);
    }

    public void render(SizedElement page, OutputStream output) throws Exception {
        render(page, output, 0.0f, 0.0f, 1.0f);
    }

    public void render(SizedElement page, ByteStream output) throws Exception {
        render(page, output.asOutputStream());
    }

    public void render(SizedElement page, OutputStream output, float x, float y, float scale) throws Exception {
        render(page, output, x, y, scale, scale);
    }

    public void render(SizedElement page, OutputStream output, float x, float y, float xScale, float yScale) throws Exception {
        final Dimension ImageSize = new Dimension(1024, 768);
        final Dimension ScreenSize = new Dimension(271, 203);
        // Points go to millimetres (×25.4/72), then to pixels by the image-to-screen ratio,
        // rounded, then scaled and rounded up: a 612-point width at scale 1 gives 215.9 mm ×
        // 1024/271 ≈ 815.8, so 816.
        final int width = (int) Math.ceil(xScale * toPixelWidth(page.getWidth(), ImageSize, ScreenSize));
        final int height = (int) Math.ceil(yScale * toPixelHeight(page.getHeight(), ImageSize, ScreenSize));

        final Rectangle rect = new Rectangle((int) x, (int) y, width, height);
        final BasicAllocator ctx = new BasicAllocator(rect, ImageSize, ScreenSize, new RenderOptions());
        ctx.setBitsPerPixel(24);
        ctx.setSmoothingMode(1);
        ctx.setTextRenderingMode(13);
        ctx.setCompositingMode(1);
        ctx.setInterpolationMode(3);

        // Painting must happen before save, which writes out what the graphics hold at that
        // moment.
        super.paint(page, ctx.getGraphics(), x, y, xScale, yScale);

        ctx.save(output);
    }

    private int toPixelHeight(float y, Dimension ImageSize, Dimension ScreenSize) {
        return (int) Math.round((double) y * 25.4 / 72.0 * ImageSize.getHeight() / ScreenSize.getHeight());
    }

    private int toPixelWidth(float x, Dimension ImageSize, Dimension ScreenSize) {
        return (int) Math.round((double) x * 25.4 / 72.0 * ImageSize.getWidth() / ScreenSize.getWidth());
    }
}
