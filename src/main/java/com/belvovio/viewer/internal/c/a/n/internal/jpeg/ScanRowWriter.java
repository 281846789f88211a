/*
 * Collects tiles of interleaved 8-bit samples into the encoder's per-component planes. The planes
 * are laid out in rows whose width is the MCU column count times the block size. rowsDone counts
 * the pixels stored. When it reaches the image area, the planes are padded out to whole blocks by
 * repeating the last column and the last row. Then the quantization tables, the frame header and
 * the encoded scans are written, in that order. Each pixel must be delivered exactly once for the
 * completion check to fire once and at the right time.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegEncoder;

/**
 * Single scan rows writer (buffering and processing) type.
 */
public class ScanRowWriter implements RowRenderer {
    private final MarkerWriter out;

    private JpegEncoderOptions settings;

    private JpegEncoder imageBuffer;

    private final PixelFormat2 colorType;

    private int rowsDone;

    /**
     * A copy of the image bounds, used for the completion count and the padding edges. It is
     * separate from render's parameter of the same name.
     */
    private Rectangle2 tileRect = new Rectangle2();

    public ScanRowWriter(MarkerWriter out, JpegEncoderOptions settings, RasterImage2 image, PixelFormat2 colorType, JpegEncoder imageBuffer) {
        this.out = out;
        this.settings = settings;
        this.colorType = colorType;

        rowsDone = 0;

        image.getBounds().copyTo(this.tileRect);

        // A null options argument is replaced with defaults.
        if (this.settings == null) {
            this.settings = new JpegEncoderOptions();
        }
        this.imageBuffer = imageBuffer;
    }

    @Override
    public void render(Rectangle2 tileRect, byte[] tile, Point2 unusedA, Point2 unusedB) {
        for (int row = tileRect.getTop(); row < tileRect.getBottom(); row++) {
            for (int col = tileRect.getLeft(); col < tileRect.getRight(); col++) {
                for (int comp = 0; comp < this.colorType.getComponentCount(); comp++) {
                    // With 3 MCU columns and a block size of 8, the stride is 24, so row 2, column
                    // 5 goes to index 53.
                    int n = (row * (imageBuffer.getContext().getMcuColumns() * JpegConstants2.blockSize)) + col;
                    // Source samples are interleaved per pixel across the tile's width. With 3
                    // components and a tile width of 10, tile row 1, column 2, component 1 is at 3
                    // × (10 + 2) + 1 = 37. Masking with 255 keeps the sample unsigned.
                    imageBuffer.getComponentData()[comp][n] = (short) (tile[(this.colorType.getComponentCount() * ((tileRect.getWidth() * (row - tileRect.getTop())) + (col - tileRect.getLeft()))) + comp] & 255);
                }
                this.rowsDone++;
            }
        }

        // Fires only when the total stored pixels equals the image area, so tiles may arrive in
        // any order.
        if (rowsDone == this.tileRect.getWidth() * this.tileRect.getHeight()) {
            // need to copy last columns to full width
            for (int row = 0; row < this.tileRect.getHeight(); row++) {
                // Fills the columns to the right of the image in each row with that row's last
                // real sample.
                for (int col = this.tileRect.getRight(); col < (imageBuffer.getContext().getMcuColumns() * JpegConstants2.blockSize); col++) {
                    for (int comp = 0; comp < this.colorType.getComponentCount(); comp++) {
                        int n = (row * (imageBuffer.getContext().getMcuColumns() * JpegConstants2.blockSize)) + col;
                        int n2 = (row * (imageBuffer.getContext().getMcuColumns() * JpegConstants2.blockSize)) + this.tileRect.getRight() - 1;
                        imageBuffer.getComponentData()[comp][n] = imageBuffer.getComponentData()[comp][n2];
                    }
                }
            }
            // copy last rows to full height
            for (int row = this.tileRect.getBottom(); row < (imageBuffer.getContext().getMcuRows() * JpegConstants2.blockSize); row++) {
                for (int comp = 0; comp < this.colorType.getComponentCount(); comp++) {
                    // Copies the last image row, with its padded columns included, into each row
                    // below it up to the full MCU height.
                    System.arraycopy(imageBuffer.getComponentData()[comp], ((this.tileRect.getBottom() - 1) * JpegConstants2.blockSize) * imageBuffer.getContext().getMcuColumns(),
                            imageBuffer.getComponentData()[comp], (row * JpegConstants2.blockSize) * imageBuffer.getContext().getMcuColumns(),
                            JpegConstants2.blockSize * imageBuffer.getContext().getMcuColumns());
                }
            }

            flushImage();
        }
    }

    private void flushImage() {
        // Writes one table per call, in the order getValues yields them.
        for (QuantTable table : imageBuffer.getContext().getQuantTables().getValues()) {
            QuantTable.writeTables(out, new QuantTable[]{table});
        }

        FrameHeader.write(out, imageBuffer.getContext().getFrameHeader());
        imageBuffer.encodeScans(out);
    }
}
