/*
 * Turns pixels into opaque ARGB ints by handing the reading of each pixel to a ChannelConverter
 * and taking the first three returned bytes as red, green and blue. Row resets and skipped pixels
 * are passed to the same converter, so any state it keeps stays in step with the decoded row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.channels.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class IndexedRgbDecoder extends AbstractBitmapConverter  {
    private final ChannelConverter indexReader;

    public IndexedRgbDecoder(int bitsPerPixel, int width, int height, Rectangle2 absoluteCoordinates, ChannelConverter indexReader) {
        super(bitsPerPixel, width, height, absoluteCoordinates.Clone());
        this.indexReader = indexReader;
    }

    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        int[] rgbValues = TypeHelper.cast(target, int[].class);
        for (int i = 0; i < len; i++) {
            // The one-element array lets convert advance the source offset, which is read back for
            // the next pixel.
            int[] indexPointer = {offset};

            byte[] p = this.indexReader.convert(sourceBuff, indexPointer);
            offset = indexPointer[0];

            // Alpha is fixed at 255, and any fourth byte returned is ignored.
            int a = 0xFF;
            int r = p[0] & 0xFF;
            int g = p[1] & 0xFF;
            int b = p[2] & 0xFF;

            rgbValues[index[0]++] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    @Override
    protected void onRowStart() {
        this.indexReader.reset();
    }

    @Override
    protected void flushPixels(ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        this.indexReader.flushPixels(sourceBuff, offset, offset2, len);
    }
}
