/*
 * Provides the 16-bit writers with a shared helper that turns one 8-bit sample into a two-byte
 * pair, low byte first, through ColorCodec.encode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

public abstract class Sample16Writer extends PixelWriterBase {
    protected Sample16Writer(BitmapImage2 sourceImage, BitmapLayout layout) {
        super(sourceImage, layout);
    }

    protected byte[] sampleToBytes(byte sampleValue) {
        byte[] sample = new byte[2];
        int encoded = ColorCodec.encode(sampleValue);
        // Both branches store the low byte first. At 255 or below the high byte is forced to 0, so
        // a negative encoded value also gets a 0 high byte. A new two-byte array is returned on
        // every call.
        if (encoded > 255) {
            sample[0] = (byte) (encoded & 0xFF);
            sample[1] = (byte) ((encoded >> 8) & 0xFF);
        } else {
            sample[0] = (byte) (encoded & 0xFF);
            sample[1] = (byte) 0;
        }

        return sample;
    }
}
