package com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelOperation;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imaging.sources.stream.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitMasks;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.JpegLoader2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.QuantizationTable;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffsegment.TiffTileLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegDecoder;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RawDataLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.ByteTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.ByteTileSource;
import com.belvovio.viewer.internal.c.a.ps.io.memory.ByteArrayStream;

/**
 * Handles tile loading with raw data sinks.
 */
public class TileRawLoader implements PaintOperation, ByteTileSource, LoadContext {
    /**
     * Used in process only when rawSink is null.
     */
    private final ConversionOptions fallbackSink;
    private final ConversionOptions rawSink;
    private final RawDataLoader byteSink;
    private final DataSource streamProvider;
    private final byte[] jpegTables;
    private final long[] offsets;
    private final int photometric;
    private final int tilesAcross;
    private final int tileWidth;
    private final int tileHeight;
    private final RawDataLayer directory;
    private final MemoryScope loadOptions;

    /**
     * Initializes a new instance of the {@link TileRawLoader} class.
     *
     * @param directory      The directory.
     * @param streamProvider The stream provider.
     * @param jpegTables     The jpeg tables.
     * @param fallbackSink   The fallback sink.
     * @param rawSink        The raw data sink.
     * @param byteSink       The byte sink.
     * @param loadOptions    The load options.
     */
    public TileRawLoader(RawDataLayer directory, DataSource streamProvider, byte[] jpegTables, ConversionOptions fallbackSink, ConversionOptions rawSink, RawDataLoader byteSink, MemoryScope loadOptions) {
        this.directory = directory;
        this.streamProvider = streamProvider;
        this.jpegTables = jpegTables;
        this.fallbackSink = fallbackSink;
        this.rawSink = rawSink;
        this.byteSink = byteSink;
        this.loadOptions = loadOptions;
        // Tile data offsets come from the strip offsets array and are indexed by tile index.
        this.offsets = directory.getStripOffsets();
        this.tilesAcross = directory.getTilesAcross();
        this.tileWidth = directory.getTileWidth();
        this.tileHeight = directory.getTileHeight();
        this.photometric = directory.getDirectoryInfo().getPhotometric();
    }

    /**
     * Gets memory allocation logic and resource-dispose options for current loader.
     *
     * @return An instance of {@link MemoryScope}.
     */
    @Override
    public final MemoryScope getMemoryScope() {
        return this.loadOptions;
    }

    /**
     * Does nothing; the memory scope is set at construction.
     *
     * @param memoryScope Logic for memory allocation and resource-dispose.
     */
    @Override
    public final void setMemoryScope(MemoryScope memoryScope) {

    }

    /**
     * Load the raw data into sink.
     *
     * @param areaToProcess The image processing area.
     */
    @Override
    public final void process(Rectangle2 areaToProcess) {
        // The processor calls getByteTile for each tile it needs. The fallback replaces a null
        // rawSink only here, and progress is reported through the directory's source.
        new ByteTileProcessor(this.tilesAcross, this.tileWidth, this.tileHeight, this.byteSink, this.rawSink != null ? this.rawSink : this.fallbackSink, this.directory.getProgressSource())
                .processTiles(areaToProcess, this);
    }

