/*
 * Decodes a rectangle of a strip-organized TIFF image into one int per pixel and hands the result
 * to an ImageEncoder. readStrip wraps the rectangle in a StripDecodeTask and passes it to
 * RegionProcessor.processRegion, and the task's process method fills a given rectangle. process
 * seeks an InflateBitReader to the strip that holds the current output row, lets the subclass
 * prepare through prepareDecoder, and builds a ScanlineDecoder. It then loops: flush pending
 * pixels, fetch raw bytes through the subclass's decodeSegment, and decode them into the pixel
 * buffer. A strip that ends early either throws or, in recovery mode, is padded with the fill
 * color before decoding resumes after a new seek.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.bitstream.InflateBitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TableBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.ScanlineDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ByteBufferAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IntBufferAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RegionCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

abstract class StripDecoder extends TiffStripImage {

    // Decoding
    private final LoadOptions2 predictor;
    /**
     * These fields change only through the setters below; StripDecodeTask takes its row size and
     * strip height from the options and getStripRows instead.
     */
    private int rowsPerStrip;
    private boolean reversed;
    private int bitsPerSample;
    private int bytesPerRow;
    private int samplesPerPixel;

    /**
     * Maximum number of pixels in one decoded region.
     * No limit (0) by default.
     */
    private static int maxDecodeSize = 0;

    public StripDecoder(TiffOptions2 options, int width, int height, LoadOptions2 predictor) {
        super(options, width, height);

        this.predictor = predictor;
    }

    public static int getMaxDecodeSize() {
        return maxDecodeSize;
    }

    /**
     * The field is static, so a new limit applies to every StripDecoder, and process reads it
     * again at the start of each call.
     */
    public static void setMaxDecodeSize(int maxDecodeSize) {
        StripDecoder.maxDecodeSize = maxDecodeSize;
    }

    public int getRowsPerStrip() {
        return rowsPerStrip;
    }

    public void setRowsPerStrip(int rowsPerStrip) {
        this.rowsPerStrip = rowsPerStrip;
    }

    public boolean getReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public int getBytesPerRow() {
        return bytesPerRow;
    }

    public void setBytesPerRow(int bytesPerRow) {
        this.bytesPerRow = bytesPerRow;
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    @Override
    public void readStrip(DataStream stream, Rectangle2 rect, ImageEncoder encoder) {
        StripDecodeTask task = new StripDecodeTask(this, stream, encoder, rect.copy());
        RegionProcessor.processRegion(rect.copy(), task);
    }

    private static class StripDecodeTask implements RegionCallback {

        private final StripDecoder decoder;
        private final InflateBitReader reader;

        // Strip layout
        private final int blockRows;
        private final int bytesPerRow;
        private final ImageEncoder encoder;
        private final int[][] tables;
        private final LoadOptions2 predictor;
        /**
         * Passed through region.copy() to each createDecoder call after a seek.
         */
        private final Rectangle2 region = new Rectangle2();
        /**
         * Counts the bytes in the strip being decoded; it is 0 until the first seek, and together
         * with inPos 0 that forces the first seek.
         */
        private int segmentSize;
        private ScanlineDecoder scanlineDecoder;
        // Current state
        private boolean needsReset;
        /**
         * Rows below this value are filled with the fill color instead of being decoded; it starts
         * at 0 and is raised only in the recovery branch.
         */
        private int rowLimit;

        public StripDecodeTask(StripDecoder decoder, DataStream stream, ImageEncoder encoder, Rectangle2 rect) {

            rect.copyTo(region);
            this.encoder = encoder;
            this.decoder = decoder;

            // Only the number of strips is used here, passed as a count to the reader.
            long[] strips = (decoder.getOptions().getStripOffsets());
            this.blockRows = decoder.getStripRows();

            int bitsPerSample = this.decoder.getOptions().getBitsPerPixel();
            // The packed row size is rounded up to whole bytes; for example, width 1001 at 1 bit
            // gives (1001 + 7) / 8 = 126.
            this.bytesPerRow = (this.decoder.getWidth() * bitsPerSample + 7) / 8;

            reader = new InflateBitReader(stream.getSource(), decoder.getOptions(), decoder.getHeight(), strips.length, blockRows);
            tables = TableBuilder.build(decoder.getOptions());
            predictor = decoder.predictor;
        }

        @Override
        public void process(Rectangle2 rect) {

            int pixelCount = rect.getWidth() * rect.getHeight();
            // The check runs before any buffer is allocated; for example, a limit of 10,000,000
            // rejects a 4000 x 3000 region of 12,000,000 pixels.
            if ((StripDecoder.maxDecodeSize > 0) && (pixelCount > StripDecoder.maxDecodeSize)) {
                throw new OutOfMemoryException2();
            }

            int pos = 0;

            int[] buffer = IntBufferAllocator.allocate(pixelCount);
            int decodeSize = bytesPerRow * blockRows;
            // When a whole strip takes exactly four bytes per output pixel,
            // a single row is allocated instead.
            if (decodeSize == pixelCount * 4) {
                // For example, width 100 at 32 bits gives 400 bytes per row; with 10 rows per
                // strip and a 100 x 10 region, both sides equal 4000, so only 400 bytes are
                // allocated.
                decodeSize = bytesPerRow;
            }
            byte[] decodeBuffer = ByteBufferAllocator.allocate(decodeSize);


            try {
                while (true) {

                    if (pos >= pixelCount) {
                        break;
                    }

                    // This is the output row of the next pixel to fill: top 50, width 200 and pos
                    // 450 give row 52.
                    int outRow = pos / rect.getWidth() + rect.getTop();
                    // With a non-negative top and no recovery so far, rowLimit is 0, so the loop
                    // takes this decoding branch.
                    if (outRow >= rowLimit) {

                        int inPos;
                        boolean at_end;
                        if (scanlineDecoder != null) {

                            inPos = scanlineDecoder.getPosition();

                            at_end = scanlineDecoder.isAtEnd();

                            // When the current segment is fully consumed, move to the next segment.
                        } else {
                            at_end = false;
                            inPos = 0;
                        }

                        // On the first pass the decoder is null and segmentSize is 0, so inPos ==
                        // segmentSize triggers the first seek.
                        if (needsReset || (inPos == segmentSize && !at_end)) {
                            // The row returned by seek becomes the decoder's start row and the
                            // base for this segment's length.
                            int inRow = reader.seek(outRow);
                            decoder.prepareDecoder(reader);
                            scanlineDecoder = decoder.createDecoder(decoder.getOptions(), tables,
                                    region.copy());
                            // The last strip may be short: height 100, 16 rows per strip and inRow
                            // 96 give 4 rows of bytes.
                            segmentSize =
                                    MathHelper.min(decoder.getHeight() - inRow, blockRows) * bytesPerRow;
                            scanlineDecoder.startAt(inRow);
                            needsReset = false;
                        }
                        // Decode into output buffer
                        int[] startPos = new int[] {pos};
                        // Pixels already decoded but not yet written are flushed first; the
                        // one-element array carries pos in and the advanced position back out.
                        scanlineDecoder.writePending(buffer, startPos);
                        pos = startPos[0];


                        if (pos < pixelCount) {

                            // The read stops at the buffer size or at the end of the segment,
                            // whichever comes first; with position 1000, a 400-byte buffer and a
                            // 1200-byte segment, inSize is 200.
                            int decodeLimit = MathHelper.min(scanlineDecoder.getPosition() + decodeBuffer.length, segmentSize);
                            int inSize = decodeLimit - scanlineDecoder.getPosition();

                            // Read strip data into buffer
                            StyleOptions segmentResult = decoder.decodeSegment(decodeBuffer, inSize).copy();

                            // Decode into output buffer
                            startPos = new int[] {pos};
                            scanlineDecoder.decode(decodeBuffer, segmentResult.level, buffer,
                                    startPos);
                            pos = startPos[0];

                            // If we're at the end of strip but didn't read enough
                            // data, the strip/file is corrupt.
                            if (!segmentResult.enabled) {

                                // Recovery needs a predictor with a non-zero mode; it marks rows
                                // up to reader.stepIndex(outRow) for filling and forces a new seek
                                // afterwards.
                                if ((predictor != null)
                                        && (0 != predictor.getRecoveryMode())) {
                                    rowLimit = reader.stepIndex(outRow);
                                    needsReset = true;
                                } else {
                                    throw new InvalidOperationException2(StringHelper.concat(new String[] {"TiffImageException: The strip ",
                                            IntParser.toString(
                                                    reader.getIndex()),
                                            " has corrupt data and cannot be decoded. Error: ", segmentResult.label}));
                                }
                            }
                        }
                    } else {
                        // rowLimit is raised only in the recovery branch, which requires a
                        // non-null predictor before getFillColor is used below.
                        if (scanlineDecoder != null) {
                            int[] startPos = new int[] {pos};
                            scanlineDecoder.writePending(buffer, startPos);
                            pos = startPos[0];
                            // If the flush completed the region, the pos check at the top of the
                            // loop ends it without any filling.
                            if (pos == pixelCount) {
                                continue;
                            }
                        }
                        // The image is corrupt, so just create a default value.
                        int color = predictor.getFillColor();

                        // Fills up to the row returned by reader.stepIndex, capped at the end of
                        // the region; for example, top 0, width 100, a returned row of 32 and pos
                        // 2550 fill 650 pixels when the region reaches that far.
                        int diff = reader.stepIndex(outRow) - rect.getTop();
                        int limit = diff * rect.getWidth();
                        int count = MathHelper.min(limit - pos, pixelCount - pos);
                        for (int i = 0; i < count; i++) {
                            buffer[pos++] = color;
                        }
                        // Forces a fresh seek once decoding resumes after the filled rows.
                        needsReset = true;
                    }
                }

                // The encoder receives the whole region in one call, together with its top-left
                // corner and its right-bottom point.
                encoder.write(rect.copy(), buffer, rect.getLocation().copy(),
                        new Point2(rect.getRight(), rect.getBottom()));
            } catch (OutOfMemoryError e) {
                throw new OutOfMemoryException2("FrameworkException: Fatal error", e);
            }
        }
    }

    /**
     * Called after every seek and before createDecoder, so a subclass can set its state for the
     * strip the reader now points at.
     */
    protected abstract void prepareDecoder(InflateBitReader reader);

    /**
     * Fill "segment" (buffer) with up to "segmentSize" bytes from the current strip.
     * @param segment The buffer
     * @param segmentSize The limit
     * @return The number of bytes buffered, whether reading succeeded, and the error text otherwise.
     */
    protected abstract StyleOptions decodeSegment(byte[] segment, int segmentSize);
}
