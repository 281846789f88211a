package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.c.a.i.internal.deflate2.LzwBlockWriter;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.sink.StripSink;

/**
 * The Lempel-Ziv-Welch encoder.
 */
public class LzwEncoder extends TiffRowEncoder {
    private LzwStripWriter sink;

    private int columns;

    private int samples;
    private boolean inverted;
    private int rowBytes;
    private int rowsPerStrip;
    private int bufferPos;

    private TiffRowEncoder.RowWriter encoder;

    /**
     * Initializes a new instance of the {@link LzwEncoder} class.
     *
     * @param options The options
     * @param columns The columns
     * @param rows    The rows
     */
    public LzwEncoder(TiffOptions2 options, int columns, int rows) {
        super(options, columns, rows);
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int value) {
        columns = value;
    }

    public int getSamples() {
        return samples;
    }

    public void setSamples(int value) {
        samples = value;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean value) {
        inverted = value;
    }

    public int getRowBytes() {
        return rowBytes;
    }

    public void setRowBytes(int value) {
        rowBytes = value;
    }

    public int getRowsPerStrip() {
        return rowsPerStrip;
    }

    public void setRowsPerStrip(int value) {
        rowsPerStrip = value;
    }

    public int getBufferPos() {
        return bufferPos;
    }

    public void setBufferPos(int value) {
        bufferPos = value;
    }

    @Override
    public void writeLines(int[] pixels, Rectangle2 rect, StripSink output) {
        if (this.encoder == null) {
            this.encoder = TiffRowEncoder.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), this.getStripRows());
            // The samples value is read only here, so setSamples must be called before the first
            // writeLines.
            LzwBlockWriter lzw = new LzwBlockWriter(output, this.samples);
            lzw.start();
            this.sink = new LzwStripWriter(lzw, this.getHeight(), this.getStripRows());
        }

        this.encoder.writeRows(pixels, this.sink);
    }

    /**
     * Implements the lzw strip writer.
     */
    private static class LzwStripWriter implements StripSink {

        private final LzwBlockWriter encoder;
        private final int total;
        private int remaining;
        private int chunk;

        /**
         * Initializes a new instance of the {@link LzwStripWriter} class.
         *
         * @param encoder The encoder
         * @param rows    The image height
         * @param count1  The rows per strip.
         */
        public LzwStripWriter(LzwBlockWriter encoder, int rows, int count1) {
            this.encoder = encoder;
            // Rows per strip are stored in total, and remaining starts at the image height.
            this.total = count1;
            this.remaining = rows;
            this.chunk = MathHelper.min(count1, rows);
        }

        /**
         * Starts this instance.
         */
        @Override
        public void start() {
            // Counts a single row toward the current strip.
            this.advance(1);
        }

        /**
         * Indicates the advance to the next block.
         *
         * @param row The rows.
         */
        @Override
        public void advance(int row) {
            this.chunk -= row;
            if (this.chunk == 0) {
                this.encoder.finish(MathHelper.min(this.total, this.remaining));
                // This subtracts a full strip even for a short last strip. With height 10 and
                // strip 4, remaining goes 6, 2, -2, and the > 0 test stops it.
                this.remaining -= this.total;

                if (this.remaining > 0) {
                    this.chunk = MathHelper.min(this.total, this.remaining);
                    this.encoder.start();
                }
            }
        }

        /**
         * Writes the bytes.
         *
         * @param data  The stream data.
         * @param count The data stream.
         */
        @Override
        public void writeBytes(byte[] data, int count) {
            this.encoder.writeBytes(data, count);
        }
    }
}
