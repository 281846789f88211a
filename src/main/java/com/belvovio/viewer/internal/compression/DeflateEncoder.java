/*
 * Deflate-compresses TIFF pixel rows strip by strip. The first decodeRows call builds a
 * PackedWriter from the options and a DeflateStripWriter bound to the caller's RowProcessor. Each
 * call hands pixels to the PackedWriter with a DeflateStripCallback, whose consume feeds bytes
 * into the current strip's stream and whose writeRow counts rows down. When a strip's rows are
 * used up, its compressed bytes and row count go to the RowProcessor, and a new stream opens for
 * the next strip.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.DeflateStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class DeflateEncoder extends TiffPixelWriter {
    private final boolean predictorEnabled;
    private DeflateStripCallback stripCallback;
    private int level;
    private int strategy;
    private int flushMode;
    private PackedWriter stripEncoder;
    /**
     * Passed as the second DeflateStream argument for every strip.
     */
    private int bufferSize = 6;

    public DeflateEncoder(TiffOptions2 options, int width, int height, boolean predictorEnabled) {
        super(options, width, height);
        this.predictorEnabled = predictorEnabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setFlushMode(int flushMode) {
        this.flushMode = flushMode;
    }

    /**
     * Setup happens once; later calls reuse the writer and callback bound to the first call's
     * RowProcessor.
     */
    @Override
    public void decodeRows(int[] pixels, ColorModelSource colorModel, RowProcessor rowProcessor) {
        if (stripEncoder == null) {
            int planes = getRowsPerStrip();
            stripEncoder = createWriter(getOptions(), getWidth(), getHeight(), planes);
            DeflateStripWriter writer = new DeflateStripWriter(planes, rowProcessor, bufferSize, predictorEnabled);
            writer.open();
            // The callback receives the image height and rows per strip, so its counters count
            // rows: height 10 with 4 rows per strip gives strips of 4, 4 and 2.
            stripCallback = new DeflateStripCallback(writer, getHeight(), getRowsPerStrip());
        }
        stripEncoder.writeTo(pixels, stripCallback);
    }

    /**
     * Buffers one strip in memory. open starts a new ByteStream and DeflateStream, writeData
     * compresses into them, and finish passes the bytes and the strip's row count on; open must
     * run before writeData.
     */
    private static class DeflateStripWriter {
        private final int compressionLevel;
        private final RowProcessor callback;
        private final int stripSize;
        private final boolean syncFlush;
        private ByteStream memoryStream;
        private DeflateStream deflateStream;

        public DeflateStripWriter(int compressionLevel, RowProcessor callback, int stripSize, boolean syncFlush) {
            this.compressionLevel = compressionLevel;
            this.callback = callback;
            this.stripSize = stripSize;
            this.syncFlush = syncFlush;
        }

        public void open() {
            memoryStream = new ByteStream();
            deflateStream = new DeflateStream(memoryStream, stripSize, syncFlush, false);
        }

        public void finish(int count) {
            // The stream is flushed and disposed before the buffer is read, and only the first
            // getLength bytes of that buffer are passed on.
            deflateStream.flush();
            deflateStream.dispose();
            byte[] buffer = memoryStream.getBuffer();
            callback.consume(buffer, (int) memoryStream.getLength());
            callback.writeRow(count);
        }

        public void writeData(byte[] data, int length) {
            deflateStream.write(data, 0, length);
        }
    }

    /**
     * Counts rows down within the current strip; a flush counts as a single row.
     */
    private static class DeflateStripCallback implements RowProcessor {
        private final DeflateStripWriter writer;
        private final int stripBytes;
        private int remainingBytes;
        private int currentChunk;

        public DeflateStripCallback(DeflateStripWriter writer, int remainingBytes, int stripBytes) {
            this.stripBytes = stripBytes;
            this.writer = writer;
            this.remainingBytes = remainingBytes;
            currentChunk = MathOps.min(stripBytes, remainingBytes);
        }

        @Override
        public void flush() {
            writeRow(1);
        }

        @Override
        public void writeRow(int count) {
            // A strip closes only when the count lands exactly on 0; after the last strip
            // remainingBytes is 0 and no new stream is opened.
            currentChunk -= count;
            if (currentChunk == 0) {
                int chunk = MathOps.min(stripBytes, remainingBytes);
                writer.finish(chunk);
                remainingBytes -= chunk;
                if (remainingBytes > 0) {
                    currentChunk = MathOps.min(stripBytes, remainingBytes);
                    writer.open();
                }
            }
        }

        @Override
        public void consume(byte[] data, int length) {
            writer.writeData(data, length);
        }
    }
}
