/*
 * Turns four-byte c, m, y, k pixels into three-byte pixels for a block that the base class's
 * convert has already clipped and located.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class CmykToBgrConverter extends PixelConverter {
    public CmykToBgrConverter(int width, int height, int lineSize, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);
    }

    /**
     * Each source row starts sourceLineSize bytes after the last and is read as four packed bytes
     * per pixel. Destination rows step by bytesPerRow and get three bytes per pixel, in the source
     * channel order. Because the channels are stored inverted, 255 * (1 - c) * (1 - k) equals
     * channelByte * keyByte / 255, so a channel byte of 255 with a key byte of 128 yields 128.
     */
    @Override
    protected void convertRows(byte[] data, int dataOffset, int offset, int width, int height, byte[] outputData, int outputDataOffset, int bytesPerRow) {
        sourceFormat.getChannelCount();
        for (int i = 0; i < height; i++) {
            int sourceIndex = dataOffset + sourceLineSize * i;
            int destinationIndex = i * bytesPerRow + outputDataOffset;
            int index = sourceIndex;
            for (int j = 0; j < width; j++) {
                double c = 1.0 - (data[index++] & 0xff) / 255.0;
                double m = 1.0 - (data[index++] & 0xff) / 255.0;
                double y = 1.0 - (data[index++] & 0xff) / 255.0;
                double k = 1.0 - (data[index++] & 0xff) / 255.0;
                outputData[destinationIndex++] = (byte) (MathUtils.max(0, MathUtils.min(255, 255 * (1 - c) * (1 - k))));
                outputData[destinationIndex++] = (byte) (MathUtils.max(0, MathUtils.min(255, 255 * (1 - m) * (1 - k))));
                outputData[destinationIndex++] = (byte) (MathUtils.max(0, MathUtils.min(255, 255 * (1 - y) * (1 - k))));
            }
        }
    }
}
