/*
 * Builds 32-bit ARGB pixels from the four bytes a ChannelConverter returns per pixel, treating
 * them as R, G, B, A. The converter owns both the channel reordering and the read position.
 * onRowStart and flushPixels are passed straight to it, so its own state follows the same row
 * boundaries and skipped pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.channels.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class ArgbReorderReader extends AbstractBitmapConverter {

    private final ChannelConverter delegate;

    public ArgbReorderReader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame, ChannelConverter converter) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        this.delegate = converter;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        final int[] intRow = TypeHelper.cast(row, int[].class);
        int[] offset;
        for (int x = 0; x < rowPixels; x++) {
            // A fresh one-element holder lets convert report how far it advanced. The reader takes
            // its next position from that holder rather than using a fixed stride.
            offset = new int[1];
            offset[0] = bufferIndex;
            final byte[] result = delegate.convert(buffer, offset);
            bufferIndex = offset[0];
            // result[3] is alpha and result[0] to result[2] are red, green and blue; they are
            // packed with no alpha correction.
            int pixel = (result[3] & 0xff) << 24 | (result[0] & 0xff) << 16 | (result[1] & 0xff) << 8
                    | result[2] & 0xff;
            intRow[currentDestInd[0]++] = pixel;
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
