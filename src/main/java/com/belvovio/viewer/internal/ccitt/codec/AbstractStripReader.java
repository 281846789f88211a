/*
 * Decodes strip-organised TIFF pixel data for one area through a decompressor that subclasses
 * supply. decodeStrip wraps the reader in a StripDecodeTask and passes it to
 * RegionTiler.processArea. The task's onComplete walks the area's pixels in row order. For each
 * strip it selects the strip holding the current row on the BitStreamReader, calls prepare and
 * then createDecoder, and feeds bytes from decompressStrip into the Encoder2 that writes int
 * pixels. A corrupt strip aborts with an exception, or is replaced by background-colored pixels
 * when a nonzero foreground color is configured.
 */
package com.belvovio.viewer.internal.ccitt.codec;

import com.belvovio.viewer.internal.core.imaging.lib.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.imaging.lib.runtime.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ccitt.decode.BitStreamReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ByteArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RegionTiler;
import com.belvovio.viewer.internal.core.imaging.lib.formats.streams.ByteWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.codec.Encoder2;
import com.belvovio.viewer.internal.tiff.convert.ScanlineConverterFactory;
import com.belvovio.viewer.internal.tiff.convert.StripCodec;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

abstract class AbstractStripReader extends StripCodec {
    /**
     * Upper bound on the pixels in one decoded area; onComplete checks it only while it is
     * positive.
     */
    private static int maxPixelCount;
    /**
     * Supplies the background color for filled rows and the foreground value whose nonzero setting
     * turns strip failures into fills instead of exceptions.
     */
    private final ColorSettings tags;
    private int predictor;
    private int samplesPerPixel;
    private int planarConfig;
    private int orientation;

