/*
 * Converts 3-byte pixels to 4-byte pixels by subtractive separation. Each byte is inverted to the
 * range 0..1, the smallest inverse becomes the fourth component, and the other three are rescaled
 * against it. Every result is clamped to 0..255 and truncated.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class Type24To4Converter extends PixelConverter {
    public Type24To4Converter(int width, int height, int srcStride, PixelFormat2 srcPixelFormat, Rectangle2 opaqueBounds, PixelFormat2 pixelFormat, int destStride) {
        super(width, height, srcStride, srcPixelFormat, opaqueBounds.duplicate(), pixelFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride) {
        srcPixelFormat.getComponentCount();
        for (int row = 0; row < height; ++row) {
            int rowStart = srcIndex + srcStride * row;
            int destOffset = row * destStride + destIndex;
            int srcOffset = rowStart;
            for (int i = 0; i < width; ++i) {
                double firstInverse = 1.0 - (255 & srcBuffer[srcOffset++]) / 255.0;
                double secondInverse = 1.0 - (255 & srcBuffer[srcOffset++]) / 255.0;
                double thirdInverse = 1.0 - (255 & srcBuffer[srcOffset++]) / 255.0;
                // The smallest inverse belongs to the brightest byte; the extra bound of 1.0
                // changes nothing, since an inverse is never above 1.
                double key = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1.0, firstInverse), secondInverse), thirdInverse);
                double third;
                double second;
                double first;
                // When all three bytes are 0 the key is 1 and dividing by 1 - key would fail, so
                // the three components are set to 0; the 0.001 tolerance covers rounding.
                if (MathUtils.abs(key - 1.0) < 0.001) {
                    third = 0.0;
                    second = 0.0;
                    first = 0.0;
                } else {
                    // For bytes (255, 0, 0) the inverses are 0, 1 and 1, the key is 0, and the
                    // components come out as 0, 1 and 1.
                    first = (firstInverse - key) / (1.0 - key);
                    second = (secondInverse - key) / (1.0 - key);
                    third = (thirdInverse - key) / (1.0 - key);
                }
                // For that example the bytes written are 0, 255, 255, 0, while a black pixel gives
                // 0, 0, 0, 255.
                destBuffer[destOffset++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * first));
                destBuffer[destOffset++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * second));
                destBuffer[destOffset++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * third));
                destBuffer[destOffset++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * key));
            }
        }
    }
}
