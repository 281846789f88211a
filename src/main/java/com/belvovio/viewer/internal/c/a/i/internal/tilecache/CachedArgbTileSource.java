package com.belvovio.viewer.internal.c.a.i.internal.tilecache;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;

/**
 * Decodes the whole JPEG stream on the first render. Regions are then read from the decoded image.
 */
public class CachedArgbTileSource extends TileSourceBase {
    /**
     * Initializes a new instance of the {@link CachedArgbTileSource}.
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

    public CachedArgbTileSource(DataReader container, PixelProcessor consumer, long streamOffset,
            TiffPageRenderer image) {
        super(container, streamOffset, image);
        this.sink = consumer;
    }

    private final PixelProcessor sink;

    /**
     * Renders the specified region of the tile.
     * 
     * @param clip
     *            The region.
     */
    @Override
    public void renderRegion(Rectangle2 clip) {
        // Opened once and reused. If open throws, the field stays null and the next call tries
        // again.
        if (tileLoader == null) {
            tileLoader = JpegTileStream.open(this.image, this.container, this.streamOffset);
        }
        int[] argb = tileLoader.getDecodedImage().loadArgb32Pixels(clip.copy());
        // The sink gets the clip's top-left corner and its right/bottom corner as the two points.
        sink.process(clip.copy(), argb, new Point2(clip.getX(), clip.getY()),
                new Point2(clip.getRight(), clip.getBottom()));
    }

    /**
     * Gets the number of bytes used to store a single pixel.
     */
    @Override
    public long getBytesPerPixel() {
        // ARGB output always takes 4 bytes per pixel.
        return 4;
    }

    /**
     * Releases resources owned by the source.
     */
    @Override
    protected void releaseManagedResources() {
        // The decoded stream is released before the base cleanup and nulled, so a repeated release
        // does nothing here.
        if (tileLoader != null) {
            tileLoader.dispose();
            tileLoader = null;
        }
        super.releaseManagedResources();
    }

    private JpegTileStream tileLoader;
}
