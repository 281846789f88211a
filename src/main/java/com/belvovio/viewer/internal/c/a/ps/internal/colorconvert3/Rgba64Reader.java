/*
 * Repacks pixels of four 16-bit channels stored R, G, B, A into longs laid out as 16-bit A, R, G,
 * B, without changing any channel value. Words are read low-byte-first when rawPixelFormat is
 * 18761 and high-byte-first otherwise. No state carries between pixels or calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class Rgba64Reader extends PackedPixelWriter
{
    /**
     * Stride from the bit count, e.g. 64 bits gives 8 bytes.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba64Reader( int pixelFormat, int width, int height, Rectangle2 bounds, int rawPixelFormat )
    {
        super( pixelFormat, width, height, bounds.copy() );
        bytesPerPixel = pixelFormat / 8;
        // Only 18761 selects low-byte-first words.
        littleEndian = rawPixelFormat == 18761;
    }

    @Override
    protected void convertPixels( Object targetBuffer, int[] bufferCurrentPos, ByteSource input, int k, int reserved, int pixel )
    {
        long[] buffer = TypeHelper.cast( targetBuffer, long[].class );

        for ( int i = 0; i < pixel; i++ )
        {

            // Each word is built from two masked bytes, so it stays in 0..65535 and widens into
            // the long without sign extension.
            int b0;
            int b1;
            int b2;
            int b3;

            if ( littleEndian )
            {
                // Low byte at the even offset: bytes 0xCD, 0xAB give 0xABCD.
                b0 = ( ( input.getByte( k + 1 ) ) & 0xff ) << 8 | ( ( input.getByte( k ) ) & 0xff );
                b1 = ( ( input.getByte( k + 3 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 2 ) ) & 0xff );
                b2 = ( ( input.getByte( k + 5 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 4 ) ) & 0xff );
                b3 = ( ( input.getByte( k + 7 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 6 ) ) & 0xff );
            }
            else
            {
                // High byte at the even offset: bytes 0xAB, 0xCD give 0xABCD.
                b0 = ( ( input.getByte( k ) ) & 0xff ) << 8 | ( ( input.getByte( k + 1 ) ) & 0xff );
                b1 = ( ( input.getByte( k + 2 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 3 ) ) & 0xff );
                b2 = ( ( input.getByte( k + 4 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 5 ) ) & 0xff );
                b3 = ( ( input.getByte( k + 6 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 7 ) ) & 0xff );
            }

            // 16-bit RGBA channels to 16-bit ARGB
            buffer[bufferCurrentPos[0]++] = ( (long) b3 ) << 48 | ( (long) b0 ) << 32 | ( (long) b1 ) << 16 | ( b2 );
            // Steps by the stride, so bytes beyond the four words are skipped.
            k += bytesPerPixel;
        }
    }
}
