/*
 * Feeds encoded pixel rows into a GifLzwEncoder, flushing it after each block of getRowStride()
 * rows and starting it again for the next block. The pixel encoder, the LZW encoder and the sink
 * are built together on the first decodeSamples call and stay bound to that call's target.
 */
package com.belvovio.viewer.internal.imaging.shared.engine.formats.tiffencoder;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.compression.lzw.GifLzwEncoder;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class GifEncoder extends TiffPixelEncoder {

    private PixelEncoder pixelEncoder;
    private GifSink sink;
    private int rowCount;
    private int rowStride;
    private int columnCount;
    private int strideBytes;
    private int codeSize;

    public GifEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    public void setRowCount(int rowCount) {
      this.rowCount = rowCount;
    }

    public void setRowStride(int rowStride) {
      this.rowStride = rowStride;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setStrideBytes(int strideBytes) {
        this.strideBytes = strideBytes;
    }

    public void setCodeSize(int codeSize) {
      this.codeSize = codeSize;
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, ImageSink target) {
        if (pixelEncoder == null) {
            pixelEncoder = createEncoder(getOptions(), getWidth(), getHeight(), getRowStride());
            // This takes the rowStride field, which only setRowStride assigns, so that setter has
            // to be called before the first decodeSamples.
            GifLzwEncoder encoder = new GifLzwEncoder(target, rowStride);
            encoder.start();
            sink = new GifSink(encoder, getHeight(), getRowStride());
        }
        pixelEncoder.encode(samples, sink);
    }


    private static class GifSink implements ImageSink {

        private final int rowsPerBlock;
        private final GifLzwEncoder encoder;
        private int rowsLeft;
        private int blockRowsLeft;

        public GifSink(GifLzwEncoder encoder, int rowsLeft, int rowsPerBlock) {
            this.rowsPerBlock = rowsPerBlock;
            this.encoder = encoder;
            this.rowsLeft = rowsLeft;
            // The first block is shorter when the image has fewer rows than a block.
            blockRowsLeft = MathUtils.min(rowsPerBlock, rowsLeft);
        }

        @Override
        public void finish() {
            // A finished row counts as one row of the current block.
            skipRows(1);
        }

        @Override
        public void skipRows(int i) {
            blockRowsLeft -= i;
            if (blockRowsLeft == 0) {
                encoder.flush(MathUtils.min(rowsPerBlock, rowsLeft));
                // rowsLeft drops by the full block size; for example, 10 rows at 4 per block flush
                // 4, 4 and then 2 rows, leaving rowsLeft at -2, which stops the restart.
                rowsLeft -= rowsPerBlock;
                if (rowsLeft > 0) {
                    blockRowsLeft = MathUtils.min(rowsPerBlock, rowsLeft);
                    encoder.start();
                }
            }
        }

        @Override
        public void write(byte[] bs, int i) {
            encoder.write(bs, i);
        }
    }
}
