/*
 * Collects interleaved pixel samples into an encoder's per-channel block buffers, then pads and
 * encodes them one stripe at a time, and may encode the whole image again in further passes.
 * process copies bytes into the buffers and, each time a stripe's worth of pixels or the last
 * pixel arrives, calls processRows, which pads partial blocks with edge pixels, runs applyTables
 * and encodes. pixelsDone, linesDone and blockOffset carry progress across process calls, and
 * blockOffset keeps buffer indexes relative to the current stripe. mode sets the behaviour: mode 2
 * gathers quantization data without encoding, mode 1 writes tables and the frame header once, and
 * hasNextPass moves mode toward 1 to decide whether another pass runs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg;

import com.belvovio.viewer.internal.drawing7.DefaultState;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.JpegOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.QuantizationTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegEncoder;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.codec.quantization.EncodedBlockSet;

import java.util.Iterator;

public class JpegRasterDecoder implements DefaultState {
    private final MarkerWriter output;
    private final PixelFormat2 pixelFormat;
    private JpegOptions tables;
    private JpegEncoder scan;
    /**
     * Pixels received since construction or since the last pass reset; stripe boundaries are
     * counted from it.
     */
    private int pixelsDone;
    /**
     * Buffer entries belonging to stripes already encoded; it is subtracted from absolute
     * positions so the buffers only need to hold the current stripe.
     */
    private int blockOffset = 0;
    /**
     * Image rows already padded and handed on for encoding.
     */
    private int linesDone = 0;
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Set once every pixel of bounds has been processed; processRows does nothing while it is
     * true.
     */
    private boolean finished = false;
    /**
     * Makes the table replacement in applyTables happen only once per pass.
     */
    private boolean rdOptDone = false;
    private boolean tablesWritten = false;
    private int mode;
    private EncodedBlockSet quantization;

    public JpegRasterDecoder(MarkerWriter markerWriter, JpegOptions options, Rectangle2 rectangle, PixelFormat2 format, JpegEncoder encoder, int mode, EncodedBlockSet quantization) {
        this.output = markerWriter;
        this.tables = options;
        this.pixelFormat = format;
        this.pixelsDone = 0;
        rectangle.copyTo(this.bounds);
        this.mode = mode;
        this.quantization = quantization;
        // A null options argument is replaced by a default JpegOptions instance.
        if (this.tables == null) {
            this.tables = new JpegOptions();
        }
        this.scan = encoder;
    }

    public EncodedBlockSet getQuantization() {
        // Returns a copy, so callers cannot change the stored set; returns null if nothing has
        // been gathered.
        if (quantization != null) return quantization.copy();
        return null;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        final int boundsPixels = this.bounds.getWidth() * this.bounds.getHeight();
        // Pixels per stripe are the width times the stripe height times 8 rows: width 100 with
        // stripe height 2 gives 1600 pixels, or 16 rows.
        final int chunkPixels = this.bounds.getWidth() * this.scan.getStripeHeight() * 8;
        // Buffer entries per row are the width rounded up to whole 8-pixel blocks: 100 pixels span
        // 13 blocks, giving 104.
        final int rowStride = this.scan.getFrame().getWidthInBlocks() * 8;
        int dataIndex = 0;
        int globalY = rectangle.getTop() * rowStride;
        short[][] blocks = this.scan.getChannelBuffers();
        int[] bitsPerChannel = this.pixelFormat.getChannelBits();
        int channelCount = this.pixelFormat.getChannelsCount();
        int completedChunks = 0;
        CancellationToken cancellationToken = CancellationSource.getCurrent();
        // i carries on from earlier calls, so stripes are counted over the whole image rather than
        // per call.
        int i = this.pixelsDone;
        for (int y = rectangle.getTop(), yEnd = rectangle.getBottom(), xEnd = rectangle.getRight(), xStart = rectangle.getLeft(); y < yEnd; ++y) {
            if (y % 100 == 0) {
                if (cancellationToken.isInterrupted())
                    throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int x = xStart; x < xEnd; ++x) {
                // With 13 blocks per row and stripe height 2, blockOffset grows by 13 * 2 * 64 =
                // 1664 after each stripe, which is 16 rows of 104, so image row 16 maps back to
                // buffer index 0.
                int blockIndex = globalY + x - blockOffset;
                for (int c = 0; c < channelCount; ++c) {
                    // Samples are read from data in channel-interleaved order; 8-bit channels keep
                    // the byte, 12-bit channels shift it left by 4 so 255 becomes 4080, and any
                    // other width throws.
                    if (bitsPerChannel[c] == 8) blocks[c][blockIndex] = (short) (data[dataIndex++] & 255);
                    else {
                        if (bitsPerChannel[c] == 12)
                            blocks[c][blockIndex] = (short) ((data[dataIndex++] & 255) << 4);
                        else
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }

                ++i;
                // A stripe is encoded when i reaches a multiple of chunkPixels, or when it reaches
                // the last pixel of bounds, which covers a partial final stripe.
                if (i % chunkPixels == 0 || i == boundsPixels) {
                    this.pixelsDone = i;
                    this.processRows(true);
                    ++completedChunks;
                    this.blockOffset = this.blockOffset + this.scan.getFrame().getWidthInBlocks() * this.scan.getStripeHeight() * 64;
                }
            }

            globalY += rowStride;
        }

        this.pixelsDone = i;
        // Extra passes run only when this call covered exactly bounds and completed fewer than two
        // stripes.
        if (completedChunks < 2 && Rectangle2.isEqual(rectangle, this.bounds)) {
            EntryIterable entryIterable = null;
            // hasNextPass must run while the first encoder still exists, because mode 2 reads its
            // options; it may change mode, so the check on the next line sees the new mode.
            boolean anotherPass = this.hasNextPass();
            if (this.mode == 1) entryIterable = this.scan.getTables();
            JpegOptions optionsOut = this.scan.disposeAll();
            MarkerWriter markerWriterOut = this.scan.getFrame().getOutput().getMarkerWriter();
            // The first encoder is kept to build each later encoder and is disposed only after all
            // passes have run.
            JpegEncoder prevScan = this.scan;
            this.scan = null;
            int pixelCount = rectangle.getWidth() * rectangle.getHeight();

            // Further passes re-encode the buffered data with a new encoder derived from the previous one
            while (anotherPass) {
                // Progress is reset so each pass starts again from the first stripe.
                this.pixelsDone = 0;
                this.blockOffset = 0;
                this.linesDone = 0;
                this.rdOptDone = false;
                this.scan = new JpegEncoder(prevScan, optionsOut, markerWriterOut, entryIterable, this.mode);

                try {
                    // pixelsDone is set to the full count before processRows(false), so the pass
                    // ends finished in a single call without padding again.
                    this.pixelsDone = pixelCount;
                    this.finished = false;
                    this.processRows(false);
                    this.blockOffset = this.blockOffset + this.scan.getFrame().getWidthInBlocks() * this.scan.getStripeHeight() * 64;
                    anotherPass = this.hasNextPass();
                    // The table iterator is taken from this pass's encoder only when another
                    // mode-1 pass follows.
                    if (anotherPass && this.mode == 1) entryIterable = this.scan.getTables();
                } finally {
                    this.scan.close();
                    this.scan = null;
                }
            }

            prevScan.dispose();
        }
    }

    private boolean hasNextPass() {
        // Mode 2 becomes 1 when the options need no block processing and 0 otherwise; mode 0
        // becomes 1; mode 1 ends the passes. A run starting in mode 0 therefore makes one extra
        // pass, and one starting in mode 2 makes one or two.
        if (this.mode == 2) {
            mode = !JpegEncoder.requiresBlockProcessing(this.scan.disposeAll()) ? 1 : 0;
            return true;
        } else if (this.mode == 0) {
            mode = 1;
            return true;
        } else if (this.mode == 1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ImageLoadOptions loadOptions) {
        throw new NotImplementedException();
    }

    public final void processRows(boolean withDecode) {
        if (!this.finished) {
            int remainingHeight = this.bounds.getHeight();
            // This is counted in stripe block rows unless the stripe would pass the bottom edge,
            // where it becomes the remaining image rows; the result times 8 is then clamped to the
            // height. With height 20 and stripe height 2, the first call handles rows 0 to 15.
            int rowsToProcess = this.linesDone + this.scan.getStripeHeight() * 8 > remainingHeight
                    ? remainingHeight - this.linesDone
                    : this.scan.getStripeHeight();

            if (withDecode) {
                // Pad each row to the block width by repeating the last pixel
                int linesLimit = MathUtils.min(this.bounds.getHeight(), this.linesDone + rowsToProcess * 8);
                int yStart = this.linesDone;
                int blockStride = this.scan.getFrame().getWidthInBlocks() * 8;
                // Each row's columns from the right edge of bounds up to the block-aligned stride
                // are filled from srcCursor, the row's last real pixel.
                int destCursor = yStart * blockStride - this.blockOffset + this.bounds.getRight();
                int srcCursor = yStart * blockStride + this.bounds.getRight() - 1 - this.blockOffset;
                int channelCount = this.pixelFormat.getChannelsCount();
                short[][] channels = this.scan.getChannelBuffers();

                for (int y = yStart; y < linesLimit; ++y) {
                    for (int x = this.bounds.getRight(); x < blockStride; ++x) {
                        for (int c = 0; c < channelCount; ++c) {
                            channels[c][destCursor] = channels[c][srcCursor];
                        }

                        ++destCursor;
                    }

                    // After the inner loop destCursor already sits at the next row's start, so
                    // adding the right edge moves it past that row's real pixels.
                    destCursor += this.bounds.getRight();
                    srcCursor += blockStride;
                }

                this.linesDone += MathUtils.min(this.bounds.getHeight(), rowsToProcess * 8);
                // Bottom padding runs only after the final pixel of bounds has arrived.
                if (this.pixelsDone == this.bounds.getWidth() * this.bounds.getHeight()) {
                    // Pad the remaining block rows by repeating the last image row
                    int srcStart = (this.bounds.getBottom() - 1) * 8 * this.scan.getFrame().getWidthInBlocks() - this.blockOffset;
                    int copyLength = 8 * this.scan.getFrame().getWidthInBlocks();
                    int destStart = this.bounds.getBottom() * copyLength - this.blockOffset;
                    int padLength = this.scan.getFrame().getHeightInBlocks() * 8;
                    short[][] padded = this.scan.getChannelBuffers();

                    for (int y = this.bounds.getBottom(); y < padLength; ++y) {
                        for (int c = 0; c < this.pixelFormat.getChannelsCount(); ++c) {
                            short[] buffer = padded[c];
                            System.arraycopy(buffer, srcStart, buffer, destStart, copyLength);
                        }

                        destStart += copyLength;
                    }
                }
            } else {
                // Without decode, the buffers are left as they are and only linesDone advances.
                this.linesDone += MathUtils.min(this.bounds.getHeight(), rowsToProcess * 8);
            }

            // Tables are applied and blocks encoded for each stripe before finished is updated.
            this.applyTables();
            this.finished = this.pixelsDone == this.bounds.getWidth() * this.bounds.getHeight();
        }
    }

    private void applyTables() {
        // In mode 2 with RdOpt settings present, each stripe's optimizeStripe result replaces the
        // stored quantization.
        if (this.mode == 2 && scan.getFrame().getOptions().getRdOptSettings() != null) {
            this.quantization = scan.optimizeStripe();
        }

        if (this.scan.getFrame().getOptions().getRdOptSettings() != null) {
            // In other modes, once per pass, the frame's tables are replaced by scaled tables at
            // factor 50, one per component index of the gathered quantization; without gathered
            // quantization the existing tables stay.
            if (this.mode != 2 && !this.rdOptDone) {
                ImageFormatInfo s = this.scan.getFrame().getQuantizationTables();
                if (quantization != null) {
                    s.clear();

                    for (byte c = 0; (c & 255) < quantization.getComponentCount(); ++c) {
                        s.put(c, QuantizationTable.createScaledTable(c, quantization.getComponentBytes(c), 50, true).copy());
                    }
                }

                this.rdOptDone = true;
            }
        }

        // Mode 1 writes every quantization table and then the frame header before the first
        // stripe's blocks are encoded, and tablesWritten makes later stripes skip this.
        if (this.mode == 1 && !this.tablesWritten) {
            Iterator q = this.scan.getFrame().getQuantizationTables().values().iterator();
            try {
                while (q.hasNext()) {
                    QuantizationTable quantTable = (QuantizationTable) q.next();
                    MarkerWriter markerWriter = this.output;
                    QuantizationTable[] dstTables = new QuantizationTable[]{quantTable};
                    QuantizationTable.writeQuantTables(markerWriter, dstTables);
                }
            } finally {
                // The iterator is disposed when it is Disposable, even if writing a table throws.
                if (TypeHelper.isInstanceOf(q, Disposable.class)) {
                    ((Disposable) q).dispose();
                }
            }

            FrameHeader.write(this.output, this.scan.getFrame().getHeaderData());
            this.tablesWritten = true;
        }

        // Mode 2 never encodes blocks here; its stripes only feed the quantization data.
        if (this.mode != 2) {
            this.scan.encodeBlocks();
        }

    }
}
