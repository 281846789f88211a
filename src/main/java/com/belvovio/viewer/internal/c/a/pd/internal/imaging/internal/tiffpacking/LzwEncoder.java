package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression.LzwStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;

/**
 * LZW compression.
 */
public class LzwEncoder extends TiffRowWriter {
    /**
     * The sink
     */
    private CodeBlockSink writer;
    /**
     * The remaining row count
     */
    private int remaining;
    /**
     * The block length
     */
    private int blockLength;
    /**
     * The finished flag
     */
    private boolean finished;
    /**
     * total row count
     */
    private int rows;
    /**
     * Row column count
     */
    private int columns;
    /**
     * The row count
     */
    private int count;
    /**
     * The pixel data encoder
     */
    private PixelRowWriter codec;

    /**
     * Initializes a new instance of the <see cref="LzwEncoder"/> class.
     *
     * @param options the options
     * @param width the column count
     * @param height the row count
     */
    public LzwEncoder(TiffOptions3 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Gets the remaining row count.
     *
     * @return the remaining row count
     */
    public int getRemaining() {
        return remaining;
    }

    /**
     * Sets the remaining row count.
     *
     * @param value The remaining row count to set.
     */
    public void setRemaining(int value) {
        remaining = value;
    }

    /**
     * Gets the block length.
     *
     * @return the block length
     */
    public int getBlockLength() {
        return blockLength;
    }

    /**
     * Sets the block length.
     *
     * @param value The block length to set.
     */
    public void setBlockLength(int value) {
        blockLength = value;
    }

    /**
     * Gets a value indicating whether the buffer is full.
     *
     * @return true if the buffer is ready
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Sets a value indicating whether the buffer is full.
     *
     * @param value The value to set.
     */
    public void setFinished(boolean value) {
        finished = value;
    }

    /**
     * Gets the total row count.
     *
     * @return the total row count
     */
    public int getRows() {
        return rows;
    }

    /**
     * Sets the total row count.
     *
     * @param value The total row count to set.
     */
    public void setRows(int value) {
        rows = value;
    }

    /**
     * Gets the row column count.
     *
     * @return the row column count
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Sets the row column count.
     *
     * @param value The row column count to set.
     */
    public void setColumns(int value) {
        columns = value;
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
     * Setup runs on the first call only and binds to that call's sink. blockLength is read only
     * here, so it must be set before the first encode. It is 0 otherwise.
     */
    @Override
    public void encode(int[] raster, Rectangle2 rectangle, PixelSink sink) {
        if (codec == null) {
            codec = createWriter(getOptions(), getWidth(), getHeight(), getChannels());
            final LzwStream block = new LzwStream(sink, blockLength);
            block.start();
            // The sink counts getHeight() in blocks of getChannels().
            writer = new CodeBlockSink(block, getHeight(), getChannels());
        }

        codec.writeRows(raster, writer);
    }

    /**
     * Class CodeBlockSink.
     * Custom stream for writing LZW blocks of code words.
     */
    private static class CodeBlockSink implements PixelSink {
        /**
         * The stream
         */
        private final LzwStream output;
        /**
         * The row length
         */
        private final int rowLength;
        /**
         * The remaining pixels.
         */
        private int remaining;
        /**
         * The remaining in block
         */
        private int blockRemaining;

        /**
         * Initializes a new instance of the <see cref="CodeBlockSink"/> class.
         *
         * @param stream the output stream
         * @param rows the row count
         * @param length the row length
         */
        public CodeBlockSink(LzwStream stream, int rows, int length) {
            this.rowLength = length;
            this.output = stream;
            this.remaining = rows;
            this.blockRemaining = MathUtils.min(length, rows);
        }

        /**
         * Flushes the data in the buffer to the sink.
         */
        @Override
        public void flush() {
            // Consumes one unit, unlike the deflate sink's flush, so each flush counts one step of
            // the current block down.
            consume(1);
        }

        /**
         * Copies data from the buffer to the sink.
         *
         * @param length the buffer length
         */
        @Override
        public void consume(int length) {
            // A block ends only when the count reaches exactly 0, and it is finished with
            // min(rowLength, remaining). remaining drops by a full rowLength even for a short last
            // block: 10 in blocks of 4 leaves 6, 2, then -2, and no further block starts.
            blockRemaining -= length;
            if (blockRemaining == 0) {
                output.finish(MathUtils.min(rowLength, remaining));
                remaining -= rowLength;
                if (remaining > 0) {
                    // The last block is shortened to what is left.
                    blockRemaining = MathUtils.min(rowLength, remaining);
                    output.start();
                }
            }
        }

        /**
         * Writes the specified data to the output.
         *
         * @param data the data
         * @param length the data size
         */
        @Override
        public void write(byte[] data, int length) {
            output.write(data, length);
        }
    }
}
