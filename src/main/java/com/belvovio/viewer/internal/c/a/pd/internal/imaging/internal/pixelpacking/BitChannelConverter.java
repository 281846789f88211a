/*
 * Unpacks bit-packed pixels into one byte per channel. Each channel is read with its bit width
 * from channelBits, multiplied by its factor from channelFunctions and stored as a byte. The read
 * position inside the current byte and any bits read but not yet used persist between calls, so
 * convert can be called pixel after pixel across byte boundaries. reset clears that state before a
 * new run. Subclasses can add a per-channel previous value through getPreviousValue and
 * setPreviousValue; here that value is always 0 and nothing is stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

public class BitChannelConverter implements ChannelConverter {
    /**
     * Bit width of each channel; only the low 16 bits of each entry are used.
     */
    private final int[] channelBits;
    private final double[] channelFunctions;
    /**
     * Sum of all channel widths, i.e. bits per pixel; widths {5, 6, 5} give 16.
     */
    private int totalBits = 0;
    /**
     * Number of bits in bitBuffer not yet turned into channel values.
     */
    private int bitsBuffered;
    /**
     * New bytes are appended at the low end, so the oldest unread bits are the highest ones.
     */
    private int bitBuffer;
    /**
     * Bit index inside the current byte where the next read starts, 0 being the most significant
     * bit.
     */
    private int bitOffset;

    public BitChannelConverter(int[] channelBits, double[] channelFunctions) {
        if (channelBits.length != channelFunctions.length) {
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
        }

        this.channelBits = channelBits;
        this.channelFunctions = channelFunctions;
        for (int i = 0; i < channelBits.length; i++) {
            totalBits += (channelBits[i] & 0xFFFF);
        }
    }

    @Override
    public final int[] getChannelBits() {
        return channelBits;
    }

    @Override
    public void reset() {
        this.bitsBuffered = 0;
        this.bitBuffer = 0;
        this.bitOffset = 0;
    }

    @Override
    public final byte[] convert(ByteCollection packedData, int[] offsetHolder) {
        byte[] unpackedData = new byte[channelBits.length];
        unpackBits(unpackedData, packedData, offsetHolder, bitOffset, 1);
        return unpackedData;
    }

    @Override
    public void updateBitOffset(ByteCollection packedData, int offset, int bitOffset, int numPixels) {
        this.bitOffset = (int) (((long) numPixels * totalBits + bitOffset) % 8);
    }

    protected int getPreviousValue(int channelIndex) {
        return 0;
    }

    protected void setPreviousValue(int channelIndex, byte value) {
    }

    /**
     * Reads the bit-packed channel values of the given number of pixels and scales each one
     * by its channel factor. The result is written to unpackedData when it is not null.
     */
    protected final void unpackBits(byte[] unpackedData, ByteCollection packedData, int[] offsetHolder, int bitOffset, int numPixels) {
        // Keeps only the bits of the current byte at or after bitOffset; bitOffset 3 gives 0x1F.
        int mask = (1 << (8 - bitOffset)) - 1;
        int totalBitsToRead = (int) ((long) numPixels * totalBits);
        while (totalBitsToRead > 0) {
            int i = 0;
            while (i < channelBits.length) {
                int bits = (channelBits[i] & 0xFFFF);
                // Fill the bit buffer until the current channel can be read
                while (bitsBuffered < bits) {
                    bitBuffer <<= 8 - bitOffset;
                    bitBuffer |= (packedData.getByte(offsetHolder[0]) & 0xff) & mask;
                    // The last read may need only part of a byte; limiting it to totalBitsToRead
                    // leaves the following pixel's bits in that byte for the next call.
                    int bitsAvailable = MathHelper.min(8 - bitOffset, totalBitsToRead);
                    if (bitOffset + bitsAvailable < 8) {
                        // Drops the low bits that belong to later reads, so only bitsAvailable new
                        // bits sit at the bottom of the buffer.
                        bitBuffer >>= (8 - bitOffset - bitsAvailable);
                    }
                    bitsBuffered += bitsAvailable;
                    totalBitsToRead -= bitsAvailable;
                    bitOffset += bitsAvailable;
                    // A fully used byte moves offsetHolder[0] on and makes the whole next byte
                    // readable; otherwise the next read resumes in the same byte.
                    if (bitOffset == 8) {
                        bitOffset = 0;
                        mask = 0xFF;
                        offsetHolder[0]++;
                    } else {
                        mask = (1 << (8 - bitOffset)) - 1;
                    }
                }

                // Takes as many channels as the buffered bits allow. With {5, 6, 5} and one byte
                // buffered, the 5-bit channel comes from the top bits (buffer >> 3), leaving 3
                // bits, so the 6-bit channel waits for the next byte.
                while (bitsBuffered >= bits) {
                    int rawValue = (bitBuffer >> (bitsBuffered - bits)) & ((1 << bits) - 1);
                    // The scaled value plus the previous value is narrowed to a byte, keeping only
                    // its low 8 bits.
                    byte value = (byte) (TypeHelper.toInt(channelFunctions[i] * rawValue + 0.5) + getPreviousValue(i));
                    setPreviousValue(i, value);
                    if (unpackedData != null) {
                        unpackedData[i] = value;
                    }

                    i++;
                    bitsBuffered -= bits;

                    if (i == channelBits.length) {
                        break;
                    }
                    bits = (channelBits[i] & 0xFFFF);
                }
            }
        }

        // Stored so the next convert or unpackBits call continues inside the same byte.
        this.bitOffset = bitOffset;
    }
}
