/*
 * Undoes per-row horizontal differencing on 8-bit four-channel pixels and packs the reconstructed
 * values into ARGB ints. convertPixels adds each source byte to the previous pixel's value modulo
 * 256 and writes the result. writeSpan runs the same accumulation over its span but produces no
 * output. The four sums are kept in fields between calls, so spans of one row must arrive in
 * order, and beginRow zeroes them at the start of each row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class ArgbDeltaReader extends Argb32Reader
{
    /**
     * Running per-channel values, stored as bytes and read back unsigned; they carry the last
     * reconstructed pixel from one call to the next within a row.
     */
    private byte redSum;
    private byte greenSum;
    private byte blueSum;
    private byte alphaSum;

    public ArgbDeltaReader( int pixelFormat, int width, int height, Rectangle2 bounds )
    {
        super( pixelFormat, width, height, bounds.copy() );
    }

    @Override
    protected void convertPixels( Object targetBuffer, int[] bufferCurrentPos, ByteSource input, int k, int reserved, int pixel )
    {
        int[] buffer = TypeHelper.cast( targetBuffer, int[].class );
        // Unsigned copies of the stored sums, so the additions start from 0..255 rather than from
        // negative byte values.
        int num = (int) ( redSum & 0xFF );
        int num2 = (int) ( greenSum & 0xFF );
        int num3 = (int) ( blueSum & 0xFF );
        int num4 = (int) ( alphaSum & 0xFF );
        for ( int i = 0; i < pixel; i++ )
        {
            // Source bytes are in R, G, B, A order; the byte cast and mask wrap each sum modulo
            // 256, e.g. previous 250 plus delta 10 gives 4.
            num = (int) (byte) ( ( input.getByte( k ) & 0xff ) + num ) & 0xff;
            num2 = (int) (byte) ( ( input.getByte( k + 1 ) & 0xff ) + num2 ) & 0xff;
            num3 = (int) (byte) ( ( input.getByte( k + 2 ) & 0xff ) + num3 ) & 0xff;
            num4 = (int) (byte) ( ( input.getByte( k + 3 ) & 0xff ) + num4 ) & 0xff;
            // Alpha goes to the top byte, then red, green and blue, so A=0x80, R=1, G=2, B=3 packs
            // as 0x80010203.
            buffer[bufferCurrentPos[0]++] = num4 << 24 | ( num << 16 ) | ( num2 << 8 ) | num3;
            // bytesPerPixel is inherited, so any bytes past the fourth in a pixel are stepped over
            // unread.
            k += bytesPerPixel;
        }
        // Saved so the next span of the same row continues from this pixel.
        redSum = (byte) num;
        greenSum = (byte) num2;
        blueSum = (byte) num3;
        alphaSum = (byte) num4;
    }

    @Override
    protected void beginRow()
    {
        // With zero sums the first pixel of a row is taken as absolute values.
        redSum = 0;
        greenSum = 0;
        blueSum = 0;
        alphaSum = 0;
    }

    @Override
    protected void writeSpan( ByteSource dstBuffer, int dstOffset, int reserved, int numPixels )
    {
        int num = (int) ( redSum & 0xFF );
        int num2 = (int) ( greenSum & 0xFF );
        int num3 = (int) ( blueSum & 0xFF );
        int num4 = (int) ( alphaSum & 0xFF );
        for ( int i = 0; i < numPixels; i++ )
        {
            // Same wrap-around accumulation as convertPixels, reading dstBuffer and discarding the
            // pixels.
            num = (int) (byte) ( ( dstBuffer.getByte( dstOffset ) & 0xff ) + num ) & 0xff;
            num2 = (int) (byte) ( ( dstBuffer.getByte( dstOffset + 1 ) & 0xff ) + num2 ) & 0xff;
            num3 = (int) (byte) ( ( dstBuffer.getByte( dstOffset + 2 ) & 0xff ) + num3 ) & 0xff;
            num4 = (int) (byte) ( ( dstBuffer.getByte( dstOffset + 3 ) & 0xff ) + num4 ) & 0xff;
            dstOffset += bytesPerPixel;
        }
        redSum = (byte) num;
        greenSum = (byte) num2;
        blueSum = (byte) num3;
        alphaSum = (byte) num4;
    }
}
