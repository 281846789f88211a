/*
 * Collects pixel rows handed to writePixels into the per-channel coefficient buffers of a
 * JpegEncoder and flushes them strip by strip through processRows. A flush from writePixels pads
 * each strip to the block-aligned width and, on the last strip, pads rows below the image.
 * updatePassTables then swaps in quantization tables, writes the tables and frame header once pass
 * 1 is reached, and runs block encoding. advancePass moves passState from 2 to 0 or 1 and from 0
 * to 1; when one call delivers the whole region, the later passes rerun from the saved encoder
 * with fresh encoders on a new writer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.HuffmanTable;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.jpeg.decoder.JpegEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.quantization.ComponentData;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.thirdparty.imaging.core.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class ProgressiveJpegDecoder implements BytePixelSink {
    private final Rectangle2 region = new Rectangle2();
    private final JpegWriter writer;
    private JpegEncoderOptions scratch;
    private final ColorSpace2 frameInfo;
    /**
     * Current pass: in pass 2 updatePassTables skips encodeBlocks, while 0 and 1 encode; see
     * advancePass.
     */
    private int passState;
    private int pixelsDone;
    private JpegEncoder blockState;
    private int rowsDone = 0;
    /**
     * Buffer index of the first sample still held; it grows by one strip's sample count after each
     * flush, so the first row of the next strip maps back to offset x.
     */
    private int sampleOffset = 0;
    /**
     * Set once every pixel of the region is counted; processRows then does nothing until it is
     * reset.
     */
    private boolean complete = false;
    private boolean quantApplied = false;
    /**
     * Is not reset between passes, so the tables and frame header are written only once per
     * object.
     */
    private boolean tablesWritten = false;
    private ComponentData quantTables;

    public ProgressiveJpegDecoder(JpegWriter writer, JpegEncoderOptions scratch, Rectangle2 region, ColorSpace2 frameInfo, JpegEncoder blockState, int passState, ComponentData quantTables) {
        this.writer = writer;
        this.scratch = scratch;
        this.frameInfo = frameInfo;
        this.pixelsDone = 0;
        region.copyTo(this.region);
        this.passState = passState;
        this.quantTables = quantTables;
        // A null options object is replaced by defaults, so scratch is never null afterwards.
        if (this.scratch == null) {
            this.scratch = new JpegEncoderOptions();
        }

        this.blockState = blockState;
    }

    public ComponentData getQuantizationTables() {
        return this.quantTables != null ? this.quantTables.deepCopy() : null;
    }

    public int getPassState() {
        return this.passState;
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] data, Point2 from, Point2 to) {
        int pixelsNum = this.region.getWidth() * this.region.getHeight();
        // Pixels in one strip: stripWidth block rows of 8 image rows each, times the region width.
        int maxPixelsNum = this.region.getWidth() * this.blockState.getStripWidth() * 8;
        // Row stride in the coefficient buffers, 8 × horizontal sampling; rows narrower than this
        // are padded in processRows.
        int allignedWidth = this.blockState.getFrame().getHorizontalSampling() * 8;
        int i = 0;
        int y = area.getTop() * allignedWidth;
        short[][] coefficientsData = this.blockState.getCoefficients();
        int[] channelBits = this.frameInfo.getChannelBits();
        int channelsNum = this.frameInfo.getChannelCount();
        int numSegments = 0;
        CancellationToken cancellationToken = ThreadCancellationToken.getCurrent();
        int pixelsDone = this.pixelsDone;
        int ii = area.getTop();
        int right = area.getRight();
        int left = area.getLeft();

        for(int h = area.getBottom(); ii < h; y += allignedWidth) {
            // Cancellation is checked only on rows whose index is a multiple of 100, which
            // includes the first row when the area starts at 0.
            if (ii % 100 == 0 && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for(int x = left; x < right; ++x) {
                // the offset follows the sample offset, which moves after each flushed strip
                int offset = y + x - this.sampleOffset;

                for(int c = 0; c < channelsNum; ++c) {
                    if (channelBits[c] == 8) {
                        coefficientsData[c][offset] = (short)(data[i++] & 255);
                    } else if (channelBits[c] == 12) {
                        // 12-bit channels scale the byte up by 16, so 255 becomes 4080.
                        coefficientsData[c][offset] = (short)((data[i++] & 255) << 4);
                    } else {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }

                ++pixelsDone;
                // Flushes at each full strip and at the last pixel; with width 10 and stripWidth 1
                // the first flush comes after 80 pixels.
                if (pixelsDone % maxPixelsNum == 0 || pixelsDone == pixelsNum) {
                    // processRows reads the field to detect the final strip, so the local count is
                    // stored before the call.
                    this.pixelsDone = pixelsDone;
                    this.processRows(true);
                    ++numSegments;
                    // Moves the base by one strip: with horizontal sampling 2 and stripWidth 1
                    // that is 2 × 1 × 64 = 128 samples, 8 rows of stride 16.
                    this.sampleOffset += this.blockState.getFrame().getHorizontalSampling() * this.blockState.getStripWidth() * 64;
                }
            }

            ++ii;
        }

        this.pixelsDone = pixelsDone;
        // Later passes run only when this call covered the whole region with at most one flush;
        // otherwise the call ends after the current pass.
        if (numSegments < 2 && Rectangle2.areEqual(area, this.region)) {
            ItemList dctHuffmanTables = null;
            boolean fOK = this.advancePass();
            if (this.passState == 1) {
                // Huffman tables are taken from the encoder that just finished, so the pass-1
                // encoder built below receives them.
                dctHuffmanTables = this.blockState.collectHuffmanTables();
            }

            JpegEncoderOptions jpegOptions = this.blockState.getOptions();
            JpegWriter writer = this.blockState.getFrame().getStreamSource().createWriter();
            JpegEncoder state = this.blockState;
            // The finished encoder is kept in state, passed to each new encoder and disposed only
            // after the loop.
            this.blockState = null;
            int pixelsCount = area.getWidth() * area.getHeight();

            // the remaining passes are encoded from the buffered coefficients of the first one
            while(fOK) {
                this.pixelsDone = 0;
                this.sampleOffset = 0;
                this.rowsDone = 0;
                this.quantApplied = false;
                this.blockState = new JpegEncoder(state, jpegOptions, writer, dctHuffmanTables, this.passState);

                try {
                    // Marking every pixel as done makes processRows treat this run as the final
                    // strip and set complete.
                    this.pixelsDone = pixelsCount;
                    this.complete = false;
                    // false skips the copy and padding steps, which ran during the first pass.
                    this.processRows(false);
                    this.sampleOffset = this.blockState.getFrame().getHorizontalSampling() * this.blockState.getStripWidth() * 64;
                    fOK = this.advancePass();
                    if (fOK && this.passState == 1) {
                        dctHuffmanTables = this.blockState.collectHuffmanTables();
                    }
                } finally {
                    this.blockState.close();
                    this.blockState = null;
                }
            }

            state.dispose();
        }
    }

    /**
     * Moves to the next pass and says whether one remains: 2 becomes 0 for high-precision options
     * or 1 otherwise, 0 becomes 1, and 1 returns false. With high precision the sequence is 2, 0,
     * 1; otherwise it is 2, 1.
     */
    private boolean advancePass() {
        if (this.passState == 2) {
            this.passState = JpegEncoder.isHighPrecision(this.blockState.getOptions()) ? 0 : 1;
        } else {
            if (this.passState != 0) {
                return this.passState != 1;
            }

            this.passState = 1;
        }

        return true;
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] data, Point2 from, Point2 to, ContextOptions contextOptions) {
        throw new NotImplementedException2();
    }

    public final void processRows(boolean write) {
        if (!this.complete) {
            int stripHeight = this.region.getHeight();
            // Normally the full stripWidth; when the next strip would run past the bottom, the
            // rows left are used instead, so height 20 with 16 rows done and stripWidth 1 gives 4.
            int stripWidth = this.rowsDone + this.blockState.getStripWidth() * 8 > stripHeight ? stripHeight - this.rowsDone : this.blockState.getStripWidth();
            if (write) {
                int toDrop = MathOps.min(this.region.getHeight(), this.rowsDone + stripWidth * 8);
                int drop = this.rowsDone;
                int alignedWidth = this.blockState.getFrame().getHorizontalSampling() * 8;
                // targetRow starts just right of the last real column of the strip's first row and
                // sourceRow at that last column; both are shifted by sampleOffset to match the
                // buffer base.
                int targetRow = this.rowsDone * alignedWidth - this.sampleOffset + this.region.getRight();
                int sourceRow = this.rowsDone * alignedWidth + this.region.getRight() - 1 - this.sampleOffset;
                int channelsNum = this.frameInfo.getChannelCount();
                short[][] coefficients = this.blockState.getCoefficients();

                // pad each row up to the aligned width with its last sample
                int ii;
                int x;
                // Per row, the inner loop advances targetRow by alignedWidth − right and the step
                // adds right, one full stride in all: with stride 16 and right 10, row 0's padding
                // sits at 10–15 and row 1's starts at 26.
                for(ii = drop; ii < toDrop; targetRow += this.region.getRight()) {
                    for(x = this.region.getRight(); x < alignedWidth; ++x) {
                        for(int c = 0; c < channelsNum; ++c) {
                            coefficients[c][targetRow] = coefficients[c][sourceRow];
                        }

                        ++targetRow;
                    }

                    sourceRow += alignedWidth;
                    ++ii;
                }

                this.rowsDone += MathOps.min(this.region.getHeight(), stripWidth * 8);
                if (this.pixelsDone == this.region.getWidth() * this.region.getHeight()) {
                    // pad the rows below the image with copies of the last row
                    int sourceOffset = (this.region.getBottom() - 1) * 8 * this.blockState.getFrame().getHorizontalSampling() - this.sampleOffset;
                    int length = 8 * this.blockState.getFrame().getHorizontalSampling();
                    int targetOffset = this.region.getBottom() * length - this.sampleOffset;
                    x = this.blockState.getFrame().getVerticalSampling() * 8;
                    coefficients = this.blockState.getCoefficients();

                    for(int y = this.region.getBottom(); y < x; ++y) {
                        for(ii = 0; ii < channelsNum; ++ii) {
                            System.arraycopy(coefficients[ii], sourceOffset, coefficients[ii], targetOffset, length);
                        }

                        targetOffset += length;
                    }
                }
            } else {
                // Without write, the buffers are left untouched and only the row count moves.
                this.rowsDone += MathOps.min(this.region.getHeight(), stripWidth * 8);
            }

            this.updatePassTables();
            this.complete = this.pixelsDone == this.region.getWidth() * this.region.getHeight();
        }
    }

    private void updatePassTables() {
        // In pass 2 with a color profile, the encoder's flushed DCT result becomes the
        // quantization source for later passes.
        if (this.passState == 2 && this.blockState.getFrame().getEncoderOptions().getColorProfile() != null) {
            this.quantTables = this.blockState.flushDctCoefficients();
        }

        Iterator iterator;
        QuantizationTable table;
        // Once per encoder, since quantApplied is reset before each later pass, the frame's table
        // map is refilled with tables scaled to 50% from quantTables; a null quantTables leaves
        // the map as it is.
        if (this.blockState.getFrame().getEncoderOptions().getColorProfile() != null && this.passState != 2 && !this.quantApplied) {
            HuffmanTable dicQuant = this.blockState.getFrame().getHuffmanTables();
            if (this.quantTables != null) {
                dicQuant.clear();

                for(byte n = 0; (n & 255) < this.quantTables.getCount(); ++n) {
                    table = QuantizationTable.createScaled(n, this.quantTables.getComponentValues(n), 50, true);
                    dicQuant.put(n, table);
                }
            }

            this.quantApplied = true;
        }

        if (this.passState == 1 && !this.tablesWritten) {
            // Each table in the map is written as its own DQT segment, followed by the frame
            // header.
            iterator = this.blockState.getFrame().getHuffmanTables().entries().iterator();

            try {
                while(iterator.hasNext()) {
                    table = (QuantizationTable)iterator.next();
                    QuantizationTable.writeTables(this.writer, new QuantizationTable[]{table});
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

            JpegFrameHeader.write(this.writer, this.blockState.getFrame().getFrameHeader());
            this.tablesWritten = true;
        }

        // Pass 2 stops before block encoding.
        if (this.passState != 2) {
            this.blockState.encodeBlocks();
        }

    }
}
