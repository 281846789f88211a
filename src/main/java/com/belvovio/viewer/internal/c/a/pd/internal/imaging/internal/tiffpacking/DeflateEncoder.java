package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression.DeflaterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * zlib compression
 */
public class DeflateEncoder extends TiffRowWriter {
    /**
     * byte-aligned
     */
    private final boolean byteAligned;
    /**
     * The block sink
     */
    private BlockSink blockSink;
    /*
     * The row count
     */
    private int count;
    /**
     * The finished flag
     */
    private boolean finished;
    /**
     * The pending rows
     */
    private int pending;
    /**
     * The total row count.
     */
    private int limit;
    /**
     * The pixel data encoder
     */
    private PixelRowWriter encodeState;
    /**
     * constructor parameter
     */
    private int bufferSize = 6;

    /**
     * Initializes a new instance of the <see cref="DeflateEncoder" /> class.
     *
     * @param options the options
     * @param width   the column count
     * @param height  the row count
     * @param headerless  use headerless zlib
     */
    public DeflateEncoder(TiffOptions3 options, int width, int height, boolean headerless) {
        super(options, width, height);
        // The headerless flag is kept as byteAligned and passed to every DeflateStream.
        this.byteAligned = headerless;
    }

    /**
     * Gets the row count.
     *
     * @return the row count
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the row count.
     *
     * @param value The row count to set.
     */
    public void setCount(int value) {
        count = value;
    }

    /**
     * Gets the pending row count.
     *
     * @return the pending row count
     */
    public int getPending() {
        return pending;
    }

    /**
     * Sets the pending row count.
     *
     * @param value The pending row count to set.
     */
    public void setPending(int value) {
        pending = value;
    }

    /**
     * Gets the total row count.
     *
     * @return the total row count
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the total row count.
     *
     * @param value The total row count to set.
     */
    public void setLimit(int value) {
        limit = value;
    }

    /**
     * Setup runs on the first call only, and the first block binds to that call's sink. Later
     * sinks are ignored. BlockSink counts getHeight() in blocks of getChannels(), and bufferSize
     * goes in as the strategy.
     */
    @Override
    public void encode(int[] raster, Rectangle2 rectangle, PixelSink sink) {
        if (encodeState == null) {
            int channels = getChannels();
            encodeState = createWriter(getOptions(), getWidth(), getHeight(), channels);
            final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.DeflateEncoder.DeflateStream block = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.DeflateEncoder.DeflateStream(channels, sink, bufferSize, byteAligned);
            // The first block must be open before any row is written.
            block.start();
            blockSink = new BlockSink(block, getHeight(), getChannels());
        }

        encodeState.writeRows(raster, blockSink);
    }

    /**
     * Class DeflateStream.
     */
    private static class DeflateStream {
        /**
         * The row size
         */
        private final int rowBytes;
        /**
         * The sink
         */
        private final PixelSink sink;
        /**
         * The compression level
         */
        private final int strategy;
        /**
         * The header-less flag
         */
        private final boolean headerless;
        /**
         * The memory stream
         */
        private MemoryStream2 buffer;
        /**
         * The compression stream
         */
        private DeflaterStream deflater;

        /**
         * Initializes a new instance of the <see cref="DeflateStream"/> class.
         *
         * @param rowBytes   the row size in bytes
         * @param sink       the sink
         * @param strategy   the compression level
         * @param headerless true for headerless compression stream
         */
        public DeflateStream(int rowBytes, PixelSink sink, int strategy, boolean headerless) {
            this.rowBytes = rowBytes;
            this.sink = sink;
            this.strategy = strategy;
            this.headerless = headerless;
        }

        /**
         * Starts a block of data.
         */
        public void start() {
            // Each block gets a fresh buffer and deflater, so blocks compress independently of one
            // another.
            buffer = new MemoryStream2();
            deflater = new DeflaterStream(buffer, strategy, headerless, false);
        }

        /**
         * Stops a block of data.
         *
         * @param rowsWritten the rows written
         */
        public void finish(int rowsWritten) {
            // Flush and dispose come before reading the buffer so every compressed byte is in it.
            // Only getLength() bytes are passed on, followed by the block's row count.
            deflater.flush();
            deflater.dispose();
            byte[] buf = buffer.getBuffer();
            sink.write(buf, (int) buffer.getLength());
            sink.consume(rowsWritten);
        }

        /**
         * Writes the specified row.
         *
         * @param row     the row
         * @param rowBytes the data size
         */
        public void write(byte[] row, int rowBytes) {
            deflater.write(row, 0, rowBytes);
        }
    }

    /**
     * Class BlockSink.
     */
    private static class BlockSink implements PixelSink {
        /**
         * The stream
         */
        private final DeflateStream stream;
        /**
         * The row length
         */
        private final int blockLength;
        /**
         * The remaining pixels.
         */
        private int remaining;
        /**
         * The remaining in block
         */
        private int blockRemaining;

        /**
         * Initializes a new instance of the <see cref="BlockSink"/> class.
         *
         * @param stream the output stream
         * @param rows   the row count
         * @param length the row length
         */
        public BlockSink(DeflateStream stream, int rows, int length) {
            this.blockLength = length;
            this.stream = stream;
            this.remaining = rows;
            this.blockRemaining = MathUtils.min(length, rows);
        }

        /**
         * Flushes the data in the buffer to the sink.
         */
        @Override
        public void flush() {
            // Counts a single row.
            consume(1);
        }

        /**
         * Copies data from the buffer to the sink.
         *
         * @param length the buffer length
         */
        @Override
        public void consume(int length) {
            // A block closes only when the count reaches exactly 0; a step past 0 leaves it open.
            // The last block takes what is left: 10 rows in blocks of 4 gives 4, 4, 2.
            blockRemaining -= length;
            if (blockRemaining == 0) {
                int n = MathUtils.min(blockLength, remaining);
                stream.finish(n);
                remaining -= n;
                // No block is opened once all rows are finished.
                if (remaining > 0) {
                    blockRemaining = MathUtils.min(blockLength, remaining);
                    stream.start();
                }
            }
        }

        /**
         * Writes the specified row.
         *
         * @param row    the row
         * @param length the data size
         */
        @Override
        public void write(byte[] row, int length) {
            stream.write(row, length);
        }
    }
}
