/*
 * Abstract visitor-based locker whose color mapping passes values through unchanged, plus a helper
 * that scales one 8-bit sample with ColorMath and returns it as two bytes, low byte first.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

public abstract class ByteExpandingRasterLocker extends VisitorRasterLocker {
    protected ByteExpandingRasterLocker(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    /**
     * Expands one 8-bit sample into two bytes, low byte first.
     */
    protected byte[] encodeSample(byte sample) {
        byte[] result = new byte[2];

        // Above 0xFF the second byte of the scaled value goes into result[1], otherwise result[1]
        // is zero; bits above the first 16 are dropped either way.
        int color = ColorMath.scale(sample);
        if (color > 0xFF) {
            result[0] = (byte) (color & 0xFF);
            result[1] = (byte) ((color >> 8) & 0xFF);
        } else {
            result[0] = (byte) (color & 0xFF);
            result[1] = (byte) 0;
        }

        return result;
    }

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
