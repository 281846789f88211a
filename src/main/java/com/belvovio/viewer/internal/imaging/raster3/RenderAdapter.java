/*
 * Keeps a chunk processor, pixel sink and raster settings fixed, so each rectangle given to
 * writeRow is processed by the renderer into the same brush and target.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.ChunkProcessor;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.PixelSink;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.core.pipeline.RowWriter;

/**
 * {@link TileProcessor} callback adapter that draws each rectangle through a pixel sink.
 */
public class RenderAdapter implements RowWriter {
    private final ChunkProcessor renderer;
    private final PixelSink brush;
    private final RasterSettings target;

    public RenderAdapter(ChunkProcessor renderer, PixelSink brush, RasterSettings target) {
        this.renderer = renderer;
        this.brush = brush;
        this.target = target;
    }

    @Override
    public final void writeRow(IntRect location) {
        // Each call hands the renderer a new copy of the rectangle rather than the caller's
        // object.
        this.renderer.process(location.copy(), this.target, this.brush);
    }
}
