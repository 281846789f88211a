/*
 * LZW-compresses TIFF pixel rows strip by strip. The first decodeRows call builds a PackedWriter
 * and a started LzwBitEncoder bound to the caller's RowProcessor. Each call's pixels then go to
 * the PackedWriter with an LzwStripCallback, whose consume feeds bytes to the encoder and whose
 * writeRow counts rows. At each strip end the encoder is finished and then restarted for the next
 * strip.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.LzwBitEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class LzwEncoder extends TiffPixelWriter {
    private LzwStripCallback stripCallback;
    private int colorMode;
    /**
     * Read only once, when the first decodeRows call creates the LzwBitEncoder, so it has to be
     * set before then.
     */
    private int rowLength;
    private int channelCount;
    private int stripRows;
    private int pixelIndex;
    private PackedWriter stripEncoder;

    public LzwEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public void setRowLength(int rowLength) {
        this.rowLength = rowLength;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setStripRows(int stripRows) {
        this.stripRows = stripRows;
    }

    public void setPixelIndex(int pixelIndex) {
        this.pixelIndex = pixelIndex;
    }

    @Override
    public void decodeRows(int[] pixels, ColorModelSource colorModel, RowProcessor rowProcessor) {
        // Setup happens once; later calls keep the encoder bound to the first call's RowProcessor.
        if (stripEncoder == null) {
            stripEncoder = createWriter(getOptions(), getWidth(), getHeight(), getRowsPerStrip());
            LzwBitEncoder lzwEncoder = new LzwBitEncoder(rowProcessor, rowLength);
            lzwEncoder.startEncoding();
            stripCallback = new LzwStripCallback(lzwEncoder, getHeight(), getRowsPerStrip());
        }
        stripEncoder.writeTo(pixels, stripCallback);
    }

    private static class LzwStripCallback implements RowProcessor {
        private final LzwBitEncoder lzwWriter;
        private final int stripBytes;
        private int remainingBytes;
        private int currentChunk;

        public LzwStripCallback(LzwBitEncoder lzwWriter, int remainingBytes, int stripBytes) {
            this.stripBytes = stripBytes;
            this.lzwWriter = lzwWriter;
            this.remainingBytes = remainingBytes;
            currentChunk = MathOps.min(stripBytes, remainingBytes);
        }

        @Override
        public void flush() {
            writeRow(1);
        }

        @Override
        public void writeRow(int count) {
            currentChunk -= count;
            if (currentChunk == 0) {
                lzwWriter.finish(MathOps.min(stripBytes, remainingBytes));
                // The remaining count drops by a whole strip even after a short last strip: height
                // 10 with 4 rows per strip gives 6, 2 and then -2, which still stops the restarts.
                remainingBytes -= stripBytes;
                if (remainingBytes > 0) {
                    currentChunk = MathOps.min(stripBytes, remainingBytes);
                    lzwWriter.startEncoding();
                }
            }
        }

        @Override
        public void consume(byte[] data, int length) {
            lzwWriter.encode(data, length);
        }
    }
}
