/*
 * Inverts each channel of packed pixels in place, where channels may be narrower than a byte and
 * may straddle byte boundaries. applyPredictor walks the span one pixel at a time through
 * invertPixels. That method gathers each channel's bits into bitBuffer, then has writeBits store
 * the inverted value back at the bit position where the channel began. The bit offset in the
 * current byte and any gathered but unwritten bits stay in fields between calls, and resetState
 * clears them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;

/**
 * Inverts packed (possibly sub-byte) channels: each channel value becomes its maximum
 * minus the value. Works in place across bit boundaries.
 */
public class ChannelBitsConverter extends PredictiveRowConverter
{
    /**
     * Bit width of each channel; only the low 16 bits count, and their sum is the bits per pixel
     * passed to the superclass.
     */
    private final int[] channelWidths;
    /**
     * Number of bits gathered into bitBuffer that have not yet been written back.
     */
    private int pendingBits;
    private int bitBuffer;
    /**
     * Bit position, 0..7, inside the current byte where the next pixel's bits start.
     */
    private int currentBitOffset;

    public ChannelBitsConverter( int[] channelBits, int outputWidth, int sourceHeight, Rectangle2 documentBounds )
    {
        super( sumWidths( channelBits ), outputWidth, sourceHeight, documentBounds.copy() );
        channelWidths = channelBits;
    }

    @Override
    protected void applyPredictor( int[] loc, ByteSource rawPixels, int rawPosition, int reserved, int pixelCount )
    {
        for ( int i = 0; i < pixelCount; i++ )
        {
            // The one-element array carries back the byte offset after this pixel.
            int[] n = { rawPosition };
            invertPixels( rawPixels, n, currentBitOffset, 1 );
            rawPosition = n[0];
        }
        // loc counts pixels handled, not bytes.
        loc[0] += pixelCount;
    }

    @Override
    protected void resetState()
    {
        pendingBits = 0;
        bitBuffer = 0;
        currentBitOffset = 0;
    }

    private static int sumWidths( int[] array )
    {
        int sum = 0;
        // e.g. widths {5, 6, 5} sum to 16 bits per pixel.
        for ( int i = 0; i < array.length; i++ )
            sum += array[i] & 0xffff;
        return sum;
    }

    private void invertPixels( ByteSource pixels, int[] offsetRef, int bitOffset, int pixelCount )
    {
        // Multiplied as long before narrowing to int.
        int totalBits = (int) ( (long) pixelCount * getBitsPerPixel() );
        while ( totalBits > 0 )
        {
            int i = 0;
            while ( i < channelWidths.length )
            {
                int channelBits = channelWidths[i] & 0xffff;
                // Start of this channel, remembered so the inverted value overwrites the same
                // bits.
                int num11 = offsetRef[0];
                int num17 = bitOffset;

                while ( pendingBits < channelBits )
                {
                    // Takes no more bits than remain in this byte: a 5-bit channel at bitOffset 6
                    // takes 2 bits now and 3 from the next byte.
                    int num5 = MathUtils.min( channelBits - pendingBits, 8 - bitOffset );
                    int num9 = 0;
                    for ( int j = 0; j < num5; j++ )
                        num9 = num9 << 1 | 1;
                    // e.g. 2 bits at offset 6 give mask 0xC0.
                    int mask = num9 << bitOffset;
                    bitBuffer <<= num5;
                    // Earlier bits are shifted up, so the first bits read become the high bits of
                    // the channel value.
                    bitBuffer |= ( pixels.getByte( offsetRef[0] ) & 0xff & mask ) >> bitOffset;
                    int num6 = num5;
                    pendingBits += num6;
                    totalBits -= num6;
                    bitOffset += num6;
                    // The byte is used up, so reading moves to bit 0 of the next byte.
                    if ( bitOffset == 8 )
                    {
                        bitOffset = 0;
                        offsetRef[0]++;
                    }
                }

                while ( pendingBits >= channelBits )
                {
                    // Maximum for the width minus the gathered bits; writeBits keeps only the low
                    // channelBits bits, so a 4-bit value 3 is written as 12.
                    writeBits( pixels, num11, num17, channelBits, ( 1 << channelBits ) - 1 - bitBuffer );
                    i++;
                    pendingBits -= channelBits;
                    // Advances the write position, e.g. bit 6 plus 5 bits is bit 11, which becomes
                    // the next byte at bit 3.
                    num17 += channelBits;
                    if ( num17 > 7 )
                    {
                        num11 += num17 / 8;
                        num17 %= 8;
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
            int n = MathUtils.min( i, 8 - bitOffset );
            // Mask covering the n bits being written in this byte, starting at bitOffset.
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
            // Every byte after the first is written from bit 0.
            bitOffset = 0;
            byteOffset++;
        }
    }
}
