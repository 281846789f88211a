/*
 * Converts premultiplied pixels to straight 32-bit ARGB. A ChannelConverter supplies four bytes
 * per pixel as R, G, B, A, and each colour is divided by alpha and scaled back to 0-255. The
 * converter also owns the read position, and row starts and flushes are forwarded to it so its
 * state stays in step with this reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.channels.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class DelegatingUnpremultiplyReader extends AbstractBitmapConverter {

    private final ChannelConverter delegate;

    public DelegatingUnpremultiplyReader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame,
            ChannelConverter converter) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        this.delegate = converter;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        final int[] intRow = TypeHelper.cast(row, int[].class);
        int[] offset;
        for (int x = 0; x < rowPixels; x++) {
            // convert advances offset[0] past the pixel it read, and that value becomes the next
            // start, since the byte count per pixel is up to the converter.
            offset = new int[1];
            offset[0] = bufferIndex;
            final byte[] result = delegate.convert(buffer, offset);
            bufferIndex = offset[0];

            byte b3 = result[3]; // A

            // Alpha 0 would divide by zero, so such pixels become 0, transparent black.
            if ((b3 & 0xff) == 0) {
                // fully transparent pixel
                intRow[currentDestInd[0]++] = 0;
                continue;
            }
            // For alpha 128 the scale is about 1.992, so a red of 64 becomes about 127.5, and
            // adding 0.5 gives about 128 before rounding.
            final float scale = 255f / (b3 & 0xff);

            int b0 = TypeHelper.round((result[0] & 0xff) * scale + 0.5f); // r
            int b1 = TypeHelper.round((result[1] & 0xff) * scale + 0.5f); // g
            int b2 = TypeHelper.round((result[2] & 0xff) * scale + 0.5f); // b

            // protect from overflows

            if (b0 > 255)
                b0 = 255;
            // A colour above its alpha overshoots: alpha 100 with red 120 gives about 306, which
            // is capped to 255.
            if (b1 > 255)
                b1 = 255;
            if (b2 > 255)
                b2 = 255;

            intRow[currentDestInd[0]++] = (b3 & 0xff) << 24 | b0 << 16 | b1 << 8 | b2;
        }
    }

    @Override
    protected void onRowStart() {
        this.delegate.reset();
    }

    @Override
    protected void flushPixels(ByteBuffer2 buffer, int bufferIndex, int bufferOffset, int rowPixels) {
        this.delegate.flushPixels(buffer, bufferIndex, bufferOffset, rowPixels);
    }
}
