/*
 * Follows the same rendering path as ColorRenderTask, with two differences: render always uses the
 * default color space, and it wraps the continuation in a ProgressReporter. The constructor takes
 * the source and options of an existing task. renderTo draws through a TileRenderer into the
 * target image, and the area is copied before each hand-off.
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

class ImageRenderTask extends BaseRenderTask {
    private final BufferedImage target;

    public ImageRenderTask(BaseRenderTask task, BufferedImage target) {
        super(task.getSource());
        setOptions(task.getOptions());
        this.target = target;
    }

    @Override
    public void render(Rectangle2 allowedArea, PixelLoader continuation) {
        ProgressReporter reporter = new ProgressReporter(continuation);
        ImageHeader header = new ImageHeader();
        // A header built here never carries a caller's color space; callers that need another
        // space go through renderTo with their own header.
        header.setColorSpace(ColorSpaceSpec.getDefault());
        renderTo(allowedArea.copy(), header, reporter);
    }

    @Override
    public void renderTo(Rectangle2 allowedArea, ImageHeader header, PixelDataWriter writer) {
        TileRenderer tileRenderer = new TileRenderer(this.getSource(), writer, header, getOptions(), target);
        tileRenderer.process(allowedArea.copy());
    }
}
