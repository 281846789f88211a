/*
 * Feeds image rows through a pixel loader and groups the loader's output into strips for a
 * BitStreamEncoder that wraps the caller's RowSink. The first call to decodeRow or decodeRowBytes
 * builds the loader and the strip-counting DecodeRowSink. Later calls reuse both, so any RowSink
 * passed after that first call is not used. releaseResources disposes the loader, so the next
 * decode call builds a fresh chain. The predictor, column, row-limit and samples settings are
 * fields that are only stored and returned here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.lzw2.BitStreamEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Callback;

public class FaxStripDecoder extends TiffPixelLoader
{
    private TiffPixelLoader.PixelLoader decoder;
    private DecodeRowSink rowSink;
    private int predictor;
    /**
     * Read only when the encoder is built on the first decode call, so it must be set before then
     * to take effect.
     */
    private int stripHeight;
    private boolean reversed;
    private int rowLimit;
    private int columns;
    private int samplesPerPixel;

    public FaxStripDecoder(final ImageData document, final int dstWidth, final int dstHeight)
    {
        super(document, dstWidth, dstHeight);
    }

    public int getPredictor()
    {
        return this.predictor;
    }

    public void setPredictor(final int value)
    {
        this.predictor = value;
    }

    public int getStripHeight()
    {
        return this.stripHeight;
    }

    public void setStripHeight(final int value)
    {
        this.stripHeight = value;
    }

    public boolean isReversed()
    {
        return this.reversed;
    }

    public void release(final boolean value)
    {
        this.reversed = value;
    }

    public int getRowLimit()
    {
        return this.rowLimit;
    }

    public void setRowLimit(final int value)
    {
        this.rowLimit = value;
    }

    public int getColumns()
    {
        return this.columns;
    }

    public void setColumns(final int value)
    {
        this.columns = value;
    }

    public int getSamplesPerPixel2()
    {
        return this.samplesPerPixel;
    }

    public void setSamplesPerPixel(final int value)
    {
        this.samplesPerPixel = value;
    }

    @Override
    public void decodeRow(final int[] row, final Rectangle2 dstRect, final RowSink rowSink)
    {
        if (this.decoder == null)
        {
            // Built lazily, so the image's width, height and rows per strip are read when the
            // first row arrives.
            this.decoder = TiffPixelLoader.createPixelLoader(this.getImageData(), this.getWidth(), this.getHeight(), this.getRowsPerStrip(), this.getOutput());
            // The encoder receives the caller's sink, and DecodeRowSink sits between the loader
            // and this encoder to decide when a strip is complete.
            final BitStreamEncoder enc = new BitStreamEncoder(rowSink, this.stripHeight);
            enc.reset();
            this.rowSink = new DecodeRowSink(enc, this.getHeight(), this.getRowsPerStrip());
        }

        // Hands the row to the loader, with DecodeRowSink as its output.
        this.decoder.writeInts(row, this.rowSink);
    }

    @Override
    public void decodeRowBytes(final byte[] row, final Rectangle2 dstRect, final RowSink rowSink, final ConversionOptions options)
    {
        if (this.decoder == null)
        {
            // Same chain as decodeRow, but the loader is built with the conversion options.
            // Whichever decode method runs first fixes the chain for both.
            this.decoder = TiffPixelLoader.createPixelLoader(this.getImageData(), this.getWidth(), this.getHeight(), this.getRowsPerStrip(), options, this.getOutput());
            final BitStreamEncoder enc = new BitStreamEncoder(rowSink, this.stripHeight);
            enc.reset();
            this.rowSink = new DecodeRowSink(enc, this.getHeight(), this.getRowsPerStrip());
        }

        this.decoder.writeBytes(row, this.rowSink);
    }

    @Override
    protected void releaseResources()
    {
        if (this.decoder != null)
        {
            this.decoder.dispose();
            // Clearing the field lets a later decode call rebuild the loader, encoder and sink
            // from scratch.
            this.decoder = null;
        }

        super.releaseResources();
    }

    /**
     * Counts finished rows against the current strip and flushes the encoder when the strip is
     * full; the last strip may be shorter than stripRows.
     */
    private static class DecodeRowSink implements RowSink, Callback
    {
        private final BitStreamEncoder encoder;
        private final int stripRows;
        private final int totalRows;
        /**
         * blockRows is the size of a full strip, rowsRemaining is the number of rows not yet
         * flushed, and blockRemaining is the number of rows still needed to close the current
         * strip.
         */
        private int blockRows;
        private int rowsRemaining;
        private int blockRemaining;

        public DecodeRowSink(final BitStreamEncoder encoder, final int rows, final int stripRows)
        {
            this.stripRows = stripRows;
            this.encoder = encoder;
            this.totalRows = rows;
            this.invoke();
        }

        @Override
        public void finishRow()
        {
            this.finishRows(1);
        }

        @Override
        public void finishRows(final int count)
        {
            // Only an exact hit on zero flushes, so a single call must not step past a strip
            // boundary.
            this.blockRemaining -= count;
            if (this.blockRemaining == 0)
            {
                // With 10 rows and 4 per strip, the flushes cover 4, 4, then min(4, 2) = 2 rows.
                // rowsRemaining goes 6, 2, then -2, and since only a positive remainder starts a
                // new strip, the cycle ends there.
                this.encoder.flush(MathUtils.min(this.blockRows, this.rowsRemaining));
                this.rowsRemaining -= this.blockRows;
                if (this.rowsRemaining > 0)
                {
                    this.blockRemaining = MathUtils.min(this.blockRows, this.rowsRemaining);
                    // Starts a fresh strip in the encoder before more bytes arrive.
                    this.encoder.reset();
                }
            }
        }

        @Override
        public void processBuffer(final byte[] buffer, final int length)
        {
            this.encoder.write(buffer, length);
        }

        @Override
        public void invoke()
        {
            // Rewinds to the first strip; the constructor calls this so the counters are valid
            // before the first row.
            this.blockRows = this.stripRows;
            this.rowsRemaining = this.totalRows;
            this.blockRemaining = MathUtils.min(this.blockRows, this.rowsRemaining);
            this.encoder.reset();
        }
    }
}
