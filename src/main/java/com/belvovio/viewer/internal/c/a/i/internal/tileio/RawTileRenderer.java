/*
 * Decodes the tiles of a JPEG-compressed tiled page into raw pixel bytes and delivers them to a
 * RawDataProcessor in image coordinates. renderRegion builds a YCbCrRenderer from the image
 * height, tile size, sink, chosen data format and page options, and passes itself as the
 * ByteRegionReader, so tiles are pulled through loadRawTile. Each tile gets fresh decode options,
 * which may hold tables parsed from the shared JPEG tables, and a sub-stream at the tile's offset.
 * It also gets a loader whose output passes through OffsetRawRegionSource, which shifts
 * tile-relative bounds by the tile origin. The memory manager handed to every loader is the one
 * given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tileio;

import com.belvovio.viewer.internal.ext.imaging.core.Container2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.ext.imaging.core.internal.dct.DctDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.ImageLoadContext;
import com.belvovio.viewer.internal.ext.imaging.core.internal.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.render.ByteArrayRenderer;
import com.belvovio.viewer.internal.ext.imaging.core.internal.resampling.CellRef;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.ext.imaging.core.internal.tiling.ByteRegionReader;
import com.belvovio.viewer.internal.ext.imaging.core.internal.tiling.YCbCrRenderer;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class RawTileRenderer implements PixelOperation, ByteRegionReader, ContextAware {
    /**
     * Initializes a new instance of the {@link RawTileRenderer} class.
     * 
     * @param image
     *            The source image info.
     * @param container
     *            The image data stream container.
     * @param jpegTables
     *            The optional JPEG tables tag contents.
     * @param format
     *            The raw data settings used when no alternate format is given.
     * @param alternateFormat
     *            The raw data settings used to load the data.
     * @param sink
     *            The raw data sink.
     * @param decodeOptions
     *            The memory manager passed to the decoder.
     */

    public RawTileRenderer(ByteArrayRenderer image, DataReader container, byte[] jpegTables, RawDataSettings2 format,
            RawDataSettings2 alternateFormat, RawDataProcessor sink, MemoryManager decodeOptions) {
        this.image = image;
        this.container = container;
        this.jpegTables = jpegTables;
        this.rawFormat = format;
        this.alternateFormat = alternateFormat;
        this.rawSink = sink;
        this.decodeOptions = decodeOptions;
        this.stripOffsets = image.getStripOffsets();
        this.imageHeight = image.getImageHeight();
        this.tileWidth = image.getTileWidth();
        this.tileHeight = image.getTileHeight();
        this.photometric = image.getLayout().getPhotometric();
    }

    /**
     * Set only by the constructor, and setDecodeOptions leaves it unchanged, so every tile is
     * decoded with the manager given at construction.
     */
    private final MemoryManager decodeOptions;

    @Override
    public final MemoryManager getDecodeOptions() {
        return this.decodeOptions;
    }

    @Override
    public final void setDecodeOptions(MemoryManager value) {
    }

    @Override
    public final void renderRegion(Rectangle2 clip) {
        YCbCrRenderer renderer;
        // The alternate format is used when present; otherwise the base format configures the
        // renderer.
        renderer = new YCbCrRenderer(this.imageHeight, this.tileWidth, this.tileHeight, this.rawSink,
                this.alternateFormat != null ? this.alternateFormat : this.rawFormat, this.image.getOptions());
        renderer.render(clip, this);
    }

    @Override
    public final byte[] loadRawTile(int tileIndex, int xc, int yc, Rectangle2 tile) {
        // Origin example: xc = 2 and yc = 0 with 512-pixel-wide tiles gives (1024, 0).
        int tileLeft = xc * this.tileWidth;
        int tileTop = yc * this.tileHeight;
        ProcessingOptions decodeOptions = new ProcessingOptions();
        // The photometric index, not the raw photometric value, is stored as the count.
        decodeOptions.setCount(CellRef.photometricIndex(photometric));
        if (this.jpegTables != null) {
            // Each table reader gets its own stream over the same bytes, so each starts parsing at
            // the first byte regardless of the other.
            final DecodeContext huffmanStream = new DecodeContext(new MemoryStream2(this.jpegTables), true);
            try {
                final DecodeContext quantStream = new DecodeContext(new MemoryStream2(this.jpegTables), true);
                try {
                    HuffmanTable[] huffmanTables = DctDecoder.readHuffmanTables(huffmanStream);
                    QuantizationTable[] quantTables = DctDecoder.readQuantTables(quantStream);
                    decodeOptions.setBuffers(huffmanTables);
                    decodeOptions.setItems(quantTables);
                } finally {
                    // The inner stream is closed first, and both are closed even if parsing
                    // throws.
                    quantStream.close();
                }
            } finally {
                huffmanStream.close();
            }
        }
        // The mask reads the low 32 bits as unsigned: a stored -1 becomes 4294967295, values that
        // already fit are unchanged, and any higher bits are dropped.
        long tileOffset = this.stripOffsets[tileIndex] & 0xffffffffL;
        OffsetStream tileStream = this.container.createSubStream(tileOffset);
        try {
            Object dataSource = null;
            Container2 progressHandler = null;
            // The data source and progress handler are passed on only when the page has options;
            // otherwise both stay null.
            if (this.image.getOptions() != null) {
                dataSource = this.image.getOptions().getDataSource();
                progressHandler = this.image.getOptions().getProgressEventHandler();
            }
            decodeOptions.setDataSource(dataSource);
            decodeOptions.setProgressEventHandler(progressHandler);
            // The local ProcessingOptions shadows the field of the same name; this.decodeOptions
            // here is the MemoryManager from the constructor. The boolean is true only for raw
            // photometric value 0.
            final ImageLoadContext loadContext = JpegLoader2.create(tileStream, decodeOptions, this.photometric == 0,
                    this.decodeOptions);
            try {
                loadContext.getLoader().setSource(this.image);
                final OffsetRawRegionSource offsetSource = new OffsetRawRegionSource(new Point2(tileLeft, tileTop),
                        this.rawSink);
                // The tile's data is loaded with alternateFormat and reaches rawSink shifted by
                // the tile origin.
                loadContext.getLoader().loadRawData(tile, this.alternateFormat, offsetSource);
            } finally {
                // Whatever the load outcome, the matrix source and palette thumbnail held by the
                // load context are closed if present.
                if (loadContext.getMatrix() != null && loadContext.getMatrix().getSource() != null) {
                    loadContext.getMatrix().getSource().close();
                }

                if (loadContext.getPalette() != null && loadContext.getPalette().getThumbnail() != null) {
                    loadContext.getPalette().getThumbnail().close();
                }
            }
        } finally {
            if (tileStream != null) {
                tileStream.close();
            }
        }
        // Always null; the sink has already received the data.
        return null;
    }

    private final DataReader container;
    private final RawDataProcessor rawSink;
    private final RawDataSettings2 rawFormat;
    private final RawDataSettings2 alternateFormat;
    private final long[] stripOffsets;
    private final byte[] jpegTables;
    private final int photometric;
    private final int imageHeight;
    private final int tileWidth;
    private final int tileHeight;
    private final ByteArrayRenderer image;

    /**
     * Shifts the tile-relative region by the tile offset before passing the data on.
     */
    private static class OffsetRawRegionSource implements RawDataProcessor {
        /**
         * The origin is kept in this object's own Point2 instance.
         */
        public OffsetRawRegionSource(Point2 offset, RawDataProcessor innerSource) {
            offset.copyTo(this.offset);
            this.delegate = innerSource;
        }

        @Override
        public final void process(Rectangle2 bounds, byte[] data, Point2 p1, Point2 p2) {
            // The four-argument form forwards with null load options.
            process(bounds, data, p1, p2, null);
        }

        @Override
        public final void process(Rectangle2 bounds, final byte[] data, Point2 p1, Point2 p2, LoadOptions2 options) {
            Rectangle2 shifted = bounds.copy();
            shifted.setX(bounds.getX() + this.offset.getX());
            shifted.setY(bounds.getY() + this.offset.getY());
            this.delegate.process(shifted, data, new Point2(shifted.getX(), shifted.getY()),
                    new Point2(shifted.getX() + shifted.getWidth(),
                            shifted.getY() + shifted.getHeight()),
                    options);
        }

        /**
         * Tile origin added to every forwarded rectangle.
         */
        private final Point2 offset = new Point2();
        private final RawDataProcessor delegate;
    }
}
