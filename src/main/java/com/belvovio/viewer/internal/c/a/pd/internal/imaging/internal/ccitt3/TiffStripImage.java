/*
 * Base for TIFF images stored in strips, where subclasses supply only the per-strip byte decoder
 * through initialize and decodeStrip. decode splits the requested area and hands each segment to
 * StripDecoder. StripDecoder asks a RowCodec for pixels and feeds it freshly decompressed strip
 * bytes whenever it runs short, re-initializing the subclass decoder at strip boundaries. With a
 * nonzero error mode in LoadOptions2, a failed strip's rows are filled with the background value
 * instead of raising an exception. Each segment's pixels are sent to the FrameWriteCallback in a
 * single write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PartialAreaProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rows.RowCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.CompressionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.ImageCodecBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageModel;

abstract class TiffStripImage extends ImageCodecBase {
    /**
     * Static, so the limit applies to all instances; zero or a negative value disables the
     * per-segment pixel check.
     */
    private static int maxPixels;
    private final LoadOptions2 sink;
    private int rowOffset;
    private boolean reversed;
    private int columnOffset;
    private int tileHeight;
    private int tileWidth;

    public TiffStripImage(final TiffOptions3 options, final int width, final int height, final LoadOptions2 sink) {
        super(options, width, height);
        this.sink = sink;
    }

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    public int getRowOffset() {
        return this.rowOffset;
    }

    public void setRowOffset(final int rowOffset) {
        this.rowOffset = rowOffset;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public void setReversed(final boolean reversed) {
        this.reversed = reversed;
    }

    public int getColumnOffset() {
        return this.columnOffset;
    }

    public void setColumnOffset(final int columnOffset) {
        this.columnOffset = columnOffset;
    }

    public int getTileHeight() {
        return this.tileHeight;
    }

    public void setTileHeight(final int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public int getTileWidth() {
        return this.tileWidth;
    }

    public void setTileWidth(final int tileWidth) {
        this.tileWidth = tileWidth;
    }

    @Override
    public void decode(final ByteStream stream, final Rectangle2 area, final FrameWriteCallback output) {
        // One decoder serves all segments of this call, so its strip state carries from one
        // segment to the next.
        final StripDecoder decoder = new StripDecoder(this, stream, output, area.toRegion());
        PartialAreaProcessor.processSegments(area.toRegion(), decoder);
    }

    protected abstract void initialize(ImageModel header);

    protected abstract DecodeResult decodeStrip(byte[] compressed, int length);

    /**
     * pendingRow, lineDecoder, nextStripRow and needsReset persist across process calls and record
     * how far decoding has got and whether the next strip needs a fresh decoder.
     */
    private static class StripDecoder implements RectangleCallback {
        private final TiffStripImage owner;
        private final FrameWriteCallback sink;
        private final ImageModel strip;
        private final int rowsPerStrip;
        private final Rectangle2 region = new Rectangle2();
        private final int bytesPerRow;
        private final int[][] lookup;
        private final LoadOptions2 decoderSink;
        private int pendingRow;
        private RowCodec lineDecoder;
        private int nextStripRow;
        private boolean needsReset;

        public StripDecoder(final TiffStripImage owner, final ByteStream source, final FrameWriteCallback sink,
                            final Rectangle2 region) {
            region.copyTo(this.region);
            this.sink = sink;
            this.owner = owner;

            final long[] stripOffsets = owner.getOptions().getStripOffsets();

            this.rowsPerStrip = owner.getRowsPerStrip();
            final int bitsPerPixel = owner.getOptions().getBitsPerPixel();
            // Rows are padded to whole bytes; a width of 10 at 1 bit per pixel gives (10 + 7) / 8
            // = 2 bytes.
            this.bytesPerRow = (owner.getWidth() * bitsPerPixel + 7) / 8;

            this.strip = new ImageModel(source.getBaseStream(), owner.getOptions(), owner.getHeight(), stripOffsets.length,
                    this.rowsPerStrip);

            // Built once per decode from the options and handed to every row codec created below.
            this.lookup = CompressionHelper.buildLookup(owner.getOptions());
            this.decoderSink = owner.sink;
        }

        @Override
        public void process(final Rectangle2 area) {
            final int pixelCount = area.getWidth() * area.getHeight();
            // Checked before allocation, so an oversized segment fails without allocating.
            if (getMaxPixels() > 0 && pixelCount > getMaxPixels())
                throw new OutOfMemoryException();

            final int[] pixels = ArrayAllocator.allocate(pixelCount);
            int pos = 0;
            // Holds one strip's worth of packed bytes, reused for every decodeStrip call within
            // this segment.
            final byte[] stripBuffer = MemoryUtils.allocateBytes((long) (this.bytesPerRow * this.rowsPerStrip));

            try {
                while (pos < pixelCount) {
                    int lineValue = 0;
                    // Maps the linear pixel index to an image row; with width 10 and top 5, pos 25
                    // is row 7.
                    final int row = pos / area.getWidth() + area.top();
                    // pendingRow is set only after a strip fails under a nonzero error mode, so
                    // this branch covers rows of that failed strip.
                    if (row < this.pendingRow) {
                        // rows of a strip that failed to decode are filled with the background value
                        if (this.lineDecoder != null) {
                            // Pixels the codec already holds are drained first, and the loop
                            // continues directly if they complete the segment.
                            int[] posRef = new int[]{pos};
                            this.lineDecoder.decodeRow(pixels, posRef);
                            pos = posRef[0];
                            if (pos == pixelCount)
                                continue;
                        }
                        final int fillValue = this.decoderSink.getBackground();
                        // Fills up to the row that stripIndexOf returns for this row, capped at
                        // the pixels still needed.
                        final int count =
                                MathHelper.min((this.strip.stripIndexOf(row) - area.top()) * area.getWidth() - pos,
                                        pixelCount - pos);
                        for (int i = 0; i < count; i++) {
                            pixels[pos++] = fillValue;
                        }

                        // Forces a fresh decoder once rows past the failed area are reached.
                        this.needsReset = true;
                    } else {
                        boolean eol = false;
                        if (this.lineDecoder != null) {
                            lineValue = this.lineDecoder.getPosition();
                            eol = this.lineDecoder.hasPendingRow();
                        }

                        // A new decoder is built when a reset was requested, or when the codec
                        // position equals nextStripRow and it has no partial row pending.
                        if (this.needsReset || (lineValue == this.nextStripRow && !eol)) {
                            final int stripStart = this.strip.stripStartOf(row);
                            // The subclass builds its decompressor here, so its state starts fresh
                            // for each strip.
                            this.owner.initialize(this.strip);
                            this.lineDecoder = this.owner.createRowCodec(this.owner.getOptions(), this.lookup, this.region.toRegion());
                            // Byte limit for this strip; with height 100, 16 rows per strip,
                            // stripStart 96 and 2 bytes per row it is min(4, 16) * 2 = 8.
                            this.nextStripRow =
                                    MathHelper.min(this.owner.getHeight() - stripStart, this.rowsPerStrip) * this.bytesPerRow;
                            this.lineDecoder.setPosition(stripStart);

                            this.needsReset = false;
                        }

                        // The one-element array lets decodeRow report how far it advanced pos.
                        final int[] posRef = new int[]{pos};
                        this.lineDecoder.decodeRow(pixels, posRef);
                        pos = posRef[0];
                        if (pos < pixelCount) {
                            // Requests no bytes past nextStripRow; at position 0 with a 32-byte
                            // buffer and a limit of 8 it asks for 8.
                            final int stripOffset =
                                    MathHelper.min(this.lineDecoder.getPosition() + stripBuffer.length, this.nextStripRow) -
                                            this.lineDecoder.getPosition();
                            DecodeResult result = this.owner.decodeStrip(stripBuffer, stripOffset).getResult();
                            final int length = result.length;
                            posRef[0] = pos;
                            // Bytes produced before a failure are still decoded into pixels before
                            // the result is checked.
                            this.lineDecoder.decodeRow(stripBuffer, length, pixels, posRef);
                            pos = posRef[0];

                            if (!result.success) {
                                if (this.decoderSink != null && this.decoderSink.getErrorMode() != 0) {
                                    // Marks the rows to be filled with the background value and
                                    // forces a reset before decoding continues.
                                    this.pendingRow = this.strip.stripIndexOf(row);
                                    this.needsReset = true;
                                } else {
                                    throw new InvalidOperationException(StringUtils.concat(new String[]{
                                            "TiffImageException: The strip ", Int32Helper.toString(this.strip.currentStrip()),
                                            " has corrupt data and cannot be decoded. Error: ", result.error}));
                                }
                            }
                        }
                    }
                }

                // The source offset is the segment's top-left and the destination offset is (left,
                // bottom).
                this.sink.write(area.toRegion(), pixels, area.getLocation().duplicate(),
                        new Point2(area.left(), area.bottom()));
            } catch (final OutOfMemoryError ex) {
                // Allocation failures anywhere in the segment are rethrown as the library's
                // OutOfMemoryException with the original error attached.
                throw new OutOfMemoryException("FrameworkException: Fatal error", ex);
            }
        }
    }
}
