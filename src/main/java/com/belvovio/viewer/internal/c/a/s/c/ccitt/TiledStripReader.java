/*
 * Decodes a region of a TIFF image whose tiles or strips are each stored as a separate embedded
 * image at an offset. decodeRegion picks TileDecoder when the image is tiled and StripsDecoder
 * otherwise, then hands it to TileProcessor with the requested rectangle. For each piece, a
 * decoder seeks to the stored offset through the ByteReader and parses the embedded image with
 * TiffImageReader. It then lets the image's photometric decoder emit pixels through a sink wrapper
 * that moves coordinates from the piece's local space into full-image space. Optional Huffman and
 * quantization tables come from rawData, which must be set before decodeRegion.
 */
package com.belvovio.viewer.internal.c.a.s.c.ccitt;

import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.lib.imaging.engine.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.engine.imaging.core.formats.records.RecordGroup;
import com.belvovio.viewer.internal.lib.imaging.engine.core.pixels.IntRowSink;
import com.belvovio.viewer.internal.lib.imaging.engine.core.pixels.RowWriter;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileRenderer;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileSource;
import com.belvovio.viewer.internal.c.a.s.c.png2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.exif3.TiffImageInfo;
import com.belvovio.viewer.internal.lib.imaging.engine.core.exif3.TiffImageReader;
import com.belvovio.viewer.internal.lib.imaging.engine.core.raster3.DefaultState;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.JpegWriter;
import com.belvovio.viewer.internal.jpeg8.QuantizationTable;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.lib.imaging.engine.core.tiff5.TiffStripBase;

public class TiledStripReader extends TiffStripBase {
    /**
     * Table bytes shared by all pieces; when null, no tables are parsed.
     */
    private byte[] rawData;
    /**
     * May be null; its tag is passed to each parsed image only when it is present.
     */
    private final RenderState renderState;

    /**
     * Forwards pixels for a tile, ignoring the rectangle and points it receives. It always sends
     * the stored region shifted by the tile origin, with start at the origin and end at origin
     * plus region size. For example, offset (256,0) and region (10,20,50,30) give rect
     * (266,20,50,30), start (256,0) and end (306,30).
     */
    private static class RegionSink implements IntRowSink {
        private IntRect region = new IntRect();
        private final IntPoint offset = new IntPoint();
        private final IntRowSink target;

        public RegionSink(IntPoint intPoint, IntRect intRect, IntRowSink intRowWriter) {
            intPoint.copyTo(this.offset);
            this.target = intRowWriter;
            intRect.copyTo(this.region);
        }

        @Override
        public final void processInts(IntRect intRect, int[] pixels, IntPoint intPoint, IntPoint intPoint2) {
            IntRect shifted = this.region.copy();
            shifted.setX(this.region.getX() + this.offset.getX());
            shifted.setY(this.region.getY() + this.offset.getY());
            this.target.processInts(shifted, pixels, this.offset.copy(), new IntPoint(this.offset.getX() + this.region.getWidth(), this.offset.getY() + this.region.getHeight()));
        }
    }

    /**
     * Shifts the incoming rectangle and both points by the strip's origin before forwarding. For
     * example, with offset (0,64), a rectangle at y 5 inside the strip arrives at y 69 in the
     * image.
     */
    private static class StripWriter2 implements IntRowSink {
        private final IntPoint offset = new IntPoint();
        private final IntRowSink target;

        public StripWriter2(IntPoint intPoint, IntRowSink intRowWriter) {
            intPoint.copyTo(this.offset);
            this.target = intRowWriter;
        }

        @Override
        public final void processInts(IntRect intRect, int[] pixels, IntPoint intPoint, IntPoint intPoint2) {
            intRect.offsetBy(this.offset.copy());
            intPoint.offsetBy(this.offset.copy());
            intPoint2.offsetBy(this.offset.copy());
            this.target.processInts(intRect.copy(), pixels, intPoint.copy(), intPoint2.copy());
        }
    }

