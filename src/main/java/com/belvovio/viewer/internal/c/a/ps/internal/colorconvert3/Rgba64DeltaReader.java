/*
 * Undoes horizontal differencing on pixels of four 16-bit channels stored R, G, B, A and packs the
 * results as 16-bit A, R, G, B into longs. Each channel word is read in the byte order chosen at
 * construction, added to the previous pixel's value modulo 65536, and stored. The running sums
 * live in fields, so consecutive spans of one row continue where the last one stopped. beginRow
 * zeroes them for a new row, and writeSpan advances them over a span without producing output.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class Rgba64DeltaReader extends PackedPixelWriter
{
    /**
     * Stride between pixels from the bit count, e.g. 64 bits gives 8 bytes; a larger count leaves
     * the trailing bytes of each pixel unread.
     */
    private final int bytesPerPixel;
    /**
     * True only when rawPixelFormat is 18761; then the low byte of each word comes first.
     */
    private final boolean littleEndian;
    /**
     * Last reconstructed 16-bit channel values, each kept in 0..65535 by the masks below.
     */
    private int redSum;
    private int greenSum;
    private int blueSum;
    private int alphaSum;

    public Rgba64DeltaReader( int pixelFormat, int width, int height, Rectangle2 bounds, int rawPixelFormat )
    {
        super( pixelFormat, width, height, bounds.copy() );
        bytesPerPixel = pixelFormat / 8;
        littleEndian = rawPixelFormat == 18761;
    }

    @Override
    protected void convertPixels( Object targetBuffer, int[] bufferCurrentPos, ByteSource input, int k, int reserved,
                                  int numSrcPixels )
    {
        long[] buffer = TypeHelper.cast( targetBuffer, long[].class );

        int deltaR = redSum;
        int deltaG = greenSum;
        int deltaB = blueSum;
        int deltaA = alphaSum;

        for ( int i = 0; i < numSrcPixels; i++ )
        {
            int b0;
            int b1;
            int b2;
            int b3;

            if ( littleEndian )
            {
                // Low byte first: bytes 0x34, 0x12 give the word 0x1234.
                b0 = ( ( input.getByte( k + 1 ) ) & 0xff ) << 8 | ( ( input.getByte( k ) ) & 0xff );
                b1 = ( ( input.getByte( k + 3 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 2 ) ) & 0xff );
                b2 = ( ( input.getByte( k + 5 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 4 ) ) & 0xff );
                b3 = ( ( input.getByte( k + 7 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 6 ) ) & 0xff );
            }
            else
            {
                // High byte first: bytes 0x12, 0x34 give the word 0x1234.
                b0 = ( ( input.getByte( k ) ) & 0xff ) << 8 | ( ( input.getByte( k + 1 ) ) & 0xff );
                b1 = ( ( input.getByte( k + 2 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 3 ) ) & 0xff );
                b2 = ( ( input.getByte( k + 4 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 5 ) ) & 0xff );
                b3 = ( ( input.getByte( k + 6 ) ) & 0xff ) << 8 | ( ( input.getByte( k + 7 ) ) & 0xff );
            }

            // Each mask wraps the sum to 16 bits, e.g. 0xFFF0 + 0x0020 = 0x10010 becomes 0x0010.
            deltaR += b0;
            deltaR &= 0xffff;
            deltaG += b1;
            deltaG &= 0xffff;
            deltaB += b2;
            deltaB &= 0xffff;
            deltaA += b3;
            deltaA &= 0xffff;

            // 16-bit RGBA channels to 16-bit ARGB
            buffer[bufferCurrentPos[0]++] = ( (long) deltaA ) << 48 | ( (long) deltaR ) << 32 | ( (long) deltaG ) << 16
                                            | ( deltaB );
            // Blue is at most 0xFFFF, so it widens into the long above without setting high bits.
            k += bytesPerPixel;
        }

        // Stored so a later span of the same row resumes from this pixel.
        redSum = deltaR;
        greenSum = deltaG;
        blueSum = deltaB;
        alphaSum = deltaA;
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
        // Same decoding as convertPixels over dstBuffer, but only the sums are kept.
        int deltaR = redSum;
        int deltaG = greenSum;
        int deltaB = blueSum;
        int deltaA = alphaSum;

        for ( int i = 0; i < numPixels; i++ )
        {
            int b0;
            int b1;
            int b2;
            int b3;

            if ( littleEndian )
            {
                b0 = ( ( dstBuffer.getByte( dstOffset + 1 ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset ) ) & 0xff );
                b1 = ( ( dstBuffer.getByte( dstOffset + 3 ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset + 2 ) ) & 0xff );
                b2 = ( ( dstBuffer.getByte( dstOffset + 5 ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset + 4 ) ) & 0xff );
                b3 = ( ( dstBuffer.getByte( dstOffset + 7 ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset + 6 ) ) & 0xff );
            }
            else
            {
                b0 = ( ( dstBuffer.getByte( dstOffset ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset + 1 ) ) & 0xff );
                b1 = ( ( dstBuffer.getByte( dstOffset + 2 ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset + 3 ) ) & 0xff );
                b2 = ( ( dstBuffer.getByte( dstOffset + 4 ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset + 5 ) ) & 0xff );
                b3 = ( ( dstBuffer.getByte( dstOffset + 6 ) ) & 0xff ) << 8 | ( ( dstBuffer.getByte( dstOffset + 7 ) ) & 0xff );
            }

            deltaR += b0;
            deltaR &= 0xffff;
            deltaG += b1;
            deltaG &= 0xffff;
            deltaB += b2;
            deltaB &= 0xffff;
            deltaA += b3;
            deltaA &= 0xffff;

            // Advances by the full stride, matching convertPixels.
            dstOffset += bytesPerPixel;
        }

        // Saved so convertPixels continues from the pixel after this span.
        redSum = deltaR;
        greenSum = deltaG;
        blueSum = deltaB;
        alphaSum = deltaA;
    }
}
