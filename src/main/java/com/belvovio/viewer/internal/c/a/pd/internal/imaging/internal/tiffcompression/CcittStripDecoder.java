/*
 * Feeds strip data through a StripDecodeStep and regroups the decoded rows into chunks before they
 * reach the caller's ScanlineSink. On its first call, either decode overload builds the step, a
 * ScanlineBuffer over the result sink and a FaxRowSink over that buffer. Later calls reuse all
 * three, so the sink, row count and settings seen first stay in force until release. The step
 * pushes bytes and row-completion counts into FaxRowSink, which appends bytes to the buffer and
 * flushes it each time a chunk of rows is done.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.ScanlineBuffer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.sinks.RowSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public class CcittStripDecoder extends StripDecoder {
    private int columnCount;
    /**
     * Row count given to the ScanlineBuffer when the first decode call builds it; a later change
     * has no effect until release and the next first call.
     */
    private int rowCount;
    private boolean encodedFlag;
    private int bitsPerRow;
    private int scanlineBytes;
    private int stripHeight;

    private StripDecodeStep decoderStep;
    private FaxRowSink rowSink;

    public CcittStripDecoder(TiffOptions2 options, int tiffWidth, int tiffHeight) {
        super(options, tiffWidth, tiffHeight);
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public boolean isEncodedFlag() {
        return this.encodedFlag;
    }

    public void setEncodedFlag(boolean encodedFlag) {
        this.encodedFlag = encodedFlag;
    }

    public int getBitsPerRow() {
        return this.bitsPerRow;
    }

    public void setBitsPerRow(int bitsPerRow) {
        this.bitsPerRow = bitsPerRow;
    }

    public int getScanlineBytes() {
        return this.scanlineBytes;
    }

    public void setScanlineBytes(int scanlineBytes) {
        this.scanlineBytes = scanlineBytes;
    }

    public int getStripHeight() {
        return this.stripHeight;
    }

    public void setStripHeight(int stripHeight) {
        this.stripHeight = stripHeight;
    }

    @Override
    public void decode(int[] currentBuffer, Rectangle2 sourceRect, ScanlineSink resultSink) {
        // Both overloads share decoderStep, so whichever overload runs first decides which
        // createStep variant builds the step.
        if (this.decoderStep == null) {
            this.decoderStep = StripDecoder
                    .createStep(this.getOptions(), this.getWidth(), this.getHeight(),
                            this.getRowsPerStrip(), this.getFlags());
            ScanlineBuffer buffer = new ScanlineBuffer(resultSink, this.rowCount);
            buffer.reset();
            // Total rows come from the image height and the chunk size from rows per strip: with
            // height 10 and 4 rows per strip, the buffer is flushed after 4, 4 and then 2 rows.
            this.rowSink = new FaxRowSink(buffer, this.getHeight(), this.getRowsPerStrip());
        }

        // Every call passes the same rowSink, so row counting carries on across calls until
        // release.
        this.decoderStep.decode(currentBuffer, this.rowSink);
    }

    @Override
    public void decode(byte[] currentBuffer, Rectangle2 sourceRect, ScanlineSink resultSink, RawDataSettings2 settings) {
        if (this.decoderStep == null) {
            this.decoderStep = StripDecoder
                    .createStep(this.getOptions(), this.getWidth(), this.getHeight(),
                            this.getRowsPerStrip(), settings, this.getFlags());
            ScanlineBuffer buffer = new ScanlineBuffer(resultSink, this.rowCount);
            buffer.reset();
            this.rowSink = new FaxRowSink(buffer, this.getHeight(), this.getRowsPerStrip());
        }

        this.decoderStep.decode(currentBuffer, this.rowSink);
    }

    @Override
    protected void release() {
        // Disposing and nulling the step makes the next decode call rebuild the step, buffer and
        // row sink.
        if (this.decoderStep != null) {
            this.decoderStep.dispose();
            this.decoderStep = null;
        }

        super.release();
    }

    /**
     * Counts finished rows and flushes the ScanlineBuffer once per chunk of rowsPerChunk rows,
     * with a shorter last chunk for what is left of totalRows.
     */
    private static class FaxRowSink implements RowSink, ScanlineSink {
        private final ScanlineBuffer rowWriter;
        private int remainingRows;
        /**
         * Rows of the image not yet covered by a flushed chunk; after the last chunk it may be
         * zero or negative.
         */
        private int rowsLeft;
        /**
         * Rows still to be finished in the current chunk.
         */
        private int rowCountdown;
        private final int rowsPerChunk;
        private final int totalRows;

        public FaxRowSink(ScanlineBuffer rowWriter, int totalRows, int rowsPerChunk) {
            this.rowsPerChunk = rowsPerChunk;
            this.rowWriter = rowWriter;
            this.totalRows = totalRows;
            this.reset();
        }

        @Override
        public void finishRow() {
            this.finishRows(1);
        }

        @Override
        public void finishRows(int rowCount) {
            this.rowCountdown -= rowCount;
            // The countdown must land exactly on zero; a rowCount that steps past zero triggers no
            // flush.
            if (this.rowCountdown == 0) {
                // A chunk is complete: hand it on and prepare the next one.
                this.rowWriter.flushRows(MathUtils.min(this.remainingRows, this.rowsLeft));
                // With height 10 and chunk 4, rowsLeft goes 10, 6, 2, -2, and the flush sizes
                // min(4,10)=4, min(4,6)=4 and min(4,2)=2 add up to 10; the negative value ends
                // further chunks.
                this.rowsLeft -= this.remainingRows;
                if (this.rowsLeft > 0) {
                    this.rowCountdown = MathUtils.min(this.remainingRows, this.rowsLeft);
                    // The buffer is reset only when another chunk follows.
                    this.rowWriter.reset();
                }
            }

        }

        @Override
        public void processBuffer(byte[] rowBuffer, int length) {
            // Bytes go straight into the buffer; grouping into rows is driven only by finishRow
            // and finishRows.
            this.rowWriter.append(rowBuffer, length);
        }

        @Override
        public void reset() {
            // Restarts counting at the first chunk of the image; the constructor calls this to set
            // the initial state.
            this.remainingRows = this.rowsPerChunk;
            this.rowsLeft = this.totalRows;
            this.rowCountdown = MathUtils.min(this.remainingRows, this.rowsLeft);
            this.rowWriter.reset();
        }
    }
}
