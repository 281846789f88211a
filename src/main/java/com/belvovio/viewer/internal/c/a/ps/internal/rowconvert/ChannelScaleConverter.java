/*
 * Reconstructs packed, possibly sub-byte channels. Each raw channel value is multiplied by its
 * factor, rounded, and added to a per-channel running sum kept modulo 256, and that sum is written
 * back over the channel bits. processPixels does the bit gathering and accumulation both for
 * applyPredictor, which writes results pixel by pixel, and for prefillPending, which only advances
 * the sums. channelSums, the pending bit buffer and the current bit offset persist across calls,
 * so calls for one row must arrive in order after resetState.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Arrays;

/**
 * Scales each packed channel of a pixel by its conversion factor, rounds it and adds it
 * to a running per-channel sum that replaces the channel value in place.
 */
public class ChannelScaleConverter extends PredictiveRowConverter
{
    /**
     * Bit width per channel; only the low 16 bits count, and their sum is the bits per pixel.
     */
    private final int[] channelWidths;
    /**
     * One factor per channel; the constructor rejects arrays of different length.
     */
    private final double[] conversionFactors;
    /**
     * Running sums read as unsigned bytes, so they wrap modulo 256.
     */
    private final byte[] channelSums;

    /**
     * Number of bits in bitBuffer not yet consumed by a channel.
     */
    private int pendingBits;
    private int bitBuffer;
    private int currentBitOffset;

    public ChannelScaleConverter( int[] channelBits, double[] channelConversionFunction, int width, int height,
                                  Rectangle2 documentBounds )
    {
        super( sumWidths( channelBits ), width, height, documentBounds.copy() );
        if ( channelBits.length != channelConversionFunction.length )
            throw new ArgumentException( "The channelBits and channelConversionFunction lengths are different." );
        channelWidths = channelBits;
        conversionFactors = channelConversionFunction;
        channelSums = new byte[channelBits.length];
    }

    @Override
    protected void applyPredictor( int[] loc, ByteSource rawPixels, int rawPosition, int reserved, int pixelCount )
    {
        for ( int i = 0; i < pixelCount; i++ )
        {
            int[] n = { rawPosition };
            // write=true stores each reconstructed value over the source bits.
            processPixels( rawPixels, n, currentBitOffset, 1, true );
            rawPosition = n[0];
        }
        loc[0] += pixelCount;
    }

    @Override
    protected void resetState()
    {
        // With zero sums the next channel values are just the rounded factor times the raw value.
        Arrays.fill( channelSums, (byte) 0 );
        pendingBits = 0;
        bitBuffer = 0;
        currentBitOffset = 0;
    }

    // Rebuilds running channel sums only (no writes); resumes mid-pixel from a partial byte.
    @Override
    protected void prefillPending( ByteSource rawPixels, int rawPosition, int srcBitOffset, int pixelCount )
    {
        // The advanced byte offset is discarded, but the bit offset is kept in currentBitOffset.
        processPixels( rawPixels, new int[] { rawPosition }, srcBitOffset, pixelCount, false );
    }

    private static int sumWidths( int[] array )
    {
        int sum = 0;
        for ( int i = 0; i < array.length; i++ )
            sum += array[i] & 0xffff;
        return sum;
    }

    private void processPixels( ByteSource pixels, int[] offsetRef, int bitOffset, int pixelCount, boolean write )
    {
        // Mask for the bits of the current byte not yet consumed: bitOffset 3 gives 0x1F.
        int n = ( 1 << ( 8 - bitOffset ) ) - 1;
        // Multiplied as long before narrowing to int.
        int totalBits = (int) ( (long) pixelCount * getBitsPerPixel() );

        while ( totalBits > 0 )
        {
            int i = 0;
            while ( i < channelWidths.length )
            {
                int channelBits = channelWidths[i] & 0xffff;
                int num4 = offsetRef[0];
                int num9 = bitOffset;

                while ( pendingBits < channelBits )
                {
                    // Makes room for every unconsumed bit of this byte.
                    bitBuffer <<= 8 - bitOffset;
                    bitBuffer |= ( pixels.getByte( offsetRef[0] ) & 0xff & n );
                    int num5 = MathUtils.min( 8 - bitOffset, totalBits );
                    // If the pixel's bits end inside this byte, the unread low bits are dropped:
                    // offset 0 with 4 bits left shifts right by 4.
                    if ( bitOffset + num5 < 8 )
                        bitBuffer >>= 8 - bitOffset - num5;
                    pendingBits += num5;
                    totalBits -= num5;
                    bitOffset += num5;
                    // Once a byte is used up, the next byte is read whole with mask 255.
                    if ( bitOffset == 8 )
                    {
                        bitOffset = 0;
                        n = 255;
                        offsetRef[0]++;
                    }
                    else
                    {
                        // Otherwise the mask narrows to the bits that remain.
                        n = ( 1 << ( 8 - bitOffset ) ) - 1;
                    }
                }

                while ( pendingBits >= channelBits )
                {
                    // Takes the oldest channelBits bits from the top of the buffer: with 8 pending
                    // and a 4-bit channel, bits 4..7.
                    int num6 = ( bitBuffer >> ( pendingBits - channelBits ) ) & ( 1 << channelBits ) - 1;
                    // e.g. factor 2.0, raw 3 and sum 250 give 6 + 250 = 256, which the byte cast
                    // wraps to 0.
                    byte num7 = (byte) ( TypeHelper.toInt( conversionFactors[i] * num6 + 0.5 ) +
                                         ( channelSums[i] & 0xff ) );
                    channelSums[i] = num7;
                    // Only applyPredictor writes; prefillPending just updates the sums.
                    if ( write )
                        writeBits( pixels, num4, num9, channelBits, num7 & 0xff );

                    i++;
                    pendingBits -= channelBits;
                    // Advances the write position, e.g. bit 6 plus 4 bits is bit 10, which becomes
                    // the next byte at bit 2.
                    num9 += channelBits;
                    if ( num9 > 7 )
                    {
                        num4 += num9 / 8;
                        num9 %= 8;
                    }

                    // Stops after the last channel so channelWidths is not read past its end.
                    if ( i == channelWidths.length )
                        break;
                    channelBits = channelWidths[i] & 0xffff;
                }
            }
        }

        // Saved so the next pixel starts mid-byte where this one ended.
        currentBitOffset = bitOffset;
    }

    private void writeBits( ByteSource pixels, int byteOffset, int bitOffset, int bitsPerChannel, int val )
    {
        int i = bitsPerChannel;
        while ( i > 0 )
        {
            // Mask covering the n bits being written in this byte, starting at bitOffset.
            int n = MathUtils.min( i, 8 - bitOffset );
            int num = ( ( 1 << n ) - 1 ) << bitOffset;
            // Takes the highest n of the i bits still to write, so the value is laid out high bits
            // first.
            byte b = (byte) ( (byte) ( val >> ( i - n ) & ( 1 << n ) - 1 ) & 0xff );
            b = (byte) ( b << bitOffset );
            // Clears the masked bits, then the next call ORs the new bits in, leaving the byte's
            // other bits untouched.
            pixels.setByte( byteOffset, (byte) ( pixels.getByte( byteOffset ) & 0xff &
                                                 (byte) (byte) ( num ^ 0xff ) & 0xff ) );
            pixels.setByte( byteOffset, (byte) ( pixels.getByte( byteOffset ) & 0xff |
                                                 (byte) ( b & 0xff & num ) & 0xff ) );
            i -= n;
            bitOffset = 0;
            byteOffset++;
        }
    }
}
