/*
 * Adds a helper that encodes one byte value as a two-byte little-endian sample through
 * ColorCodec.to16Bit, and keeps ARGB values unchanged as they pass from unpackConverted to
 * writeSample.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ColorCodec;

public abstract class AbstractCodedUnlocker extends AbstractScanUnlocker {
    protected AbstractCodedUnlocker(BitmapImage2 bitmap, BitmapLayout layout) {
        super(bitmap, layout);
    }

    /**
     * Low byte first. Results of 255 or less, and negative results, leave the second byte zero.
     */
    protected byte[] encodeSample(byte value) {
        byte[] sample = new byte[2];
        int bits = ColorCodec.to16Bit(value);
        if (bits > 255) {
            sample[0] = (byte) (bits & 255);
            sample[1] = (byte) ((bits >> 8) & 255);
        } else {
            sample[0] = (byte) (bits & 255);
            sample[1] = 0;
        }
        return sample;
    }

    @Override
    protected int mapSample(int value) {
        return value;
    }
}
