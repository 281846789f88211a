/*
 * Compresses raster rows into LZW-encoded blocks. Whichever decodeSamples overload runs first
 * builds a row writer, plain or palette-based, and a BlockWriter around one LzwStreamEncoder;
 * every later call just pushes samples through that row writer. The row writer sends encoded bytes
 * to BlockWriter.write and reports finished rows through finish or setLevel. BlockWriter counts
 * those rows, closing the LZW block and opening the next one each time rowsPerStrip rows, or the
 * last shorter remainder, are done.
 */
package com.belvovio.viewer.internal.c.a.t.b.codecs;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.checksum.LzwStreamEncoder;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Runnable2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class PredictorCodec extends TiffRasterWriter {
    private int columns;
    private int rows;
    private int colors;
    private int bitsPerComponent;
    private int predictor;
    private BlockWriter blockWriter;
    private TiffRasterWriter.RowWriter rowWriter;
    
    public PredictorCodec(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }
    
    /**
     * @param value the columns to set
     */
    public final void setColumns(int value) {
        columns = value;
    }
    
    /**
     * @param value the rows to set
     */
    public final void setRows(int value) {
        rows = value;
    }
    
    public final void setColors(int value) {
        colors = value;
    }
    
    public final void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }
    
    public final void setPredictor(int value) {
        predictor = value;
    }
    
    @Override
    public void decodeSamples(int[] toDecode, IntRectangle region, SinkWithMode output) {
        // State lives across calls: once built, the row writer and block writer are reused by both
        // overloads, so the first call's overload decides whether a palette is used.
        if (rowWriter == null) {
            rowWriter = createRaster(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            // The row count passed here is whatever setRows last stored, zero if it was never
            // called.
            LzwStreamEncoder encoder = new LzwStreamEncoder(output, rows);
            encoder.start();
            // Blocks are counted against the image height, rowsPerStrip rows each.
            blockWriter = new BlockWriter(encoder, getHeight(), getRowsPerStrip());
        }
        
        rowWriter.writeSamples(toDecode, blockWriter);
    }
    
    @Override
    public void decodeSamples(byte[] toDecode, IntRectangle region, SinkWithMode output, RenderParameters parameters) {
        if (rowWriter == null) {
            rowWriter = createRasterWithPalette(getOptions(), getWidth(), getHeight(), getRowsPerStrip(), parameters);
            LzwStreamEncoder encoder = new LzwStreamEncoder(output, rows);
            encoder.start();
            blockWriter = new BlockWriter(encoder, getHeight(), getRowsPerStrip());
        }
        
        rowWriter.writeSamples(toDecode, blockWriter);
    }
    
    /**
     * Adapts the LZW encoder to the row writer's sink interface and splits its output into strips.
     */
    private static class BlockWriter implements SinkWithMode, Runnable2 {
        private final LzwStreamEncoder writer;
        private int blockSize;
        private int remaining;
        private int blockRemaining;
        private final int blockLength;
        private final int totalCount;
        
        public BlockWriter(LzwStreamEncoder writer, int totalCount, int blockLength) {
            this.blockLength = blockLength;
            this.writer = writer;
            this.totalCount = totalCount;
            run();
        }
        
        /**
         * Marks one more row as written
         */
        @Override
        public final void finish() {
            setLevel(1);
        }
        
        /**
         * Marks rows as written and finishes the block once all of its rows are written
         *
         * @param value Number of written rows
         */
        @Override
        public final void setLevel(int value) {
            // A block closes only when the count lands exactly on zero, so a value that jumps past
            // zero leaves it open. Example with height 10 and rowsPerStrip 4: blocks of 4, 4 and 2
            // rows are finished; after the last, remaining drops to -2 and no new block starts.
            blockRemaining -= value;
            
            if (blockRemaining == 0) {
                // The final block is finished with the rows actually left, not the full block
                // size.
                writer.finish(MathHelper.min(blockSize, remaining));
                remaining -= blockSize;
                if (remaining > 0) {
                    blockRemaining = MathHelper.min(blockSize, remaining);
                    writer.start();
                }
            }
        }
        
        /**
         * Writes specified number of elements from array
         *
         * @param array Byte array
         * @param count Number of elements to write
         */
        @Override
        public final void write(byte[] array, int count) {
            // Bytes go straight to the encoder; block boundaries come only from setLevel.
            writer.encode(array, count);
        }
        
        /**
         * Resets the block counters and starts a new block
         */
        @Override
        public final void run() {
            // Starts a fresh image: all rows remaining and a first block capped by them.
            blockSize = blockLength;
            remaining = totalCount;
            blockRemaining = MathHelper.min(blockSize, remaining);
            
            writer.start();
        }
    }
}