    /**
     * Tile-grid decoder. The owner's width and height serve as the tile size and stripWidth as the
     * grid width. writeRow builds a TileRenderer over the sink, and that renderer calls back into
     * getTile for each tile it needs.
     */
    private static class TileDecoder implements RowWriter, TileSource {
        private final ByteReader reader;
        private final IntRowSink sink;
        private final byte[] tableData;
        private final long[] offsets;
        private final int photometric;
        private final int tileHeight;
        private final int tileWidth;
        private final int stripWidth;
        private final TiledStripReader owner;

        public TileDecoder(TiledStripReader tiledStripReader, ByteReader byteReader, IntRowSink intRowWriter, byte[] tables) {
            this.reader = byteReader;
            this.sink = intRowWriter;
            this.tableData = tables;
            this.offsets = tiledStripReader.stripOffsets;
            this.stripWidth = tiledStripReader.getStripWidth();
            this.tileWidth = tiledStripReader.width;
            this.tileHeight = tiledStripReader.height;
            this.photometric = tiledStripReader.getOptions().getPhotometricInterpretation();
            this.owner = tiledStripReader;
        }

        @Override
        public final void writeRow(IntRect intRect) {
            new TileRenderer(this.stripWidth, this.tileWidth, this.tileHeight, this.sink).renderRegion(intRect.copy(), this);
        }

