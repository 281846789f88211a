/*
 * Decodes a tiled image region by region into ARGB, building a JPEG decoder for each tile.
 * renderRegion hands the clip to an RgbRenderer and passes this source as its RegionReader, so the
 * renderer can pull tiles through loadArgbTile. For each tile, loadArgbTile reads geometry and
 * strip data from the page renderer, then sets up a frame, a marker header, a pixel format and a
 * region loader. It hands the loader to the subclass through renderDecoded. The decode stream is
 * disposed after every tile, while the renderer is kept for the life of the source.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tilecache;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.ext.imaging.core.internal.dct.DctDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.ext.imaging.core.internal.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.ext.imaging.core.internal.jpeg.JpegRegionLoader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg3.JpegMarkerWriter;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;
import com.belvovio.viewer.internal.ext.imaging.core.internal.resampling.CellRef;
import com.belvovio.viewer.internal.ext.imaging.core.internal.tiling.RegionReader;
import com.belvovio.viewer.internal.ext.imaging.core.internal.tiling.RgbRenderer;

public abstract class DecodingTileSource extends TileSourceBase implements RegionReader {
    /**
     * Initializes a new instance of the {@link DecodingTileSource}.
     * 
     * @param reader
     *            The image data stream reader.
     * @param streamStart
     *            The first byte of data in the stream.
     * @param image
     *            The tiled image info.
     */

    protected DecodingTileSource(DataReader reader, long streamStart, TiffPageRenderer image) {
        super(reader, streamStart, image);

    }

    @Override
    public void renderRegion(Rectangle2 clip) {
        // The renderer depends only on image height and tile size, so one instance is built on the
        // first call and reused. It gets a null sink; pixels reach the caller through the subclass
        // in renderDecoded instead.
        if (this.renderer == null) {
            this.renderer = new RgbRenderer(image.getImageHeight(), image.getTileWidth(), image.getTileHeight(), null);
        }

        this.renderer.render(clip.copy(), this);
    }

    @Override
    public long getBytesPerPixel() {
        return 4;
    }

    @Override
    public final int[] loadArgbTile(int tileIndex, int xc, int yc, Rectangle2 tile) {
        // Tile origin in image pixels from the column and row index. For example, xc = 3 with
        // 256-pixel tiles gives tileLeft = 768; this point is handed to the loader below.
        int tileLeft = xc * image.getTileWidth();
        int tileTop = yc * image.getTileHeight();
        // This tile's strip offset and byte count, looked up by tileIndex, go into the generated
        // marker header below.
        int stripOffset = (int) image.getStripOffsets()[tileIndex];
        int stripSize = (int) image.getStripCounts()[tileIndex];
        // Maps the layout's raw photometric value to the index that toPixelFormat switches on.
        int photometric = CellRef.photometricIndex(image.getLayout().getPhotometric());

        // Wraps the container's underlying stream from its start; the finally block disposes it
        // whether or not decoding succeeds.
        final OffsetStream stream = new DecodeContext(container.createSubStream(0).getBaseStream());
        try {
            JpegInputStream jpegStream = new JpegInputStream(stream);
            FrameState state = new FrameState(jpegStream);
            // The header writer receives the tile size, this tile's strip offset and size, and the
            // strip byte-count, tile byte-count and tile offset tables.
            state.setHeader(new JpegMarkerWriter(stream, image.getLayout(), image.getTileWidth(),
                    image.getTileHeight(), stripOffset, stripSize,
                    new long[][] { image.getStripByteCounts(), image.getTileByteCounts(), image.getTileOffsets() }));

            RawDataSettings2 dataFormat = new RawDataSettings2();
            dataFormat.setPixelDataFormat(toPixelFormat(photometric));

            DctDecoder decoder = new DctDecoder();
            decoder.setFrame(state);
            decoder.setSettings(dataFormat);

            // The boolean is computed from the raw photometric value, not from the mapped index
            // used for the pixel format.
            JpegRegionLoader loader = new JpegRegionLoader(decoder, image.getDataSource(),
                    image.getLayout().getPhotometric() == 0);
            // Every tile loader created here shares MemoryManager.globalLock.
            loader.setLock(MemoryManager.globalLock);
            loader.setImage(image);
            loader.setDataSettings(new Point2(tileLeft, tileTop));
            this.renderDecoded(loader, tile.copy());
        } finally {
            stream.dispose();
        }
        // Always null: the decoded pixels leave through renderDecoded, not through the return
        // value.
        return null;
    }

    /**
     * Renders the decoded image.
     * 
     * @param loader
     *            The JPEG decoder.
     * @param tile
     *            The tile area.
     */

    protected abstract void renderDecoded(JpegRegionLoader loader, Rectangle2 tile);

    /**
     * Gets the pixel format corresponding to a given photometric index.
     * 
     * @param photometric
     *            The photometric index.
     * @return The pixel format corresponding to a given photometric index.
     */

    private static PixelFormat2 toPixelFormat(int photometric) {
        // Indexes 0 to 3 select grayscale, YCbCr, CMYK and YCCK. Any other index, including a
        // negative one, falls back to 24-bit RGB.
        switch (photometric) {
        case 0:
            return PixelFormat2.grayscale;

        case 1:
            return PixelFormat2.getYCbCr();

        case 2:
            return PixelFormat2.getCmyk();

        case 3:
            return PixelFormat2.getYcck();

        default:
            return PixelFormat2.getRgb24();
        }
    }

    /**
     * Created lazily by renderRegion and then kept.
     */
    private RgbRenderer renderer;
}
