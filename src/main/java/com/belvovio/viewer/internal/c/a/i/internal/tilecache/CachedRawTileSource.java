package com.belvovio.viewer.internal.c.a.i.internal.tilecache;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;

/**
 * Decodes the whole JPEG stream on the first render. Each region is written from the decoded image
 * to the raw sink.
 */
public class CachedRawTileSource extends TileSourceBase {
    /**
     * Initializes a new instance of the {@link CachedRawTileSource}.
     * 
     * @param container
     *            The image data stream container.
     * @param streamOffset
     *            The first byte of data in the stream.
     * @param image
     *            The TIFF page info.
     * @param pixelFormat
     *            The raw data settings.
     * @param rawSink
     *            The raw data sink.
     */
    public CachedRawTileSource(DataReader container, long streamOffset, TiffPageRenderer image,
            RawDataSettings2 pixelFormat, RawDataProcessor rawSink) {
        super(container, streamOffset, image);

        this.pixelFormat = pixelFormat;
        this.rawSink = rawSink;
    }

    private final RawDataSettings2 pixelFormat;
    private final RawDataProcessor rawSink;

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
        // Data is written in pixelFormat, directly to rawSink.
        tileLoader.getDecodedImage().loadRawData(clip.copy(), pixelFormat, rawSink);
    }

    /**
     * Gets the number of bytes used to store a single pixel.
     */
    @Override
    public long getBytesPerPixel() {
        // Fixed at 4 whatever pixelFormat is. The byte counts from the base class depend on this.
        return 4;
    }

    /**
     * Releases resources owned by the source.
     */
    @Override
    protected void releaseManagedResources() {
        // Released before the base cleanup and nulled, so a repeated release does nothing here.
        if (tileLoader != null) {
            tileLoader.dispose();
            tileLoader = null;
        }
        super.releaseManagedResources();
    }

    private JpegTileStream tileLoader;
}