    /**
     * Loads data from the tile and writes its bytes into the sink.
     *
     * @param tileIndex    Index of the tile.
     * @param x            Column of the tile.
     * @param y            Row of the tile.
     * @param tileBounds   Area of the tile to read.
     * @return Always {@code null}.
     */
    @Override
    public final byte[] getByteTile(int tileIndex, int x, int y, Rectangle2 tileBounds) {
        // Pixel position of the tile. Row 3 with a tile height of 128 gives yOffset 384.
        int xOffset = x * tileWidth;
        int yOffset = y * tileHeight;

        // Set up tiff segment to process
        TiffTileLayout tiffSegment = new TiffTileLayout();
        tiffSegment.setBitMasks(BitMasks.forPhotometric(photometric));

        // Without shared tables, each tile must carry its own. Two readers over one array let each
        // kind of table be parsed from the start; both are closed, inner first.
        if (jpegTables != null) {
            try (MarkerWriter hdic = new MarkerWriter(new ByteArrayStream(jpegTables), true)) {
                try (MarkerWriter qdic = new MarkerWriter(new ByteArrayStream(jpegTables), true)) {
                    // Read Huffman and quantization tables to override tiff tiles tables
                    HuffmanTable[] huffmanTables = JpegDecoder.readHuffmanTables(hdic);
                    QuantizationTable[] quantizationTables = JpegDecoder.readQuantizationTables(qdic);


                    // Pass the tables to the load options
                    tiffSegment.setSegments(huffmanTables);
                    tiffSegment.setTileIndex(quantizationTables);
                }
            }
        }

        // Masked to an unsigned 32-bit offset, so an entry read as negative still maps to an
        // offset of up to 4 GiB.
        long dataProviderOffset = offsets[tileIndex] & 0xFFFFFFFFl;
        try (StreamContainer2 imageStream = this.streamProvider.toStreamContainer(dataProviderOffset)) {

            Object tag = null;
            PixelOperation progressEventHandler = null;
            // Tag and handler are set together; with no progress source, both stay null.
            if (this.directory.getProgressSource() != null) {
                    tag = this.directory.getProgressSource().getInfo();
                    progressEventHandler = this.directory.getProgressSource().getProgressEventHandler();
            }

            tiffSegment.setTag(tag);
            tiffSegment.setProgressEventHandler(progressEventHandler);

            DecodeState decodeState = JpegLoader2.readJpegData(imageStream, tiffSegment, this.loadOptions);
            try {
                decodeState.getColorSpace().setLayer(this.directory);

                // The required region of source.
                Rectangle2 zoneToRead = tileBounds;

                // Sink which shifts data by the tile offset
                OffsetTileRawSink facade = new OffsetTileRawSink(new Point2(xOffset, yOffset), this.byteSink);

                // rawSink is passed as is; the fallback only reaches the tile processor.
                decodeState.getColorSpace().loadRawData(zoneToRead, this.rawSink, facade);
            } finally {
                // Runs whether or not loading threw.
                if (decodeState.getTransform() != null && decodeState.getTransform().getDisposable() != null) {
                    decodeState.getTransform().getDisposable().close();
                }

                if (decodeState.getFrameInfo() != null && decodeState.getFrameInfo().getDisposable() != null) {
                    decodeState.getFrameInfo().getDisposable().close();
                }
            }

            // Data reaches the sink through the facade. The stream is closed after this return.
            return null;
        }
    }

    /**
     * Sink for offset tile data.
     */
    private static class OffsetTileRawSink implements RawDataLoader {
        private final Point2 origin = new Point2();
        private final RawDataLoader target;

        /**
         * The sink keeps its own origin instance.
         */
        public OffsetTileRawSink(Point2 origin, RawDataLoader target) {
            origin.copyTo(this.origin);
            this.target = target;
        }

        /**
         * Writes data into the loader's sink.
         *
         * @param bounds Defines occupied area in resulting data.
         * @param data   The raw data.
         * @param origin The origin position.
         * @param end    The end position.
         */
        @Override
        public final void process(Rectangle2 bounds, byte[] data, Point2 origin, Point2 end) {
            // Forwards null options to the five-argument form.
            process(bounds, data, origin, end, null);
        }

        @Override
        public final void process(Rectangle2 bounds, byte[] data, Point2 origin, Point2 end, ImageLoadOptions imageOptions) {
            // Define zone to draw
            Rectangle2 region = bounds.copy();
            region.setX(bounds.getX() + this.origin.getX());
            region.setY(bounds.getY() + this.origin.getY());

            // The target gets the given bounds shifted by the sink's origin. With origin (256, 0)
            // and a 64x64 region at (0, 0), the end is (320, 64).
            this.target.process(
                    region,
                    data,
                    new Point2(region.getX(), region.getY()),
                    new Point2(region.getX() + region.getWidth(), region.getY() + region.getHeight()),
                    imageOptions);
        }
    }
}