    public AbstractStripReader(TiffOptions2 options, int width, int height, ColorSettings tags) {
        super(options, width, height);
        this.tags = tags;
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    public void setPlanarConfig(int planarConfig) {
        this.planarConfig = planarConfig;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void decodeStrip(ByteWriter input, Rectangle2 area, RowDecoder sink) {
        // The task's fields persist across its onComplete calls, so decoder, decoderLimit,
        // lastStrip and needsReset carry over from one area to the next.
        StripDecodeTask task = new StripDecodeTask(this, input, sink, area.copy());
        RegionTiler.processArea(area.copy(), task);
    }

    /**
     * Called with the strip reader after selectTable has positioned it on a strip and before
     * createDecoder, so an implementation builds its per-strip decompressor here.
     */
    protected abstract void prepare(BitStreamReader reader);

    /**
     * Fills buffer with decompressed bytes, count being the most the current strip still needs;
     * the returned Options signals success in enabled, the byte count in weight and error text in
     * name.
     */
    protected abstract Options decompressStrip(byte[] buffer, int count);

    /**
     * Represents the region decoding task.
     */
    private static class StripDecodeTask implements DecodeListener {
        private final AbstractStripReader owner;
        private final RowDecoder sink;
        private final BitStreamReader stripReader;
        /**
         * Rows per strip as reported by the owner; together with bytesPerStrip it sizes the
         * scratch buffer and the per-strip byte limit.
         */
        private final int stripCount;
        private final Rectangle2 tile = new Rectangle2();
        /**
         * Bytes in one row, with bits rounded up: width 100 at 1 bit per pixel gives (100 + 7) / 8
         * = 13.
         */
        private final int bytesPerStrip;
        private final int[][] stripLayout;
        private final ColorSettings tagValues;
        /**
         * Rows above this index are filled with background; it is set to the end of a strip that
         * failed to decode.
         */
        private int lastStrip;
        /**
         * Pixel converter for the current strip; null until the first strip is opened.
         */
        private Encoder2 decoder;
        /**
         * Bytes the current strip holds; once the decoder has consumed this many and is not
         * finished, the next strip is opened.
         */
        private int decoderLimit;
        /**
         * Forces the next decode step to reselect and reopen the strip; it is set after a
         * background fill.
         */
        private boolean needsReset;

        public StripDecodeTask(AbstractStripReader owner, ByteWriter input, RowDecoder sink, Rectangle2 area) {
            area.copyTo(tile);
            this.owner = owner;
            this.sink = sink;
            long[] offsets = owner.getOptions().getStripOffsets();
            stripCount = owner.getRowsPerStrip();
            int bitsPerPixel = owner.getOptions().getTotalBitsPerPixel();
            bytesPerStrip = (owner.getWidth() * bitsPerPixel + 7) / 8;
            // The strip reader gets the image height, the number of strip offsets and the rows per
            // strip, which it uses in selectTable and lookupOffset to relate rows to strips.
            stripReader = new BitStreamReader(input.getStream(), owner.getOptions(), owner.getHeight(), offsets.length, stripCount);
            stripLayout = ScanlineConverterFactory.buildLookupTable(owner.getOptions());
            tagValues = owner.tags;
        }

        @Override
        public void onComplete(Rectangle2 area) {
            int pixelCount = area.getWidth() * area.getHeight();
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new LimitExceededException();
            }
            int[] pixels = ArrayUtils.newIntArray(pixelCount);
            int position = 0;
            // Scratch space for one strip of decompressed rows: 13 bytes per row and 16 rows per
            // strip give 208 bytes.
            byte[] buffer = ByteArrayUtils.allocate(bytesPerStrip * stripCount);
            try {
                while (position < pixelCount) {
                    int bitCount = 0;
                    // Image row of the next pixel to fill: width 50, top 10 and position 120 give
                    // 120 / 50 + 10 = 12.
                    int row = position / area.getWidth() + area.getTop();
                    // Rows before lastStrip belong to a strip that failed, so they are filled
                    // instead of decoded.
                    if (row < lastStrip) {
                        // Pixels the decoder already holds are drained first; if they complete the
                        // area, the loop ends.
                        if (decoder != null) {
                            int[] positionRef = {position};
                            decoder.setMap(pixels, positionRef);
                            position = positionRef[0];
                            if (position == pixelCount) {
                                continue;
                            }
                        }
                        int background = tagValues.getBackgroundColor();
                        // Fills up to the first pixel of the row returned by lookupOffset, taken
                        // relative to the area, but never past the end of the array.
                        int fillCount = MathUtils.min((stripReader.lookupOffset(row) - area.getTop()) * area.getWidth() - position, pixelCount - position);
                        for (int index = 0; index < fillCount; index++) {
                            pixels[position++] = background;
                        }
                        // After a fill the decoder's state no longer matches the stream, so the
                        // next decode step must reopen the strip.
                        needsReset = true;
                        continue;
                    }
                    boolean finished = false;
                    if (decoder != null) {
                        bitCount = decoder.getBitCount();
                        finished = decoder.isFinished();
                    }
                    // On the first pass decoder is null, so bitCount and decoderLimit are both 0
                    // and finished is false, which opens the first strip; after that a strip is
                    // opened when the current one's bytes are used up or after a fill.
                    if (needsReset || bitCount == decoderLimit && !finished) {
                        int startRow = stripReader.selectTable(row);
                        owner.prepare(stripReader);
                        decoder = owner.createDecoder(owner.getOptions(), stripLayout, tile.copy());
                        // The last strip may be short: height 100, 16 rows per strip and start row
                        // 96 give min(4, 16) * 13 = 52 bytes.
                        decoderLimit = MathUtils.min(owner.getHeight() - startRow, stripCount) * bytesPerStrip;
                        decoder.setLimit(startRow);
                        needsReset = false;
                    }
                    int[] positionRef = {position};
                    decoder.setMap(pixels, positionRef);
                    position = positionRef[0];
                    if (position < pixelCount) {
                        // Requests no more than the strip still holds and no more than the buffer
                        // fits: a limit of 52, 40 bytes consumed and a 208-byte buffer give 12.
                        int available = MathUtils.min(decoder.getBitCount() + buffer.length, decoderLimit) - decoder.getBitCount();
                        Options result = owner.decompressStrip(buffer, available).copy();
                        int decodedCount = result.weight;
                        positionRef[0] = position;
                        decoder.encode(buffer, decodedCount, pixels, positionRef);
                        position = positionRef[0];
                        // On failure with a nonzero foreground color, the rest of the strip is
                        // marked for background fill and decoding resumes at the next strip;
                        // otherwise the strip index and error text are reported.
                        if (!result.enabled) {
                            if (tagValues != null && tagValues.getForegroundColor() != 0) {
                                lastStrip = stripReader.lookupOffset(row);
                                needsReset = true;
                                continue;
                            }
                            throw new InvalidOperationException2(StringHelper.concatStrings(new String[]{"TiffImageException: The strip ", Int32.toStringDefault(stripReader.getTableIndex()), " has corrupt data and cannot be decoded. Error: ", result.name}));
                        }
                    }
                }
                // Hands the filled area to the sink with its top-left and bottom-right corners.
                sink.decodeRow(area.copy(), pixels, area.getLocation().copy(), new Point2(area.getRight(), area.getBottom()));
                return;
            } catch (OutOfMemoryError oom) {
                throw new LimitExceededException("FrameworkException: Fatal error", oom);
            }
        }
    }


}
