package com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.PixelOperation;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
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
import com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RawDataLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileSource;
import com.belvovio.viewer.internal.c.a.ps.io.memory.ByteArrayStream;

/**
 * Decodes JPEG compressed tiles into an ARGB pixel sink.
 */
public class TileArgbLoader extends AbstractImageLoader implements PaintOperation, IntTileSource {
    private final PixelProcessor pixelSink;
    private final DataSource streamProvider;
    private final long[] offsets;
    private final byte[] jpegTables;
    private final int photometric;
    private final int tilesAcross;
    private final int tileWidth;
    private final int tileHeight;
    private final RawDataLayer directory;
    /**
     * Initializes a new instance of the {@link TileArgbLoader} class.
     *
     * @param directory      The directory.
     * @param streamProvider The stream provider.
     * @param pixelSink      The pixel sink.
     * @param jpegTables     The jpeg tables.
     */
    public TileArgbLoader(RawDataLayer directory, DataSource streamProvider, PixelProcessor pixelSink, byte[] jpegTables) {
        this.streamProvider = streamProvider;
        this.pixelSink = pixelSink;
        this.jpegTables = jpegTables;
        // Tile data offsets come from the strip offsets array and are indexed by tile index.
        this.offsets = directory.getStripOffsets();
        this.tilesAcross = directory.getTilesAcross();
        this.tileWidth = directory.getTileWidth();
        this.tileHeight = directory.getTileHeight();
        this.photometric = directory.getDirectoryInfo().getPhotometric();
        this.directory = directory;
    }

    /**
     * Load the ARGB image data into sink.
     *
     * @param areaToProcess The image processing area.
     */
    @Override
    public final void process(Rectangle2 areaToProcess) {
        // The processor calls getIntTile for each tile it needs; every tile is decoded on its own.
        new IntTileProcessor(tilesAcross, tileWidth, tileHeight, pixelSink).processTiles(areaToProcess, this);
    }

    /**
     * Loads data from the tile and writes its pixels into the sink.
     *
     * @param tileIndex    Index of the tile.
     * @param x            Column of the tile.
     * @param y            Row of the tile.
     * @param tileBounds   Area of the tile to read.
     * @return Always {@code null}.
     */
    @Override
    public final int[] getIntTile(int tileIndex, int x, int y, Rectangle2 tileBounds) {
        // Pixel position of the tile in the image. Column 2 with a tile width of 256 gives xOffset
        // 512.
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

            DecodeState decodeState = JpegLoader2.readJpegData(imageStream, tiffSegment, getMemoryScope());
            try {
                decodeState.getColorSpace().setLayer(this.directory);

                // The required region of source.
                Rectangle2 zoneToRead = tileBounds;

                // Sink which shifts data by the tile offset
                OffsetTileSink facade = new OffsetTileSink(new Point2(xOffset, yOffset), this.pixelSink);

                // The tile bounds serve as the read region; the facade adds the tile's image
                // offset.
                decodeState.getColorSpace().loadPartialArgb32Pixels(zoneToRead, facade);
            } finally {
                // Runs whether or not loading threw.
                if (decodeState.getTransform() != null && decodeState.getTransform().getDisposable() != null) {
                    decodeState.getTransform().getDisposable().close();
                }

                if (decodeState.getFrameInfo() != null && decodeState.getFrameInfo().getDisposable() != null) {
                    decodeState.getFrameInfo().getDisposable().close();
                }
            }
        }

        // Pixels reach the sink through the facade, never through the return value.
        return null;
    }

    /**
     * Sink for offset tile data.
     */
    private static class OffsetTileSink implements PixelProcessor {
        private final Point2 origin = new Point2();
        private final PixelProcessor target;

        /**
         * The sink keeps its own origin instance.
         */
        public OffsetTileSink(Point2 origin, PixelProcessor target) {
            origin.copyTo(this.origin);
            this.target = target;
        }

        /**
         * Writes buffer's segment to the real sink.
         *
         * @param bounds Position to draw segment
         * @param pixels Data to draw
         * @param origin Region reading start
         * @param end    Region reading end
         */
        @Override
        public final void process(Rectangle2 bounds, int[] pixels, Point2 origin, Point2 end) {
            Rectangle2 region = bounds.copy();
            region.setX(bounds.getX() + this.origin.getX());
            region.setY(bounds.getY() + this.origin.getY());

            // The target gets the given bounds shifted by the sink's origin. With origin (512, 256)
            // and a 100x50 region at (0, 0), the end is (612, 306).
            this.target.process(
                    region,
                    pixels,
                    new Point2(region.getX(), region.getY()),
                    new Point2(region.getX() + region.getWidth(), region.getY() + region.getHeight()));
        }
    }
}
