/*
 * Deflate-compresses encoded pixel rows block by block. On the first decodeSamples call, a
 * PixelEncoder from createEncoder, a DeflateBlockWriter and a DeflateSink are built together. The
 * sink counts finished rows, and once a block of getRowStride() rows is complete it has the writer
 * close its in-memory deflate stream, write the bytes to the target and report the rows. A fresh
 * stream then starts for the next block.
 */
package com.belvovio.viewer.internal.imaging.shared.engine.formats.tiffencoder;

import com.belvovio.viewer.internal.imaging.shared.engine.system.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.compression.lzw.DeflateStream;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class DeflateEncoder extends TiffPixelEncoder {

    private final boolean zlibHeader;
    /**
     * Level passed to every DeflateStream this encoder creates.
     */
    private int compressionLevel = 6;
    private PixelEncoder pixelEncoder;
    private DeflateSink sink;
    private int rowLimit;
    private int segmentLength;
    private int flags;

    public DeflateEncoder(TiffOptions2 options, int width, int height, boolean zlibHeader) {
        super(options, width, height);
        this.zlibHeader = zlibHeader;
    }

    public void setRowLimit(int rowLimit) {
        this.rowLimit = rowLimit;
    }

    public void setSegmentLength(int segmentLength) {
        this.segmentLength = segmentLength;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, ImageSink target) {
        if (pixelEncoder == null) {
            int rowStride = getRowStride();
            pixelEncoder = createEncoder(getOptions(), getWidth(), getHeight(), rowStride);
            DeflateBlockWriter writer = new DeflateBlockWriter(rowStride, target, compressionLevel, zlibHeader);
            writer.start();
            sink = new DeflateSink(writer, getHeight(), getRowStride());
        }
        pixelEncoder.encode(samples, sink);
    }

    private static class DeflateBlockWriter {

        private final int rowStride;
        private final ImageSink target;
        private final int level;
        private final boolean zlibHeader;
        private MemoryStream2 memory;
        private DeflateStream deflater;

        public DeflateBlockWriter(int rowStride, ImageSink target, int level, boolean zlibHeader) {
            this.rowStride = rowStride;
            this.target = target;
            this.level = level;
            this.zlibHeader = zlibHeader;
        }

        public void start() {
            memory = new MemoryStream2();
            deflater = new DeflateStream(memory, level, zlibHeader, false);
        }

        /**
         * Must follow start(). Flushing and disposing the stream closes it before its buffered
         * bytes are copied out, and skipRows(rows) then tells the target how many image rows the
         * block covered.
         */
        public void flush(int rows) {
            deflater.flush();
            deflater.dispose();
            byte[] bs = memory.toArray();
            target.write(bs, bs.length);
            target.skipRows(rows);
        }

        public void write(byte[] bs, int i) {
            deflater.write(bs, 0, i);
        }
    }

    private static class DeflateSink implements ImageSink {

        private final int rowBytes;
        private final DeflateBlockWriter writer;
        private int rowsLeft;
        private int bytesLeft;

        public DeflateSink(DeflateBlockWriter writer, int rowsLeft, int rowBytes) {
            this.rowBytes = rowBytes;
            this.writer = writer;
            this.rowsLeft = rowsLeft;
            // rowBytes is a row count per block (getRowStride()); for example, 10 rows at 4 per
            // block give blocks of 4, 4 and 2 rows.
            bytesLeft = MathUtils.min(rowBytes, rowsLeft);
        }

        @Override
        public void finish() {
            // Each finished row counts as one skipped row of the current block.
            skipRows(1);
        }

        @Override
        public void skipRows(int i) {
            bytesLeft -= i;
            // A block flushes only when its count reaches exactly zero.
            if (bytesLeft == 0) {
                int chunk = MathUtils.min(rowBytes, rowsLeft);
                writer.flush(chunk);
                rowsLeft -= chunk;
                // After the last block no new stream is started.
                if (rowsLeft > 0) {
                    bytesLeft = MathUtils.min(rowBytes, rowsLeft);
                    writer.start();
                }
            }
        }

        @Override
        public void write(byte[] bs, int i) {
            writer.write(bs, i);
        }
    }
}
