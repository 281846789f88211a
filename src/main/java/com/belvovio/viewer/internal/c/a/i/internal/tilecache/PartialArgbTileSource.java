package com.belvovio.viewer.internal.c.a.i.internal.tilecache;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.ext.imaging.core.internal.jpeg.JpegRegionLoader;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;

/**
 * ARGB variant of the decoding source. Each decoded tile goes to the pixel sink.
 */
public class PartialArgbTileSource extends DecodingTileSource {

    /**
     * Initializes a new instance of the {@link PartialArgbTileSource}.
     * 
     * @param container
     *            The image data stream container.
     * @param consumer
     *            The ARGB pixel sink.
     * @param streamOffset
     *            The first byte of data in the stream.
     * @param image
     *            The TIFF page info.
     */
    public PartialArgbTileSource(DataReader container, PixelProcessor consumer, long streamOffset,
            TiffPageRenderer image) {
        super(container, streamOffset, image);
        this.sink = consumer;
    }

    private final PixelProcessor sink;

    /**
     * Renders the decoded image.
     * 
     * @param loader
     *            The JPEG decoder.
     * @param tile
     *            The tile area.
     */

    @Override
    protected void renderDecoded(JpegRegionLoader loader, Rectangle2 tile) {
        // The loader already carries the tile origin, so the sink receives pixels in image
        // coordinates.
        loader.loadPartialArgb32Pixels(tile.copy(), sink);
    }

}
