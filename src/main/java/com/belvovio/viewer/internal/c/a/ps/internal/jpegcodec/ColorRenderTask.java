/*
 * Renders the source of an existing render task into a given BufferedImage under a chosen color
 * space. The constructor takes over the other task's source and options. render wraps the
 * pixel-loading continuation in a ProgressAdapter, builds a header that carries the stored color
 * space, and hands both to renderTo. renderTo runs a TileRenderer over a copy of the requested
 * area and writes into target.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegcodec;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegimage.BaseRenderTask;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.TileRenderer;

import java.awt.image.BufferedImage;

class ColorRenderTask extends BaseRenderTask {
    private final ColorSpaceSpec colorSpace;
    private final BufferedImage target;

    public ColorRenderTask(BaseRenderTask task, ColorSpaceSpec colorSpace, BufferedImage target) {
        super(task.getSource());
        // Copying the options means the TileRenderer in renderTo gets the same options as the
        // wrapped task.
        setOptions(task.getOptions());
        this.colorSpace = colorSpace;
        this.target = target;
    }

    @Override
    public void render(Rectangle2 allowedArea, PixelLoader continuation) {
        ProgressAdapter reporter = new ProgressAdapter(continuation);
        ImageHeader header = new ImageHeader();
        header.setColorSpace(colorSpace);
        renderTo(allowedArea.copy(), header, reporter);
    }

    @Override
    public void renderTo(Rectangle2 allowedArea, ImageHeader header, PixelDataWriter writer) {
        TileRenderer tileRenderer = new TileRenderer(this.getSource(), writer, header, getOptions(), target);
        tileRenderer.process(allowedArea.copy());
    }
}
