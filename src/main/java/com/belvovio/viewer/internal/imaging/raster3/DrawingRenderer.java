/*
 * Renders a rectangle by giving a copy of it to TileProcessor with an adapter that runs the
 * session's source over each piece. Output goes either into an integer row mask or, with the given
 * raster settings, into a pixel sink.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.ChunkProcessor;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.IntRowSink;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.PixelSink;

public final class DrawingRenderer extends RasterImageSession {
    public DrawingRenderer(RasterImage3 image, ChunkProcessor source) {
        super(image, source);
    }

    @Override
    void renderMask(IntRect rect, IntRowSink mask) {
        RenderActionAdapter action = new RenderActionAdapter(this.source, mask);
        TileProcessor.process(rect.copy(), action);
    }

    @Override
    void renderBrush(IntRect rect, RasterSettings target, PixelSink brush) {
        RenderAdapter action = new RenderAdapter(this.source, brush, target);
        TileProcessor.process(rect.copy(), action);
    }
}
