/*
 * Receives decoded pixels as an ImageDecoder, copies them into a JpegEncoder's per-component
 * planes, and writes the encoded JPEG once every expected pixel has arrived. The constructor
 * passes region to the image buffer's lockRegion, and that region's size sets how many pixels to
 * wait for. upsampleBytes scatters interleaved samples, counts them, pads the planes to whole
 * blocks by repeating edge values, and then calls flushOutput. flushOutput writes the quantization
 * tables, then the frame header, then the scans. The other two entry points throw
 * NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.decoder.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;

public class UpsampleStage implements ImageDecoder {
    private final XpsElementVisitor output;
    private JpegOptions2 context;
    private final Matrix2 matrix;
    private JpegEncoder encoder;
    private int rowsWritten;
    private Rectangle2 region;

    public UpsampleStage(XpsElementVisitor output, JpegOptions2 context, RasterImage4 image, Matrix2 matrix, JpegEncoder encoder) {
        this.region = new Rectangle2();
        this.output = output;
        this.context = context;
        this.matrix = matrix;
        this.rowsWritten = 0;
        image.getBuffer().lockRegion(this.region);
        // Falls back to default JpegOptions2 when none is given.
        if (this.context == null) {
            this.context = new JpegOptions2();
        }

        this.encoder = encoder;
    }

    public void upsampleInts(Rectangle2 region, int[] values, Point2 offset, Point2 valuesStride) {
        throw new NotSupportedException4();
    }

    @Override
    public void upsampleBytes(Rectangle2 region, byte[] values, Point2 offset, Point2 valuesStride) {
        // The source holds matrix.getComponentCount() interleaved samples per pixel, and each
        // plane row is blocksWide * BitDepth samples long. Example: with 3 components and a width
        // of 10, the pixel at column offset 2 and row offset 1 reads values 36, 37 and 38.
        for(int y = region.getTop(); y < region.getBottom(); ++y) {
            for(int x = region.getLeft(); x < region.getRight(); ++x) {
                for(int i = 0; i < this.matrix.getComponentCount(); ++i) {
                    this.encoder.getImageData()[i][y * this.encoder.getFrame().getBlocksWide() * JpegLimits.BitDepth + x] = values[this.matrix.getComponentCount() * (region.getWidth() * (y - region.getTop()) + (x - region.getLeft())) + i];
                }

                // Counts pixels, not rows, which is why the check below compares against width
                // times height.
                ++this.rowsWritten;
            }
        }

        // once the whole locked region has arrived, pad to full blocks and write it out
        if (this.rowsWritten == this.region.getWidth() * this.region.getHeight()) {
            int y;
            // repeat the last pixel of each row to the right edge
            for(y = 0; y < this.region.getHeight(); ++y) {
                // Columns from the region's right edge out to the padded plane width take the
                // value of the column just inside the edge.
                for(int x = this.region.getRight(); x < this.encoder.getFrame().getBlocksWide() * JpegLimits.BitDepth; ++x) {
                    for(int i = 0; i < this.matrix.getComponentCount(); ++i) {
                        this.encoder.getImageData()[i][y * this.encoder.getFrame().getBlocksWide() * JpegLimits.BitDepth + x] = this.encoder.getImageData()[i][y * this.encoder.getFrame().getBlocksWide() * JpegLimits.BitDepth + this.region.getRight() - 1];
                    }
                }
            }

            // repeat the last row down to the bottom edge
            for(y = this.region.getBottom(); y < this.encoder.getFrame().getBlocksHigh() * JpegLimits.BitDepth; ++y) {
                for(int i = 0; i < this.matrix.getComponentCount(); ++i) {
                    System.arraycopy(this.encoder.getImageData()[i], (this.region.getBottom() - 1) * JpegLimits.BitDepth * this.encoder.getFrame().getBlocksWide(), this.encoder.getImageData()[i], y * JpegLimits.BitDepth * this.encoder.getFrame().getBlocksWide(), JpegLimits.BitDepth * this.encoder.getFrame().getBlocksWide());
                }
            }

            this.flushOutput();
        }

    }

    @Override
    public void upsampleBytesEx(Rectangle2 region, byte[] values, Point2 offset, Point2 valuesStride, LoadOptions2 loadOptions) {
        throw new NotSupportedException4();
    }

    private void flushOutput() {
        // Each table is written as its own DQT segment, ahead of the frame header and scan data
        // that refer to it.
        for (QuantTable qt : this.encoder.getFrame().getQuantTables().getValues()) {
            QuantTable.writeQuantTables(this.output, new QuantTable[]{qt});
        }

        FrameHeader.write(this.output, this.encoder.getFrame().getHeader());
        this.encoder.encodeScans(this.output);
    }
}
