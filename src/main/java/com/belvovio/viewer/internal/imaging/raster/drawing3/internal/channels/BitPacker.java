/*
 * Reads bit-packed pixels channel by channel from a byte buffer. Each sample is multiplied by its
 * channel's conversion factor, rounded, and added to the value getSample reports. The bit buffer,
 * its bit count and the bit offset inside the current source byte persist between calls, so
 * successive pack calls continue where the last one stopped until reset clears them. Here
 * getSample returns 0 and setSample ignores its value, so each sample stands alone.
 */
package com.belvovio.viewer.internal.imaging.raster.drawing3.internal.channels;

import com.belvovio.viewer.internal.imaging.raster.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class BitPacker implements PixelDecoder {
    private final int[] channelBits;
    private final double[] conversionFunctions;
    private int bitCount;
    private int bitBuffer;
    private int bitOffset;
    /**
     * Bits per pixel: the sum of the low 16 bits of every channel width.
     */
    private int totalBits = 0;

    public BitPacker(int[] channelBits, double[] conversionFunctions) {
        if (channelBits.length != conversionFunctions.length)
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");

        this.channelBits = channelBits;
        this.conversionFunctions = conversionFunctions;
        for (int mm = 0; mm < channelBits.length; mm++)
            totalBits += channelBits[mm] & 0xffff;
    }

    @Override
    public final int[] getChannelBits() {
        return channelBits;
    }

    @Override
    public void reset() {
        bitCount = 0;
        bitBuffer = 0;
        bitOffset = 0;
    }

    @Override
    public final byte[] pack(ByteBuffer2 sourceData, int[] sourceOffset) {
        byte[] result = new byte[channelBits.length];
        // Decodes one pixel starting at the stored bit offset; sourceOffset is advanced past every
        // byte fully consumed.
        packInto(result, sourceData, sourceOffset, bitOffset, 1);
        return result;
    }

    @Override
    public void seek(ByteBuffer2 sourceData, int sourceOffset, int x, int y) {
        // Bit offset inside a byte for the given position; for example, totalBits 12, y 1 and x 3
        // give 15 % 8 = 7.
        bitOffset = (int)(((long)y * totalBits + x) % 8);
    }

    protected int getSample(int index) {
        return 0;
    }

    protected void setSample(int index, byte value) {
    }

    /**
     * Reads the packed channel samples of the given number of pixels, starting at the given bit offset
     * of the current source byte, and converts each sample with its channel conversion factor.
     */
    protected final void packInto(byte[] samples, ByteBuffer2 sourceData, int[] sourceOffset, int bitOffsetLeft, int pixelCount) {
        // Masks off the bits of the current byte that lie before the offset.
        int validBitMask = (1 << (8 - bitOffsetLeft)) - 1;
        int bitsLeft = (int)((long)pixelCount * totalBits);
        while (bitsLeft > 0) {
            for (int mm = 0; mm < channelBits.length; mm++) {
                int neededBits = channelBits[mm] & 0xffff;
                while (bitCount < neededBits) {
                    // For example, at offset 2 with 3 bits left, the mask keeps 6 bits and they
                    // are appended; a right shift by 3 then drops the unread low bits, so exactly
                    // 3 bits are added.
                    bitBuffer <<= 8 - bitOffsetLeft;
                    bitBuffer |= sourceData.getElement(sourceOffset[0]) & 0xff & validBitMask;
                    int bitsRead = MathHelper.Min(8 - bitOffsetLeft, bitsLeft);
                    if (bitOffsetLeft + bitsRead < 8)
                        bitBuffer >>= 8 - bitOffsetLeft - bitsRead;
                    bitCount += bitsRead;
                    bitsLeft -= bitsRead;
                    bitOffsetLeft += bitsRead;
                    if (bitOffsetLeft == 8) {
                        bitOffsetLeft = 0;
                        validBitMask = 0xFF;
                        sourceOffset[0]++;
                    } else {
                        validBitMask = (1 << (8 - bitOffsetLeft)) - 1;
                    }
                }

                // One byte can hold several channels, so samples are taken from the most
                // significant buffered bits for as long as the buffer has enough of them.
                while (bitCount >= neededBits) {
                    int sample = bitBuffer >> (bitCount - neededBits) & (1 << neededBits) - 1;
                    // The sample is scaled, rounded to the nearest integer, and the result is added
                    // to the channel's stored value; the byte cast wraps the sum modulo 256.
                    byte newValue = (byte)(TypeHelper.roundToInt(conversionFunctions[mm] * sample) + getSample(mm));
                    setSample(mm, newValue);
                    if (samples != null)
                        samples[mm] = newValue;

                    mm++;
                    bitCount -= neededBits;
                    if (mm == channelBits.length)
                        break;

                    neededBits = channelBits[mm] & 0xffff;
                }
                // Undoes the last advance so the for loop's increment lands on the next channel
                // still to fill, or ends the loop after the last channel.
                mm--;
            }

        }

        // Keeps the offset so the next call resumes mid-byte.
        bitOffset = bitOffsetLeft;
    }
}
