package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.c.a.i.internal.deflate2.DeflateStream;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.sink.StripSink;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * The stream deflate sink encoder.
 */
public class DeflateEncoder extends TiffRowEncoder {
    private final boolean byteAligned;
    private DeflateStripWriter sink;
    private int count;
    private boolean reversed;
    private int offset;
    private int length;
    private TiffRowEncoder.RowWriter encoder;
    /**
     * This value reaches the deflate stream as its compression level.
     */
    private int level = 6;

    public DeflateEncoder(TiffOptions2 options, int width, int height, boolean byteAligned) {
        super(options, width, height);
        this.byteAligned = byteAligned;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    @Override
    public void writeLines(int[] pixels, Rectangle2 rect, StripSink output) {
        // Built on the first call only, so later calls keep the first output sink.
        if (this.encoder == null) {
            int rows = this.getStripRows();
            this.encoder = TiffRowEncoder.createWriter(this.getOptions(), this.getWidth(), this.getHeight(), rows);
            // The DeflateSink parameters named width and bufferSize receive the strip rows and the
            // level.
            DeflateSink deflate = new DeflateSink(rows, output, this.level, this.byteAligned);
            deflate.start();
            // The order of these arguments is (sink, image height, rows per strip). The
            // constructor stores rows per strip in total.
            this.sink = new DeflateStripWriter(deflate, this.getHeight(), this.getStripRows());
        }

        this.encoder.writeRows(pixels, this.sink);
    }

    /**
     * Implements a deflate stream passing bits from the stream deflater to the actual sink.
     */
    private static class DeflateSink {
        private final int width;
        private final StripSink output;
        private final int bufferSize;
        private final boolean lsbFirst;
        private MemoryStream2 buffer;
        private DeflateStream deflater;

        /**
         * Initializes a new instance of the {@link DeflateSink} class.
         *
         * @param width        The width
         * @param sink         The sink
         * @param bufferSize   The value passed to the deflate stream (the compression level)
         * @param byteAligned  The flag passed to the deflate stream
         */
        public DeflateSink(int width, StripSink sink, int bufferSize, boolean byteAligned) {
            this.width = width;
            this.output = sink;
            this.bufferSize = bufferSize;
            this.lsbFirst = byteAligned;
        }

        /**
         * Starts this instance.
         */
        public void start() {
            this.buffer = new MemoryStream2();
            // Each strip gets a fresh buffer and deflate stream, so strips compress independently.
            this.deflater = new DeflateStream(this.buffer, this.bufferSize, this.lsbFirst, false);
        }

        /**
         * Finishes the encoding.
         *
         * @param rows The rows.
         */
        public void finish(int rows) {
            // Flushing and disposing come before the copy, so the buffer holds the whole
            // compressed strip.
            this.deflater.flush();
            this.deflater.dispose();

            byte[] data = this.buffer.getBuffer();
            // Only getLength() bytes of the backing array are passed on.
            this.output.writeBytes(data, (int) this.buffer.getLength());
            this.output.advance(rows);
        }

        /**
         * Writes the bytes.
         *
         * @param data  The stream data.
         * @param count The data stream.
         */
        public void writeBytes(byte[] data, int count) {
            this.deflater.write(data, 0, count);
        }
    }

    private static class DeflateStripWriter implements StripSink {
        private final DeflateSink sink;

        private final int total;

        private int remaining;

        private int chunk;

        /**
         * Initializes a new instance of the {@link DeflateStripWriter} class.
         *
         * @param sink   The sink
         * @param total  The image height
         * @param height The rows per strip
         */
        public DeflateStripWriter(DeflateSink sink, int total, int height) {
            this.total = height;
            this.sink = sink;
            this.remaining = total;
            this.chunk = MathHelper.min(height, total);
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
         * @param rows The rows.
         */
        @Override
        public void advance(int rows) {
            this.chunk -= rows;
            if (this.chunk == 0) {
                // The last strip may be short. With height 10 and 4 rows per strip, the strips
                // hold 4, 4 and 2 rows.
                int next = MathHelper.min(this.total, this.remaining);
                this.sink.finish(next);
                this.remaining -= next;

                // No new stream is opened after the final strip.
                if (this.remaining > 0) {
                    this.chunk = MathHelper.min(this.total, this.remaining);
                    this.sink.start();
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
            this.sink.writeBytes(data, count);
        }
    }
}
