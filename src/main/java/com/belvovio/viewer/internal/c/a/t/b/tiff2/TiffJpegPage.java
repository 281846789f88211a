/*
 * Decodes TIFF pages whose image data is JPEG-compressed, delivering decoded pixels for a
 * requested rectangle to a RegionFilter listener. readTags must run first: it stores the image
 * width, rows per strip, the JPEG interchange offset and length, the restart interval and the
 * quantization, DC and AC table arrays, and the two processors read these back from the page.
 * decodeStrip picks JpegTileRenderer for tiled pages and JpegFallbackLoader otherwise, then hands
 * the rectangle to RenderDispatcher. The strip path decodes the embedded JPEG stream, and when the
 * scan marker is missing it splices the strip bytes in as a rebuilt scan and decodes again.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.api.tools.base.arrays.StringFormatter;
import com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder;
import com.belvovio.viewer.internal.core.api.tools.base.decoder.StripDecoder;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.core.api.tools.base.jpegerrors.ScanDecodeException;
import com.belvovio.viewer.internal.core.api.tools.base.jpegstream.JpegTileStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.core.api.tools.base.palettes.PhotometricConverter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SegmentedStream;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.BigEndianArrayWriter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.core.api.tools.base.jpeg10.JpegMarkerWriter;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;
import com.belvovio.viewer.internal.core.api.tools.base.jpeg11.JpegLoader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.api.tools.base.tiling.TileDecoder;
import com.belvovio.viewer.internal.c.a.t.b.tiling.TileRegionReader;

public class TiffJpegPage extends StripDecoder {
    /**
     * Load options kept only so the tiled path can pass them to each JpegEncoder it creates.
     */
    private final LoadOptions2 context;
    private TiffTagEntry[] tags;
    /**
     * Held as a long after masking to 32 bits, so an offset above Integer.MAX_VALUE stays positive
     * here; it is passed as-is to both processors.
     */
    private long jpegOffset;
    /**
     * These three arrays hold the raw values of tags 519, 520 and 521 and are passed together, in
     * quantization, DC, AC order, to JpegTileStream; each stays null when its tag is absent.
     */
    private long[] quantizationTables;
    private long[] dcTables;
    private long[] acTables;
    /**
     * Byte count of the interchange JPEG stream; the strip path uses it as the position at which
     * the rebuilt scan is inserted.
     */
    private int jpegLength;
    /**
     * Zero when tag 515 is absent, in which case the strip rebuild derives an interval from the
     * block count of one strip.
     */
    private int restartInterval;
    private int imageWidth;
    private int imageLength;
    /**
     * Rows per strip, used only to size the restart interval of a rebuilt scan.
     */
    private int rowsPerStrip;

    public TiffJpegPage(TiffOptions2 options, int framesCount, int index, LoadOptions2 loadOptions) {
        super(options, framesCount, index);
        this.context = loadOptions;
    }

    public final TiffTagEntry[] getTags() {
        return this.tags;
    }

    /**
     * Keeps the entry array and scans it once, so when a tag occurs twice the later entry wins; a
     * tag whose value cannot be coerced to the expected array type leaves its field unchanged, and
     * only the first element of the scalar tags is used.
     */
    public final void readTags(TiffTagEntry[] entries) {
        this.tags = entries;

        // Picks up the image size and the old-style JPEG tags (513..521)
        for(int index = 0; index < this.tags.length; ++index) {
            switch (this.tags[index].getTag()) {
                // 256, 257 and 278 are the standard TIFF ImageWidth, ImageLength and RowsPerStrip
                // tags.
                case 256:
                    int[] widths = TypeHelper.coerce(this.tags[index].getValue(), int[].class);
                    if (widths != null) {
                        // The mask keeps the low 16 bits, so a value of 70000 would be stored as
                        // 4464.
                        this.imageWidth = widths[0] & '\uffff';
                    }
                    break;
                case 257:
                    int[] lengths = TypeHelper.coerce(this.tags[index].getValue(), int[].class);
                    if (lengths != null) {
                        this.imageLength = lengths[0] & '\uffff';
                    }
                    break;
                case 278:
                    int[] rows = TypeHelper.coerce(this.tags[index].getValue(), int[].class);
                    if (rows != null) {
                        this.rowsPerStrip = rows[0] & '\uffff';
                    }
                    break;
                // 513 to 515 are the interchange format offset, its length and the restart
                // interval; 519 to 521 carry the table values.
                case 513:
                    long[] offsets = TypeHelper.coerce(this.tags[index].getValue(), long[].class);
                    if (offsets != null) {
                        // Masking with 4294967295L keeps the low 32 bits, so a sign-extended value
                        // is read as an unsigned 32-bit offset.
                        this.jpegOffset = offsets[0] & 4294967295L;
                    }
                    break;
                case 514:
                    long[] byteCounts = TypeHelper.coerce(this.tags[index].getValue(), long[].class);
                    if (byteCounts != null) {
                        // Narrowed to int, which keeps the low 32 bits of the long count.
                        this.jpegLength = (int)byteCounts[0];
                    }
                    break;
                case 515:
                    long[] intervals = TypeHelper.coerce(this.tags[index].getValue(), long[].class);
                    if (intervals != null) {
                        this.restartInterval = (int)intervals[0];
                    }
                    break;
                case 519:
                    long[] qTables = TypeHelper.coerce(this.tags[index].getValue(), long[].class);
                    if (qTables != null) {
                        // A fresh array of the same length receives all values, so later changes
                        // to the tag's array do not reach this field.
                        this.quantizationTables = new long[qTables.length];
                        BaseArray.copyAllLongs(qTables, this.quantizationTables, this.quantizationTables.length);
                    }
                    break;
                case 520:
                    long[] dcValues = TypeHelper.coerce(this.tags[index].getValue(), long[].class);
                    if (dcValues != null) {
                        this.dcTables = new long[dcValues.length];
                        BaseArray.copyAllLongs(dcValues, this.dcTables, this.dcTables.length);
                    }
                    break;
                case 521:
                    long[] acValues = TypeHelper.coerce(this.tags[index].getValue(), long[].class);
                    if (acValues != null) {
                        this.acTables = new long[acValues.length];
                        BaseArray.copyAllLongs(acValues, this.acTables, this.acTables.length);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final int getRowsPerStrip6() {
        return this.rowsPerStrip;
    }

    public final int getJpegLength() {
        return this.jpegLength;
    }

    /**
     * Narrows the 32-bit offset to int; the strip rebuild only tests it for zero.
     */
    public final int getJpegOffset() {
        return (int)this.jpegOffset;
    }

    public final int getRestartInterval() {
        return this.restartInterval;
    }

    /**
     * The tiled flag alone chooses the processor; both get the same input, listener, interchange
     * offset and this page for its tags and strip or tile tables.
     */
    @Override
    public void decodeStrip(ArrayReader input, IntRectangle rectangle, RegionFilter listener) {
        Processor processor;
        if (this.tiled) {
            processor = new JpegTileRenderer(input, listener, this.jpegOffset, this);
        } else {
            processor = new JpegFallbackLoader(input, listener, this.jpegOffset, this);
        }

        // A copy is dispatched so that processing cannot alter the caller's rectangle.
        RenderDispatcher.dispatch(rectangle.copy(), processor);
    }

    /**
     * Decodes the whole interchange JPEG stream that starts at the page's JPEG offset and passes
     * the requested region's pixels to the listener in one call.
     */
    static class JpegFallbackLoader implements Processor {
        private final RegionFilter listener;
        private final long offset;
        private final ArrayReader input;
        private final TiffJpegPage page;

        public JpegFallbackLoader(ArrayReader input, RegionFilter listener, long offset, TiffJpegPage page) {
            this.input = input;
            this.listener = listener;
            this.offset = offset;
            this.page = page;
        }

        /**
         * The listener receives the pixels with the rectangle's top-left corner and its right and
         * bottom edges as two points.
         */
        @Override
        public final void process(IntRectangle rectangle) {
            JpegLoader jpegLoader = new JpegLoader();
            JpegEncoder2 codec = null;

            try {
                // The stream is disposed in the inner finally, before the codec is disposed in the
                // outer one.
                OffsetStream stream = this.input.getStream(this.offset);

                try {
                    codec = (JpegEncoder2)jpegLoader.tryReadByte(stream, null);
                    int[] pixels = codec.loadPixels(rectangle.copy());
                    this.listener.filter(rectangle.copy(), pixels, new IntPoint(rectangle.getX(), rectangle.getY()), new IntPoint(rectangle.getRight(), rectangle.getBottom()));
                } catch (XmpException exception) {
                    // Only a ScanDecodeException with reason 1 wrapped in the XmpException leads
                    // to a retry; every other failure is rethrown unchanged.
                    if (TypeHelper.isInstanceOf(exception.getInnerException(), ScanDecodeException.class)) {
                        ScanDecodeException scanError = TypeHelper.coerce(exception.getInnerException(), ScanDecodeException.class);
                        if (scanError.getReason() == 1) {
                            // No start-of-scan segment found: retry with rebuilt scan data
                            VersionedList markers = JpegLoader.lookupMarkerPositions((byte)-38, jpegLoader.getMarkerPositions());
                            // A rebuild is tried only when the first loader recorded no position
                            // for marker byte -38, so a stream that has the marker but fails
                            // elsewhere is not rewritten.
                            if (markers == null || markers.size() == 0) {
                                OffsetStream rebuilt = this.rebuildScanData(stream, (byte)-38, scanError.getComponents());

                                try {
                                    // A null rebuilt stream means the page lacks what the rebuild
                                    // needs, so control falls through to rethrow the original
                                    // exception.
                                    if (rebuilt != null) {
                                        codec = (JpegEncoder2)(new JpegLoader()).tryReadByte(rebuilt, null);
                                        int[] rebuiltPixels = codec.loadPixels(rectangle.copy());
                                        this.listener.filter(rectangle.copy(), rebuiltPixels, new IntPoint(rectangle.getX(), rectangle.getY()), new IntPoint(rectangle.getRight(), rectangle.getBottom()));
                                        return;
                                    }
                                } finally {
                                    if (rebuilt != null) {
                                        rebuilt.dispose();
                                    }
                                }
                            }
                        }
                    }

                    // Reached after any failure that the retry did not handle, so callers always
                    // see the first decoding error.
                    throw exception;
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (codec != null) {
                    codec.dispose();
                }
            }
        }

        // Builds a scan segment from the strips, separated by restart markers, and inserts it after the JPEG header
        private OffsetStream rebuildScanData(OffsetStream source, byte marker, ScanComponent[] components) {
            // Stays null unless marker -38 is requested and all preconditions hold, which makes
            // the caller skip the retry.
            SegmentedStream result = null;
            switch (marker) {
                case -38:
                    // Needs a nonzero JPEG offset and length plus both strip tables, since the
                    // scan is assembled from strip bytes and inserted at the JPEG length.
                    if (this.page.getJpegOffset() != 0 && this.page.getJpegLength() != 0 && this.page.stripOffsets != null && this.page.stripByteCounts != null) {
                        OffsetStream scanStream = new OffsetStream(new MemoryStream2(), true);
                        BigEndianArrayWriter writer = new BigEndianArrayWriter(scanStream);
                        // Starts at 1 so that a null component array yields one block per 8 pixels
                        // in each direction.
                        int maxHorizontal = 1;
                        int maxVertical = 1;
                        if (components != null) {
                            for (ScanComponent component : components) {
                                maxHorizontal = MathHelper.max(component.getSamplingHigh(), maxHorizontal);
                                maxVertical = MathHelper.max(component.getSamplingLow(), maxVertical);
                            }
                        }

                        // The block counts round up: a width of 100 with a maximum horizontal
                        // factor of 2 gives ceilDiv(100, 16) = 7 blocks, and 16 rows per strip
                        // with a vertical factor of 2 gives ceilDiv(16, 16) = 1.
                        int blocksAcross = BitMath.ceilDiv(this.page.getImageWidth(), maxHorizontal * 8);
                        int blocksDown = BitMath.ceilDiv(this.page.getRowsPerStrip6(), maxVertical * 8);
                        // With no interval tag the interval covers one whole strip, 7 × 1 = 7 in
                        // the example above, so each strip becomes one restart interval.
                        int interval = this.page.getRestartInterval() == 0 ? blocksAcross * blocksDown : this.page.getRestartInterval();
                        writer.write(new byte[0]);
                        // The segment length of 4 counts the length field itself plus the two-byte
                        // interval, which is masked to 16 bits.
                        writer.writeShort(4);
                        writer.writeShort(interval & '\uffff');
                        // Eight marker entries are cycled through in order, one written between
                        // each pair of consecutive strips.
                        VersionedList restartMarkers = new VersionedList();
                        restartMarkers.addItem(new byte[0]);
                        restartMarkers.addItem(new byte[0]);
                        restartMarkers.addItem(new byte[0]);
                        restartMarkers.addItem(new byte[0]);
                        restartMarkers.addItem(new byte[0]);
                        restartMarkers.addItem(new byte[0]);
                        restartMarkers.addItem(new byte[0]);
                        restartMarkers.addItem(new byte[0]);
                        long[] offsets = this.page.stripOffsets;
                        long[] byteCounts = this.page.stripByteCounts;
                        int markerIndex = 0;
                        // markerIndex wraps from 7 back to 0, so strip 8 gets the same marker
                        // entry as strip 0.
                        int lastMarkerIndex = 7;
                        int stripCount = offsets.length;
                        OffsetStream data = this.input.getStream(0L);

                        for(int strip = 0; strip < stripCount; ++strip) {
                            long stripOffsetValue = offsets[strip];
                            // A strip without a byte count gets -1, which the range check below
                            // turns into an exception.
                            long stripLengthValue = strip < byteCounts.length ? byteCounts[strip] : -1L;
                            // Offsets and lengths must fit in an int because the stream position
                            // and read sizes are int values.
                            if (stripOffsetValue < 0L || stripOffsetValue > Integer.MAX_VALUE || stripLengthValue < 0L || stripLengthValue > Integer.MAX_VALUE) {
                                throw new XmpException(StringFormatter.format("Invalid strip data. Offset = {0}, length = {1}", new Object[]{stripOffsetValue, stripLengthValue}), new XmpBadParameterException("Failed to reconstruct JPEG scan data segment"));
                            }

                            int stripOffset = (int)stripOffsetValue;
                            int stripLength = (int)stripLengthValue;
                            // The underlying source is shared, so seeking and reading are locked
                            // on its value object to keep another thread from moving the position
                            // between setPosition and read.
                            Object syncRoot = data.getValue();
                            synchronized(syncRoot) {
                                data.setPosition(stripOffset);
                                int totalRead = 0;
                                while (totalRead < stripLength) {
                                    // Reads in chunks of at most 81920 bytes; a 200000-byte strip
                                    // takes reads of 81920, 81920 and 36160.
                                    byte[] buffer = new byte[Math.min(stripLength - totalRead, 81920)];
                                    int bytesRead = data.read(buffer, 0, buffer.length);
                                    // Any short read aborts the rebuild; the message reports the
                                    // bytes gathered so far, counting a negative read as zero.
                                    if (buffer.length != bytesRead) {
                                        throw new XmpException(StringFormatter.format("Failed to read strip data. Bytes read = {0} from {1}", new Object[]{totalRead + Math.max(bytesRead, 0), stripLength}), new XmpBadParameterException("Failed to reconstruct JPEG scan data segment"));
                                    }

                                    writer.write(buffer);
                                    totalRead += bytesRead;
                                }
                            }

                            // No marker is written after the last strip, so n strips get n - 1
                            // restart markers.
                            if (strip != stripCount - 1) {
                                writer.write((byte[])restartMarkers.getAt(markerIndex));
                            }

                            markerIndex = markerIndex == lastMarkerIndex ? 0 : markerIndex + 1;
                        }

                        // The source stream is wrapped and the scan bytes are inserted at offset
                        // jpegLength, leaving the source's bytes before that position in front of
                        // the scan.
                        result = new SegmentedStream(source, true);
                        result.insertStream(this.page.jpegLength, scanStream, true);
                    }
                // The -38 case falls through here, so both the rebuilt and the null result are
                // returned from this one statement.
                default:
                    return result;
            }
        }
    }

    /**
     * Reads a region tile by tile: TileRegionReader walks the tiles covering the rectangle and
     * calls back decodeTile on this instance for each one.
     */
    static class JpegTileRenderer implements Processor, TileDecoder {
        private final RegionFilter listener;
        private final long offset;
        private final ArrayReader input;
        private final TiffJpegPage page;

        public JpegTileRenderer(ArrayReader input, RegionFilter listener, long offset, TiffJpegPage page) {
            this.input = input;
            this.listener = listener;
            this.offset = offset;
            this.page = page;
        }

        @Override
        public final void process(IntRectangle rectangle) {
            // The reader is built per call from the page width and tile size, so no tile state
            // survives between regions.
            TileRegionReader tiles = new TileRegionReader(this.page.getWidth(), this.page.tileWidth, this.page.tileHeight, this.listener);
            tiles.readRegion(rectangle.copy(), this);
        }

        /**
         * Renders the tile straight to the listener through a JpegEncoder and returns null, so the
         * pixels reach the caller only through the listener.
         */
        @Override
        public final int[] decodeTile(int tileIndex, int column, int row, IntRectangle rectangle) {
            // The tile's pixel origin is its column and row times the tile size; column 2 with
            // 256-pixel tiles starts at x = 512.
            int x = column * this.page.tileWidth;
            int y = row * this.page.tileHeight;
            long[] tileOffsets = this.page.stripOffsets;
            long[] tileByteCounts = this.page.stripByteCounts;
            // The strip tables double as tile tables here; a missing table, an index outside
            // either array, or an offset or count outside the int range all throw before any
            // stream is opened.
            if (tileOffsets == null || tileByteCounts == null || tileIndex < 0 || tileIndex >= tileOffsets.length || tileIndex >= tileByteCounts.length
                    || tileOffsets[tileIndex] < 0L || tileOffsets[tileIndex] > Integer.MAX_VALUE
                    || tileByteCounts[tileIndex] < 0L || tileByteCounts[tileIndex] > Integer.MAX_VALUE) {
                throw new XmpException(StringFormatter.format("Invalid tile data. Tile index = {0}", new Object[]{tileIndex}), new XmpBadParameterException("Failed to read JPEG tile data"));
            }

            int tileOffset = (int)tileOffsets[tileIndex];
            int tileLength = (int)tileByteCounts[tileIndex];
            // The page's photometric value is mapped to an index that toColorSpace turns into the
            // decoder's color space.
            int colorSpaceIndex = PhotometricConverter.toColorSpaceIndex(this.page.getOptions().getPhotometric());
            // The writer wraps the base stream of the input from position 0 and is disposed in the
            // finally block even when decoding throws.
            JpegMarkerWriter writer = new JpegMarkerWriter(this.input.getStream(0L).getBaseStream());

            try {
                SegmentReader segmentReader = new SegmentReader(writer);
                DecoderContext decoderContext = new DecoderContext(segmentReader);
                // JpegTileStream gets the tile's size, byte offset and length together with the
                // three table arrays from the tags, which may be null when their tags were absent.
                decoderContext.setReader(new JpegTileStream(writer, this.page.getOptions(), this.page.tileWidth, this.page.tileHeight, tileOffset, tileLength, new long[][]{this.page.quantizationTables, this.page.dcTables, this.page.acTables}));
                RenderParameters parameters = new RenderParameters();
                parameters.setColorSpace(this.toColorSpace(colorSpaceIndex));
                JpegDecoder decoder = new JpegDecoder();
                decoder.setContext(decoderContext);
                decoder.setParameters(parameters);
                JpegEncoder encoder = new JpegEncoder(decoder, this.page.context);
                encoder.setSource(this.page);
                // The encoder is offset to the tile's origin so its output lands at the tile's
                // place within the page.
                encoder.setOffset(new IntPoint(x, y));
                encoder.render(rectangle.copy(), this.listener);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
            return null;
        }

        /**
         * Indices 0 to 3 map to undefined, grayscale, RGB and YCbCr; any other value, negative
         * ones included, gives CMYK.
         */
        private ColorSpace2 toColorSpace(int index) {
            switch(index) {
                case 0:
                    return ColorSpace2.getUndefined();
                case 1:
                    return ColorSpace2.getGrayscale();
                case 2:
                    return ColorSpace2.getRgb();
                case 3:
                    return ColorSpace2.getYCbCr();
                default:
                    return ColorSpace2.getCmyk();
            }
        }
    }
}
