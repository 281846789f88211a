/*
 * Replaces every 16-bit sample in each pixel with 65535 minus its value, in place. Sample words
 * are read and written low-byte-first when rawPixelFormat is 18761 and high-byte-first otherwise.
 * Each pixel holds bytesPerPixel/2 samples, and no state carries between calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;

/**
 * Photometric inversion applied independently to each 16-bit sample (65535 - value);
 * handles big- and little-endian sources.
 */
public class Invert16Converter extends PredictiveRowConverter
{
    private final int bytesPerPixel;
    private final int samplesPerPixel;
    private final boolean littleEndian;

    public Invert16Converter( int bitsPerPixel, int outputWidth, int sourceHeight, Rectangle2 documentBounds,
                              int rawPixelFormat )
    {
        super( bitsPerPixel, outputWidth, sourceHeight, documentBounds.copy() );
        // e.g. 64 bits gives 8 bytes and so 4 samples.
        bytesPerPixel = bitsPerPixel / 8;
        littleEndian = rawPixelFormat == 18761;
        // Integer division: 24 bits gives 3 bytes and 1 sample, so the third byte is left
        // unchanged while the stride stays 3.
        samplesPerPixel = bytesPerPixel / 2;
    }

    @Override
    protected void applyPredictor( int[] loc, ByteSource rawPixels, int rawPosition, int reserved, int pixelCount )
    {
        int n = rawPosition;
        if ( littleEndian )
        {
            for ( int i = 0; i < pixelCount; i++ )
            {
                // Sample j occupies bytes 2j and 2j+1; low-first bytes 0x34, 0x12 read as 0x1234
                // and invert to 0xEDCB.
                for ( int j = 0; j < samplesPerPixel; j++ )
                {
                    // x = 65535 - sample
                    int x = ( 65535 - ( ( ( rawPixels.getByte( n + ( 2 * j ) + 1 ) & 0xff ) << 8 ) |
                                        ( rawPixels.getByte( n + ( 2 * j ) ) & 0xff ) & 0xffff & 0xffff ) ) & 0xffff;
                    // Written back in the same byte order it was read.
                    rawPixels.setByte( n + ( 2 * j ) + 1, (byte) ( ( x & 0xffff ) >> 8 ) );
                    rawPixels.setByte( n + ( 2 * j ), (byte) ( x & 0xffff & 0xff ) );
                }
                n += bytesPerPixel;
            }
        }
        else
        {
            for ( int i = 0; i < pixelCount; i++ )
            {
                for ( int j = 0; j < samplesPerPixel; j++ )
                {
                    // High-first bytes 0x12, 0x34 read as 0x1234 and invert to 0xEDCB.
                    int x = ( 65535 - ( ( ( rawPixels.getByte( n + ( 2 * j ) ) & 0xff ) << 8 ) |
                                        ( rawPixels.getByte( n + ( 2 * j ) + 1 ) & 0xff ) & 0xffff & 0xffff ) ) & 0xffff;
                    rawPixels.setByte( n + ( 2 * j ), (byte) ( ( x & 0xffff ) >> 8 ) );
                    rawPixels.setByte( n + ( 2 * j ) + 1, (byte) ( x & 0xffff & 0xff ) );
                }
                n += bytesPerPixel;
            }
        }
        // loc counts pixels handled, not bytes.
        loc[0] += pixelCount;
    }
}
