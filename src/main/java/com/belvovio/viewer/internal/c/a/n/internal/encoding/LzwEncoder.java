/*
 * LZW-compresses image rows one strip at a time. The first call builds a TiffSampleConverter
 * writer and an LzwSink around an LzwStreamEncoder on the output. The sink counts the rows the
 * converter reports and, once a strip is full, ends it on the encoder with its row count and
 * begins the next one if rows remain.
 */
package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.compression3.LzwStreamEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;

public class LzwEncoder extends TiffSampleConverter {
    private TiffSampleWriter lineBuffer;
    private int rowBytes;
    private int rowCount;
    private int bitDepth;
    private int bandCount;
    private int colorMode;
    private LzwSink sink;

    public LzwEncoder(TiffImageInfo tiffImageInfo, int samplesCount, int sampleWidth) {
        super(tiffImageInfo, samplesCount, sampleWidth);
    }

    public void setRowBytes(int rowBytes) {
        this.rowBytes = rowBytes;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setBandCount(int bandCount) {
        this.bandCount = bandCount;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 rect, ControlledWriter output) {
        if (this.lineBuffer == null) {
            this.lineBuffer = TiffSampleConverter.createConverter(getImageInfo(), getWidth(), getHeight(),
                    getRowsPerStrip());

            // rowCount is whatever setRowCount stored, so it must be set before the first call to
            // reach the encoder.
            final LzwStreamEncoder dst = new LzwStreamEncoder(output, rowCount);
            dst.begin();
            // Total height and rows per strip set the sink's strip sizes.
            this.sink = new LzwSink(dst, getHeight(), getRowsPerStrip());
        }

        lineBuffer.write(samples, sink);
    }

    private static class LzwSink implements ControlledWriter {
        private final LzwStreamEncoder encoder;
        private final int rowLength;
        private int rowsLeft;
        private int runLeft;

        public LzwSink(LzwStreamEncoder encoder, int initialRows, int rowStride) {
            this.rowLength = rowStride;
            this.encoder = encoder;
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
            // Example: height 10 and stride 4 give rowsLeft 10, 6, 2; the last strip holds 2 rows,
            // rowsLeft becomes -2 and no new strip begins.
            if (runLeft == 0) {
                final int rows = MathUtils.minInt(rowLength, rowsLeft);
                encoder.end(rows);
                rowsLeft -= rowLength;
                if (rowsLeft > 0) {
                    runLeft = MathUtils.minInt(rowLength, rowsLeft);
                    encoder.begin();
                }
            }
        }

        @Override
        public void write(byte[] buffer, int length) {
            encoder.write(buffer, length);
        }
    }

}
