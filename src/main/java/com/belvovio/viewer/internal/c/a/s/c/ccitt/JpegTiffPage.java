/*
 * Decodes a JPEG-compressed TIFF page into a row sink. loadTags must run first: it copies the
 * image size, strip height, interchange position and length, restart interval and table arrays out
 * of the tag list into fields that the decoders read later. processScanlines then picks one of two
 * row writers and hands it to TileProcessor. TileDrawer decodes each tile through a JpegRenderer
 * pipeline. TileDecoder loads one JPEG starting at the interchange offset, and on one kind of
 * frame error retries with a stream that has the strip data spliced in after the interchange
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.ccitt;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.bytes2.BigEndianWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.png2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.base.render.common.jpegstream.JpegOutputStream;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegFrameException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.imaging.raster3.CompositeStream;
import com.belvovio.viewer.internal.c.a.s.c.imaging.DefaultState;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.c.a.s.c.imaging.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.c.a.s.c.jpeg.JpegDecodeContext;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.c.a.s.c.jpeg.JpegRenderer;
import com.belvovio.viewer.internal.jpeg8.JpegWriter;
import com.belvovio.viewer.internal.c.a.s.c.loading.JpegLoader;
import com.belvovio.viewer.internal.c.a.s.c.math.BlockMath;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.c.pixels.IntRowSink;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RowWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.c.a.s.c.tiff.TiffPageBase;
import com.belvovio.viewer.internal.core.imaging.shapes.common.tiles.TileSource;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import java.util.Arrays;

public class JpegTiffPage extends TiffPageBase {
    /**
     * Render state fixed at construction and passed to every JpegRenderer that TileDrawer creates.
     */
    private final RenderState context;

    /**
     * Initializes a new instance of the {@link JpegTiffPage} class
     */
    public JpegTiffPage(TiffOptions2 options, int number, int depth, RenderState context) {
        super(options, number, depth);
        this.context = context;
    }

    public final TiffDataType2[] getEntries() {
        return this.entries;
    }

    /**
     * The same array reference given to loadTags, which getEntries returns as is; it stays null
     * until loadTags runs.
     */
    private TiffDataType2[] entries;
    /**
     * These fields keep their default zero or null until loadTags meets the matching tag; a
     * restart interval of zero makes rebuildStream compute its own unit count.
     */
    private int imageWidth;
    private int imageLength;
    private int rowsPerStrip;
    private int interchangeLength;
    private long interchangeOffset;
    private int restartInterval;
    private long[] qTables;
    private long[] dcTables;
    private long[] acTables;

    /**
     * Load TIFF page's tags
     *
     * @param tags Page tags
     */
    public final void loadTags(TiffDataType2[] tags) {
        this.entries = tags;
        // Tags are handled one at a time, so a repeated tag overwrites the earlier value, unknown
        // tags are ignored, and a cast that yields null leaves the field unchanged.
        for (int i = 0; i < this.entries.length; i++) {
            switch (this.entries[i].getTag()) {
                case 0x100:
                    int[] nullable = TypeUtil.cast(this.entries[i].getValue(), int[].class);
                    if (nullable != null) {
                        // Only the first element is used, and it is masked to 16 bits; for
                        // example, 70000 would be stored as 4464.
                        this.imageWidth = nullable[0] & 0xFFFF;
                    }
                    break;
                case 0x101:
                    int[] nullable2 = TypeUtil.cast(this.entries[i].getValue(), int[].class);
                    if (nullable2 != null) {
                        this.imageLength = nullable2[0] & 0xFFFF;
                    }
                    break;
                case 0x116:
                    int[] nullable3 = TypeUtil.cast(this.entries[i].getValue(), int[].class);
                    if (nullable3 != null) {
                        this.rowsPerStrip = nullable3[0] & 0xFFFF;
                    }
                    break;
                case 0x201:
                    long[] nullable4 = TypeUtil.cast(this.entries[i].getValue(), long[].class);
                    if (nullable4 != null) {
                        // Masking keeps the value as unsigned 32 bits, so a stored -1 reads as
                        // 4294967295.
                        this.interchangeOffset = nullable4[0] & 0xFFFFFFFFL;
                    }
                    break;
                case 0x202:
                    long[] nullable5 = TypeUtil.cast(this.entries[i].getValue(), long[].class);
                    if (nullable5 != null) {
                        // The long is narrowed to int by keeping its low 32 bits.
                        this.interchangeLength = (int) nullable5[0];
                    }
                    break;
                case 0x203:
                    long[] nullable6 = TypeUtil.cast(this.entries[i].getValue(), long[].class);
                    if (nullable6 != null) {
                        this.restartInterval = (int) nullable6[0];
                    }
                    break;
                case 0x207:
                    long[] nullable7 = TypeUtil.cast(this.entries[i].getValue(), long[].class);
                    if (nullable7 != null) {
                        // The three table arrays are later passed together to JpegOutputStream in
                        // TileDrawer.getTile; a missing tag leaves its slot null.
                        this.qTables = new long[nullable7.length];
                        SystemArray.copyLongs(nullable7, this.qTables, this.qTables.length);
                    }
                    break;
                case 0x208:
                    long[] nullable8 = TypeUtil.cast(this.entries[i].getValue(), long[].class);
                    if (nullable8 != null) {
                        this.dcTables = new long[nullable8.length];
                        SystemArray.copyLongs(nullable8, this.dcTables, this.dcTables.length);
                    }
                    break;
                case 0x209:
                    long[] nullable9 = TypeUtil.cast(this.entries[i].getValue(), long[].class);
                    if (nullable9 != null) {
                        this.acTables = new long[nullable9.length];
                        SystemArray.copyLongs(nullable9, this.acTables, this.acTables.length);
                    }
                    break;
            }
        }
    }

    /**
     * Gets the width of the image.
     *
     * @return The width of the image.
     */
    public final int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Gets the number of rows per strip.
     *
     * @return The number of rows per strip.
     */
    public final int getRowsPerStrip() {
        return this.rowsPerStrip;
    }

    /**
     * Gets the length of the interchange.
     *
     * @return The length of the interchange.
     */
    public final int getInterchangeLength() {
        return this.interchangeLength;
    }

    /**
     * Gets the offset of the interchange.
     *
     * @return The offset of the interchange.
     */
    public final int getInterchangeOffset() {
        // The offset is narrowed to int here; rebuildStream only compares the result with zero.
        return (int) this.interchangeOffset;
    }

    /**
     * Gets the interval of the restart.
     *
     * @return The interval of the restart.
     */
    public final int getRestartInterval() {
        return this.restartInterval;
    }

    /**
     * Process page scanlines
     *
     * @param stream       Image stream
     * @param rect         int Rectangle
     * @param containerMap Container map
     */
    @Override
    public void processScanlines(ByteReader stream, IntRect rect, IntRowSink containerMap) {
        RowWriter rowWriter;
        // The tiled flag, inherited from the base class, selects tile-by-tile decoding; otherwise
        // the page is read as strips from the interchange offset.
        if (this.tiled) {
            rowWriter = new TileDrawer(stream, containerMap, this.interchangeOffset, this);
        } else {
            rowWriter = new TileDecoder(stream, containerMap, this.interchangeOffset, this);
        }
        // A copy is passed, so TileProcessor never receives the caller's rectangle itself.
        TileProcessor.process(rect.copy(), rowWriter);
    }

    /**
     * Acts both as the row writer and as the tile source: each row request builds a TileRenderer
     * that is handed this object for tile data.
     */
    static class TileDrawer implements RowWriter, TileSource {
        private final ByteReader stream;
        private final IntRowSink pageSink;
        private final long offset;
        private final JpegTiffPage owner;

        public TileDrawer(ByteReader stream, IntRowSink pageSink, long offset, JpegTiffPage page) {
            this.stream = stream;
            this.pageSink = pageSink;
            this.offset = offset;
            this.owner = page;
        }

        @Override
        public final void writeRow(IntRect scanline) {
            // A new renderer is created per row request from the page bounds, the tile size and
            // the page sink.
            com.belvovio.viewer.internal.c.a.s.c.tiles.TileRenderer renderer = new com.belvovio.viewer.internal.c.a.s.c.tiles.TileRenderer(this.owner.getBounds(), owner.tileWidth, owner.tileHeight, this.pageSink);
            renderer.renderRegion(scanline.copy(), this);
        }

        @Override
        public final int[] getTile(int index, int left, int top, IntRect rect) {
            // left and top are a tile column and row; for example, column 2 with a tile width of
            // 256 gives pixel x 512.
            int x = left * owner.tileWidth;
            int y = top * owner.tileHeight;
            // index selects the entry in the strip offset and byte count arrays, and both values
            // are narrowed to int.
            int stripOffset = (int) owner.stripOffsets[index];
            int stripByteCount = (int) owner.stripByteCounts[index];
            // The absolute colour mode is used, so -2 and 2 both select the CMYK format in
            // selectCodec.
            int num = DefaultState.absInt(owner.getOptions().getColorMode());
            JpegWriter linkStream = null;
            try {
                // The writer wraps the whole source from position 0, and JpegOutputStream gets the
                // tile's offset, byte count and tables to locate its data.
                linkStream = new JpegWriter(this.stream.readSubStream(0L).getStream());
                JpegReader reader = new JpegReader(linkStream);
                JpegDecodeContext tiffJpegState = new JpegDecodeContext(reader);
                tiffJpegState.setContext(new JpegOutputStream(linkStream, owner.getOptions(), owner.tileWidth, owner.tileHeight, stripOffset, stripByteCount, new long[][]{owner.qTables, owner.dcTables, owner.acTables}));
                RasterSettings options = new RasterSettings();
                PixelFormat2 target = selectCodec(num);
                options.setPixelFormat(target);
                ProgressiveJpegDecoder decoder = new ProgressiveJpegDecoder();
                decoder.setDecodeContext(tiffJpegState);
                decoder.setRasterSettings(options);
                // The renderer writes decoded pixels into pageSink at (x, y) through bindSource,
                // which is why this method returns null rather than a pixel array.
                JpegRenderer dynamic = new JpegRenderer(decoder, owner.context);
                dynamic.setRenderOptions(owner);
                dynamic.setDimensions(new IntPoint(x, y));
                dynamic.bindSource(rect.copy(), pageSink);
            } finally {
                if (linkStream != null) {
                    linkStream.dispose();
                }
            }
            return null;
        }

        /**
         * Modes 0 to 3 map to grayscale, YCbCr, CMYK and YCCK; any other value falls back to
         * 24-bit RGB.
         */
        private PixelFormat2 selectCodec(int mode) {
            switch (mode) {
                case 0:
                    return PixelFormat2.getGrayscaleFormat();
                case 1:
                    return PixelFormat2.getYCbCr();
                case 2:
                    return PixelFormat2.getCmyk();
                case 3:
                    return PixelFormat2.getYcck();
            }
            return PixelFormat2.getRgb24BppRgb();
        }
    }

    /**
     * Strip-mode writer: every row request loads the JPEG that starts at the interchange offset
     * and copies the requested rectangle into the sink.
     */
    static class TileDecoder implements RowWriter {
        private final ByteReader stream;
        private final IntRowSink pageSink;
        private final long offset;
        private final JpegTiffPage owner;

        public TileDecoder(ByteReader stream, IntRowSink pageSink, long offset, JpegTiffPage page) {
            this.stream = stream;
            this.pageSink = pageSink;
            this.offset = offset;
            this.owner = page;
        }

        @Override
        public final void writeRow(IntRect scanline) {
            JpegLoader loader = new JpegLoader();
            JpegImage2 jpeg = null;
            try {
                // The sub-stream starts at the interchange offset held in offset.
                SubRangeStream subRange = this.stream.readSubStream(offset);
                try {
                    jpeg = (JpegImage2) loader.load(subRange, null);
                    // The sink receives the pixels together with the rectangle's top-left and
                    // bottom-right corners.
                    int[] nullable = jpeg.readPixels(scanline.copy());
                    this.pageSink.processInts(scanline.copy(), nullable, new IntPoint(scanline.getX(), scanline.getY()), new IntPoint(scanline.getRight(), scanline.getBottom()));
                } catch (XmpRuntimeException jpegException) {
                    if (TypeUtil.isInstance(jpegException.getInnerException(), JpegFrameException.class)) {
                        JpegFrameException frameException = TypeUtil.cast(jpegException.getInnerException(), JpegFrameException.class);
                        if (frameException.getMarker() == 1) {
                            ItemList markers = JpegLoader.findSegments((byte) 0xDA, loader.getParsedSegments());
                            if (markers == null || markers.size() == 0) {
                                SubRangeStream jpegStream = rebuildStream(subRange, (byte) 0xDA, frameException.getSegments());
                                if (jpegStream != null) {
                                    try {
                                        // A fresh loader reads the rebuilt stream, and its image
                                        // is stored in jpeg so that the outer finally disposes it.
                                        jpeg = (JpegImage2) new JpegLoader().load(jpegStream, null);
                                        int[] nullable = jpeg.readPixels(scanline.copy());
                                        this.pageSink.processInts(scanline.copy(), nullable, new IntPoint(scanline.getX(), scanline.getY()), new IntPoint(scanline.getRight(), scanline.getBottom()));
                                    } finally {
                                        // The rebuilt stream is disposed once its pixels are
                                        // delivered; the return then skips the rethrow below.
                                        jpegStream.dispose();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when the error does not match or rebuildStream returned null.
                    throw jpegException;
                } finally {
                    // The sub-stream is disposed on every path, including the successful retry.
                    if (subRange != null) {
                        subRange.dispose();
                    }
                }
            } finally {
                if (jpeg != null) {
                    jpeg.dispose();
                }
            }
        }

        // Builds a stream with the strip scan data (separated by restart markers) inserted after the interchange header.
        private SubRangeStream rebuildStream(SubRangeStream jpegStream, byte segment, DecoderState[] tables) {
            // Stays null unless the segment is 0xDA and the interchange offset, interchange length
            // and both strip arrays are all present; the caller then rethrows.
            CompositeStream jpegCompound = null;
            switch (segment) {
                case (byte) 0xDA:
                    if (owner.getInterchangeOffset() != 0 && owner.getInterchangeLength() != 0 && owner.stripOffsets != null && owner.stripByteCounts != null) {
                        SubRangeStream dataPart = new SubRangeStream(new BufferStream(), true);
                        {
                            BigEndianWriter writer = new BigEndianWriter(dataPart);
                            // hmax and vmax become the largest high and low nibble over all tables
                            // and never drop below 1; for example, nibbles 2 and 1 give blocks 16
                            // pixels wide and 8 tall.
                            int hmax = 1;
                            int vmax = 1;
                            if (tables != null) {
                                for (DecoderState table : tables) {
                                    hmax = MathUtils.maxInt(table.getPackedHighNibble(), hmax);
                                    vmax = MathUtils.maxInt(table.getPackedLowNibble(), vmax);
                                }
                            }
                            // The unit count is the product of the block counts over the image
                            // width and the rows per strip, using blocks of hmax*8 by vmax*8
                            // pixels.
                            int wide = BlockMath.blockCount(owner.getImageWidth(), hmax * 8);
                            int tall = BlockMath.blockCount(owner.getRowsPerStrip(), vmax * 8);
                            int units = wide * tall;
                            // A nonzero restart interval from the tags replaces the computed
                            // count.
                            if (owner.getRestartInterval() != 0) {
                                units = owner.getRestartInterval();
                            }
                            writer.writeBytes(new byte[]{});

                            // Both values are written as big-endian 16-bit numbers; units is
                            // masked, so 70000 would be written as 4464.
                            writer.writeShort(4);
                            writer.writeShort(units & 0xffff);
                            ItemList<byte[]> markers = new ItemList<byte[]>();
                            markers.addItem(new byte[]{});
                            markers.addItem(new byte[]{});
                            markers.addItem(new byte[]{});
                            markers.addItem(new byte[]{});
                            markers.addItem(new byte[]{});
                            markers.addItem(new byte[]{});
                            markers.addItem(new byte[]{});
                            markers.addItem(new byte[]{});
                            // counter cycles from 0 to 7, picking the next of the eight entries
                            // and wrapping after the last.
                            int counter = 0;
                            long[] offsets = owner.stripOffsets;
                            long[] lengths = owner.stripByteCounts;
                            int len = offsets.length;
                            // A view from position 0 is needed because strip offsets are absolute
                            // positions in the file.
                            SubRangeStream baseStream = this.stream.readSubStream(0L);
                            {
                                for (int i = 0; i < len; i++) {
                                    int stripOffset = (int) offsets[i];
                                    long byteCount = lengths[i];
                                    // Byte counts outside 0 to Integer.MAX_VALUE are rejected
                                    // before they are narrowed to int.
                                    if (byteCount < 0 || byteCount > Integer.MAX_VALUE) {
                                        throw new XmpRuntimeException(StringUtil.format("Invalid strip byte count {0}", byteCount), new XmpBadValueException("Failed to reconstruct JPEG scan data segment"));
                                    }
                                    int stripByteCount = (int) byteCount;
                                    // The buffer is capped at 65536 bytes; a strip of 100000 bytes
                                    // is copied as a 65536-byte chunk and then a 34464-byte chunk.
                                    byte[] data = new byte[Math.min(stripByteCount, 0x10000)];
                                    {
                                        // Locking the shared sync root keeps the seek and the
                                        // reads that follow from interleaving with other users of
                                        // the same stream.
                                        synchronized (baseStream.getSyncRoot()) {
                                            baseStream.setPosition(stripOffset);
                                            int total = 0;
                                            while (total < stripByteCount) {
                                                int chunk = Math.min(data.length, stripByteCount - total);
                                                int res = baseStream.read(data, 0, chunk);
                                                // A short read aborts the rebuild, and the message
                                                // reports the bytes read so far against the expected
                                                // count.
                                                if (chunk != res) {
                                                    throw new XmpRuntimeException(StringUtil.format("Failed to read strip data. Bytes read = {0} from {1}", total + (res > 0 ? res : 0), stripByteCount), new XmpBadValueException("Failed to reconstruct JPEG scan data segment"));
                                                }
                                                // A final partial chunk is trimmed with copyOf, so
                                                // only the bytes actually read are written.
                                                writer.writeBytes(chunk == data.length ? data : Arrays.copyOf(data, chunk));
                                                total += chunk;
                                            }
                                        }
                                    }
                                    // A separator entry goes between strips, never after the last
                                    // one.
                                    if (i != len - 1) {
                                        writer.writeBytes(markers.get_Item(counter));
                                    }
                                    counter = counter == 7 ? 0 : counter + 1;
                                }
                            }
                            // The composite keeps the original JPEG stream and inserts the strip
                            // data at the interchange length, that is, directly after the
                            // interchange bytes.
                            jpegCompound = new CompositeStream(jpegStream, true);
                            jpegCompound.insertStream(owner.interchangeLength, dataPart, true);
                        }
                    }
                    break;
            }
            return jpegCompound;
        }
    }

}
