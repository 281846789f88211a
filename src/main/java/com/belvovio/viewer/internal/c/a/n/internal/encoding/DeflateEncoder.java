/*
 * Deflate-compresses image rows one strip at a time. The first call builds a TiffSampleConverter
 * writer and a DeflateSink; the converter pushes bytes and row counts into the sink. The sink
 * feeds a DeflateBuffer, which compresses each strip separately in memory. When the sink's count
 * shows a strip complete, the buffer writes that strip's bytes and row count to the output and, if
 * rows remain, opens the next strip.
 */
package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.bundled.ported.imaging.internal.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;

public class DeflateEncoder extends TiffSampleConverter {
    /**
     * Passed through DeflateBuffer to each strip's DeflateStream as its noWrap flag.
     */
    private final boolean flushOnStrip;
    private int columnCount;
    private int bandCount;
    private int bitDepth;
    private int compressionLevel = 6;
    private TiffSampleConverter.TiffSampleWriter lineBuffer;
    private DeflateSink sink;

    public DeflateEncoder(TiffImageInfo tiffImageInfo, int samplesCount, int sampleWidth, boolean flushOnStrip) {
        super(tiffImageInfo, samplesCount, sampleWidth);

        this.flushOnStrip = flushOnStrip;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setBandCount(int bandCount) {
        this.bandCount = bandCount;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 rect, ControlledWriter output) {
        // Built on the first call from the rows-per-strip value, and begin opens the first strip
        // before any bytes arrive.
        if (this.lineBuffer == null) {
            final int d = getRowsPerStrip();
            lineBuffer = TiffSampleConverter.createConverter(getImageInfo(), getWidth(), getHeight(), d);

            final DeflateBuffer dst = new DeflateBuffer(d, output, compressionLevel, flushOnStrip);
            dst.begin();

            this.sink = new DeflateSink(dst, getHeight(), getRowsPerStrip());
        }

        // The converter writes bytes and reports rows to the sink, and the sink decides where
        // strips end.
        lineBuffer.write(samples, sink);
    }

    private static class DeflateSink implements ControlledWriter {
        private final DeflateBuffer buffer;
        private final int rowLength;
        private int rowsLeft;
        /**
         * rowsLeft counts image rows not yet in a closed strip, and runLeft counts rows still
         * missing from the current strip.
         */
        private int runLeft;

        public DeflateSink(DeflateBuffer buffer, int initialRows, int rowStride) {
            this.rowLength = rowStride;
            this.buffer = buffer;
            this.rowsLeft = initialRows;
            this.runLeft = MathUtils.minInt(rowLength, rowsLeft);
        }

        @Override
        public void finish() {
            // Finishing counts as one more completed row.
            setLevel(1);
        }

        @Override
        public void setLevel(int count) {
            runLeft -= count;
            // A strip closes only when the count lands exactly on zero. Example: height 10 and
            // stride 4 close strips of 4, 4 and 2 rows; after the last one rowsLeft is 0 and no
            // new strip opens.
            if (runLeft == 0) {
                final int rows = MathUtils.minInt(rowLength, rowsLeft);
                buffer.end(rows);
                rowsLeft -= rows;
                if (rowsLeft > 0) {
                    runLeft = MathUtils.minInt(rowLength, rowsLeft);
                    buffer.begin();
                }
            }
        }

        @Override
        public void write(byte[] buffer, int length) {
            this.buffer.write(buffer, length);
        }
    }

    /**
     * Collects one strip's compressed bytes in memory and passes them to the output in a single
     * write.
     */
    private static class DeflateBuffer {
        private final int level;
        private final ControlledWriter output;
        private final int bufferSize;
        private final boolean noWrap;
        private MemoryStream2 byteStream;
        private DeflateStream deflater;

        public DeflateBuffer(int level, ControlledWriter output, int bufferLength, boolean noWrap) {
            this.level = level;
            this.output = output;
            this.bufferSize = bufferLength;
            this.noWrap = noWrap;
        }

        public void begin() {
            // A new memory stream and deflater for each strip, so no compressed data crosses a
            // strip boundary.
            this.byteStream = new MemoryStream2();
            this.deflater = new DeflateStream(byteStream,
                    bufferSize, noWrap, false);
        }

        public void end(int level) {
            // The memory stream is read only after compression is finished, so the strip's bytes
            // are complete when they are copied out.
            this.deflater.finishCompression();
            this.deflater.dispose();
            final byte[] bytes = byteStream.toArray();
            output.write(bytes, bytes.length);
            // The strip's row count follows its bytes downstream.
            output.setLevel(level);
        }

        public void write(byte[] buffer, int length) {
            this.deflater.write(buffer, 0, length);
        }
    }

}
