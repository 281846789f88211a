/*
 * Inverts every byte of each pixel in place, so each 8-bit sample becomes 255 minus its value; no
 * state carries between calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;

/**
 * Byte-wise photometric inversion: each channel byte becomes 255 - value.
 */
public class InvertConverter extends PredictiveRowConverter
{
    private final int bytesPerPixel;

    public InvertConverter( int bitsPerPixel, int outputWidth, int sourceHeight, Rectangle2 documentBounds )
    {
        super( bitsPerPixel, outputWidth, sourceHeight, documentBounds.copy() );
        // e.g. 24 bits gives 3 bytes; any bits beyond a whole byte are dropped by the division.
        bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void applyPredictor( int[] loc, ByteSource rawPixels, int rawPosition, int reserved, int pixelCount )
    {
        int n = rawPosition;
        for ( int i = 0; i < pixelCount; i++ )
        {
            for ( int j = 0; j < bytesPerPixel; j++ )
                rawPixels.setByte( n + j, (byte) ( 255 - ( rawPixels.getByte( n + j ) & 0xff ) ) );
            n += bytesPerPixel;
        }
        // loc counts pixels handled, not bytes.
        loc[0] += pixelCount;
    }
}
