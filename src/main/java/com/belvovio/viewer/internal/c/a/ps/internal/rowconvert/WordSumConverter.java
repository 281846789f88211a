/*
 * Undoes horizontal differencing on one 16-bit sample per pixel by adding each word to a running
 * sum modulo 65536 and writing the sum back in place. The sum lives in runningSum between calls
 * and is zeroed by resetState. prefillPending advances it over a span without writing. Words are
 * low-byte-first only when rawPixelFormat is 18761.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;

/**
 * Predictive differencing unit: undoes horizontal differencing on 2-byte samples
 * by accumulating a running 16-bit (modulo 65536) sum.
 */
public class WordSumConverter extends PredictiveRowConverter
{
    private final boolean littleEndian;
    /**
     * Last reconstructed word, carried across calls so later spans of a row continue from it.
     */
    private int runningSum;

    public WordSumConverter( int bitsPerPixel, int width, int height, Rectangle2 documentBounds, int rawPixelFormat )
    {
        super( bitsPerPixel, width, height, documentBounds.copy() );
        littleEndian = rawPixelFormat == 18761;
    }

    @Override
    protected void applyPredictor( int[] loc, ByteSource rawPixels, int rawPosition, int reserved, int pixelCount )
    {
        int s = runningSum;
        int n = rawPosition;
        if ( littleEndian )
        {
            for ( int i = 0; i < pixelCount; i++ )
            {
                // Wraps at 16 bits, e.g. sum 0xFFFF plus word 0x0002 gives 0x0001.
                s = ( ( s & 0xffff ) + ( ( rawPixels.getByte( n ) & 0xff ) | ( ( rawPixels.getByte( n + 1 ) & 0xff ) << 8 ) ) ) & 0xffff;
                rawPixels.setByte( n, (byte) ( s & 0xffff & 0xff ) );
                rawPixels.setByte( n + 1, (byte) ( ( s & 0xffff ) >> 8 ) );
                // Steps 2 bytes whatever bitsPerPixel is, so each pixel is treated as a single
                // word.
                n += 2;
            }
        }
        else
        {
            for ( int i = 0; i < pixelCount; i++ )
            {
                // High-byte-first: the byte at n is the high half.
                s = ( ( s & 0xffff ) + ( ( rawPixels.getByte( n + 1 ) & 0xff ) | ( ( rawPixels.getByte( n ) & 0xff ) << 8 ) ) ) & 0xffff;
                rawPixels.setByte( n + 1, (byte) ( s & 0xffff & 0xff ) );
                rawPixels.setByte( n, (byte) ( ( s & 0xffff ) >> 8 ) );
                n += 2;
            }
        }
        loc[0] += pixelCount;
        // Saved for the next call on the same row.
        runningSum = s;
    }

    @Override
    protected void resetState()
    {
        runningSum = 0;
    }

    @Override
    protected void prefillPending( ByteSource rawPixels, int rawPosition, int srcBitOffset, int pixelCount )
    {
        int s = runningSum;
        int n = rawPosition;
        for ( int i = 0; i < pixelCount; i++ )
        {
            // Uses the same byte order as applyPredictor, so the sums match what writing would
            // have produced.
            int low = rawPixels.getByte( littleEndian ? n : n + 1 ) & 0xff;
            int high = rawPixels.getByte( littleEndian ? n + 1 : n ) & 0xff;
            s = ( ( s & 0xffff ) + ( low | ( high << 8 ) ) ) & 0xffff;
            n += 2;
        }
        // Only the sum changes; the source bytes are left as they were.
        runningSum = s;
    }
}