        /**
         * Decodes one tile straight into the sink and returns null, so the renderer receives no
         * pixel array. Column and row give the tile origin; for example, column 2 with tileWidth
         * 256 gives x 512.
         */
        @Override
        public final int[] getTile(int index, int column, int row, IntRect intRect) {
            JpegWriter tableReader;
            int x = column * this.tileWidth;
            int y = row * this.tileHeight;
            // A fresh RecordGroup per tile, sized by the record count for the image's photometric
            // interpretation.
            RecordGroup recordGroup = new RecordGroup();
            recordGroup.setRecordCount(DefaultState.recordCountFor(this.photometric));
            // Huffman and quantization tables are read by two readers over separate streams of the
            // same bytes. Both readers are disposed even if parsing throws.
            if (this.tableData != null) {
                tableReader = new JpegWriter(new BufferStream(this.tableData), true);
                try {
                    JpegWriter quantReader = new JpegWriter(new BufferStream(this.tableData), true);
                    try {
                        HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(tableReader);
                        QuantizationTable[] quantTables = ProgressiveJpegDecoder.readQuantTables(quantReader);
                        recordGroup.setPens(huffmanTables);
                        recordGroup.setBrushes(quantTables);
                    } finally {
                        if (quantReader != null) {
                            quantReader.dispose();
                        }
                    }
                } finally {
                    if (tableReader != null) {
                        tableReader.dispose();
                    }
                }
            }
            // offsets are unsigned 32-bit values
            long offset = this.offsets[index] & 0xffffffffL;
            SubRangeStream stream = this.reader.readSubStream(offset);
            try {
                Object tag = null;
                if (this.owner.renderState != null) {
                    tag = this.owner.renderState.getTag();
                }
                recordGroup.setTag(tag);
                TiffImageInfo imageInfo = TiffImageReader.readImage(stream, recordGroup);
                try {
                    // The photometric decoder is initialised with the owner before decode.
                    imageInfo.getPhotometric().init(this.owner);
                    RegionSink regionSink = new RegionSink(new IntPoint(x, y), intRect.copy(), this.sink);
                    imageInfo.getPhotometric().decode(intRect.copy(), regionSink);
                    return null;
                } finally {
                    // The resolution stream and palette are released whether decode succeeds or
                    // throws. Each one is disposed only if it exists.
                    if (imageInfo.getResolution() != null && imageInfo.getResolution().getStream() != null) {
                        imageInfo.getResolution().getStream().dispose();
                    }
                    if (!(imageInfo.getColorModel() == null || imageInfo.getColorModel().getPalette() == null)) {
                        imageInfo.getColorModel().getPalette().dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Strip decoder that stacks strips vertically in offset order. The top of each strip is the
     * sum of the heights of the strips before it.
     */
    private static class StripsDecoder implements RowWriter {
        private final ByteReader reader;
        private final IntRowSink sink;
        private final byte[] tableData;
        private final int photometric;
        private final TiledStripReader owner;

        public StripsDecoder(TiledStripReader tiledStripReader, ByteReader byteReader, IntRowSink intRowWriter, byte[] tables) {
            this.reader = byteReader;
            this.sink = intRowWriter;
            this.tableData = tables;
            this.photometric = tiledStripReader.getOptions().getPhotometricInterpretation();
            this.owner = tiledStripReader;
        }

        @Override
        public final void writeRow(IntRect intRect) {
            JpegWriter tableReader;
            int top = 0;
            // Every strip is opened and parsed, even one outside the request. Its height is needed
            // to place the strips below it.
            for (int stripIndex = 0; stripIndex < this.owner.stripOffsets.length; stripIndex++) {
                // offsets are unsigned 32-bit values
                long offset = this.owner.stripOffsets[stripIndex] & 4294967295L;
                RecordGroup recordGroup = new RecordGroup();
                recordGroup.setRecordCount(DefaultState.recordCountFor(this.photometric));
                if (this.tableData != null) {
                    tableReader = new JpegWriter(new BufferStream(this.tableData), true);
                    try {
                        JpegWriter quantReader = new JpegWriter(new BufferStream(this.tableData), true);
                        try {
                            HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(tableReader);
                            QuantizationTable[] quantTables = ProgressiveJpegDecoder.readQuantTables(quantReader);
                            recordGroup.setPens(huffmanTables);
                            recordGroup.setBrushes(quantTables);
                        } finally {
                            if (quantReader != null) {
                                quantReader.dispose();
                            }
                        }
                    } finally {
                        if (tableReader != null) {
                            tableReader.dispose();
                        }
                    }
                }
                SubRangeStream stream = this.reader.readSubStream(offset);
                try {
                    // Serialises decoding across threads that share the object returned by
                    // getValue on this stream.
                    synchronized (stream.getValue()) {
                        Object tag = null;
                        if (this.owner.renderState != null) {
                            tag = this.owner.renderState.getTag();
                        }
                        recordGroup.setTag(tag);
                        TiffImageInfo imageInfo = TiffImageReader.readImage(stream, recordGroup);
                        try {
                            // A strip with compression 2 is rejected when planar configuration is
                            // 2.
                            if (imageInfo.getPhotometric().getCompression() == 2 && this.owner.getOptions().getPlanarConfiguration() == 2) {
                                throw new FontFormatException2("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                            }
                            StripWriter2 stripWriter2 = new StripWriter2(new IntPoint(0, top), this.sink);
                            // The strip covers rows top to top + height in image space. For
                            // example, top 64, height 32 and a request starting at row 80 give an
                            // overlap at y 80. That becomes local y 16 before decode.
                            IntRect stripRect = new IntRect(0, top, imageInfo.getWidth(), imageInfo.getHeight());
                            if (stripRect.intersectsRect(intRect.copy())) {
                                IntRect overlap = IntRect.intersect(stripRect.copy(), intRect.copy()).copy();
                                IntRect localRect = new IntRect(overlap.getX(), overlap.getLocation().getY() - top, overlap.getWidth(), overlap.getHeight());
                                imageInfo.getPhotometric().decode(localRect.copy(), stripWriter2);
                            }
                        } finally {
                            if (imageInfo.getResolution() != null && imageInfo.getResolution().getStream() != null) {
                                imageInfo.getResolution().getStream().dispose();
                            }
                            if (!(imageInfo.getColorModel() == null || imageInfo.getColorModel().getPalette() == null)) {
                                imageInfo.getColorModel().getPalette().dispose();
                            }
                        }
                        // Advanced even when the strip did not overlap the request, so later
                        // strips keep their correct position.
                        top += imageInfo.getHeight();
                    }
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        }
    }

    public TiledStripReader(TiffOptions2 tiffOptions2, int width, int height, RenderState renderState) {
        super(tiffOptions2, width, height);
        this.renderState = renderState;
    }

    public final byte[] getRawData() {
        return this.rawData;
    }

    public final void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    @Override
    public void decodeRegion(ByteReader byteReader, IntRect intRect, IntRowSink intRowWriter) {
        // Both decoders receive rawData at this point, so tables set afterwards have no effect on
        // this call.
        RowWriter rowWriter = this.tiled ? new TileDecoder(this, byteReader, intRowWriter, this.rawData) : new StripsDecoder(this, byteReader, intRowWriter, this.rawData);
        TileProcessor.process(intRect.copy(), rowWriter);
    }
}
