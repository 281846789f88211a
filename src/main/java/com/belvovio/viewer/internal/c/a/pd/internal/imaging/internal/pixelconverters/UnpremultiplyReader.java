/*
 * Converts 4-byte premultiplied R, G, B, A pixels to straight 32-bit ARGB by dividing each colour
 * by alpha and scaling to 0-255 in double precision.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class UnpremultiplyReader extends AbstractBitmapConverter {

    protected final int stride;

    public UnpremultiplyReader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        this.stride = bitsPerPixel / 8;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        final int[] intRow = TypeHelper.cast(row, int[].class);
        for (int x = 0; x < rowPixels; x++) {
            // Alpha is the fourth byte; the colours are bytes 0, 1 and 2.
            byte b3 = buffer.getByte(bufferIndex + 3); // A

            // Zero alpha would divide by zero, so the pixel is written as 0, transparent black,
            // and its colour bytes are ignored.
            if ((b3 & 0xff) == 0) {
                // fully transparent pixel
                intRow[currentDestInd[0]++] = 0;
            } else {
                // Alpha 255 gives a scale of 1 and leaves colours unchanged; alpha 51 gives 5, so
                // a red of 40 becomes 200.5 before rounding.
                final double scale = 255.0 / (b3 & 0xff);
                int b0 = TypeHelper.round((buffer.getByte(bufferIndex) & 0xff) * scale + 0.5); // r
                int b1 = TypeHelper.round((buffer.getByte(bufferIndex + 1) & 0xff) * scale + 0.5); // g
                int b2 = TypeHelper.round((buffer.getByte(bufferIndex + 2) & 0xff) * scale + 0.5); // b

                // protect from overflows
                if (b0 > 255)
                    b0 = 255;
                if (b1 > 255)
                    b1 = 255;
                if (b2 > 255)
                    b2 = 255;

                intRow[currentDestInd[0]++] = (b3 & 0xff) << 24 | b0 << 16 | b1 << 8 | b2;
            }
            // Runs after both branches, so transparent pixels still advance the read position by
            // bitsPerPixel / 8.
            bufferIndex += stride;
        }
    }
}
