/*
 * Decodes packed channel values, scaling each by a per-channel factor and adding it to a running
 * per-channel byte sum, and can write the result back into the bits it was read from. predictRow
 * runs unpackBits once per column with write-back enabled. predictSegment runs it without writing,
 * so the bit position and sums still move past that data. bitCount, bitBuffer, bitOffset and
 * channelAccumulators persist across calls until resetAccumulator clears them.
 */
package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

import java.util.Arrays;

public class ConvertingBitUnpacker extends PredictorBase {

    private final int[] channelBits;
    /**
     * One scale factor per channel, matched by index to channelBits.
     */
    private final double[] channelConversions;

    /**
     * Running sum per channel, stored as a byte so it wraps at 256; starts at zero.
     */
    private final byte[] channelAccumulators;

    private int bitCount;
    private int bitBuffer;
    private int bitOffset;

    public ConvertingBitUnpacker(int[] channelBits, double[] channelConversions,
                                 int bufferWidth, int bufferHeight, Rectangle2 sourceRectangle) {
        super(sumBits(channelBits), bufferWidth, bufferHeight, sourceRectangle.copy());

        // A length mismatch would leave some channel without a factor, so it is rejected before
        // any field is stored.
        if (channelBits.length != channelConversions.length) {
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
        }

        this.channelBits = channelBits;
        this.channelConversions = channelConversions;
        this.channelAccumulators = new byte[channelBits.length];
    }

    @Override
    protected void predictRow(int[] outputOffset, ByteBuffer2 sourceBuffer, int sourceOffset,
                              int sourceStride, int columnsCount) {
        int[] sourceOffsetByRef = new int[]{sourceOffset};

        for (int i = 0; i < columnsCount; i++) {
            unpackBits(sourceBuffer, sourceOffsetByRef, bitOffset, 1, true);
        }

        outputOffset[0] += columnsCount;
    }

    @Override
    protected void resetAccumulator() {
        // Zeroing the sums as well as the bit state makes the next value of each channel just its
        // rounded, scaled raw value.
        Arrays.fill(channelAccumulators, (byte) 0);

        bitCount = 0;
        bitBuffer = 0;
        bitOffset = 0;
    }

    /**
     * unpackBits still updates channelAccumulators and bitOffset when isEncode is false.
     */
    @Override
    protected void predictSegment(ByteBuffer2 sourceBuffer, int sourceOffsetInBytes,
                                  int sourceOffsetInBits, int widthInBits) {
        // Only advances the bit state; the buffer is not modified.
        unpackBits(sourceBuffer, new int[]{sourceOffsetInBytes}, sourceOffsetInBits,
                widthInBits, false);
    }

    private static int sumBits(int[] bits) {
        int sumBits = 0;

        for (int chBits : bits) {
            sumBits += (chBits & 0xFFFF);
        }
        return sumBits;
    }

    //Scaled data unpacker
    private void unpackBits(ByteBuffer2 sourceBuffer, int[] sourceOffset, int sourceOffsetInBits,
                            int widthInBits, boolean isEncode) {
        // inMask keeps the bits of the current byte from sourceOffsetInBits onward, counted from
        // the top; at offset 3 it is 0x1F.
        int inMask = (1 << (8 - sourceOffsetInBits)) - 1;
        int w = (int) ((long) widthInBits * getBitsPerPixel());

        while (w > 0) {
            for (int i = 0; i < channelBits.length; ) {
                int bits = channelBits[i] & 0xFFFF;
                int targetOffset = sourceOffset[0];
                int targetOffsetInBits = sourceOffsetInBits;

                while (bitCount < bits) {
                    // Bits are consumed from the most significant end of each byte: the byte's
                    // remaining low bits are appended, then any not yet needed are shifted back
                    // out.
                    bitBuffer <<= 8 - sourceOffsetInBits;
                    bitBuffer |= sourceBuffer.readByte(sourceOffset[0]) & 0xFF & inMask;

                    int bitsCopied = MathHelper.Min(8 - sourceOffsetInBits, w);

                    if (sourceOffsetInBits + bitsCopied < 8) {
                        // Example: at offset 0 with w = 4, the whole byte is appended and then
                        // shifted right by 4, leaving its top nibble; the offset becomes 4 and
                        // inMask 0x0F for the next read.
                        bitBuffer >>= 8 - sourceOffsetInBits - bitsCopied;
                    }

                    bitCount += bitsCopied;

                    w -= bitsCopied;
                    sourceOffsetInBits += bitsCopied;

                    if (sourceOffsetInBits == 8) {
                        sourceOffsetInBits = 0;
                        inMask = 0xFF;
                        sourceOffset[0]++;
                    } else {
                        inMask = (1 << (8 - sourceOffsetInBits)) - 1;
                    }
                }

                while (bitCount >= bits) {
                    // Takes the oldest pending bits in bitBuffer: with bitCount 6 and a 4-bit
                    // channel it extracts bits 5 to 2.
                    int targetVal = ((bitBuffer >> (bitCount - bits)) & ((1 << bits) - 1));
                    // Rounds the scaled value to the nearest integer, then adds the channel's previous
                    // sum. The byte cast wraps the result modulo 256.
                    byte newVal = (byte) (TypeHelper.roundToInt(channelConversions[i] * targetVal) +
                            (channelAccumulators[i] & 0xFF));

                    // Example: factor 17.0, raw value 10 and previous sum 100 give 170 + 100 =
                    // 270, stored as 14, which becomes this channel's base in the next column.
                    channelAccumulators[i] = newVal;

                    if (isEncode) {
                        // packBits stores only the low bits of newVal that fit the channel's
                        // width, at the position this channel was read from.
                        packBits(sourceBuffer, targetOffset, targetOffsetInBits, bits, newVal & 0xFF);
                    }

                    bitCount -= bits;

                    targetOffsetInBits += bits;
                    if (targetOffsetInBits > 8 - 1) {
                        int newOffsetInBytes = targetOffsetInBits / 8;
                        targetOffset += newOffsetInBytes;
                        targetOffsetInBits %= 8;
                    }

                    if (++i == channelBits.length) {
                        break;
                    }

                    bits = channelBits[i] & 0xFFFF;
                }
            }
        }
        // Stored for the next predictRow call; predictSegment takes its start offset from its own
        // argument instead.
        bitOffset = sourceOffsetInBits;
    }

    /**
     * Writes bitsLenght bits of inputValue from bitOffset upward within the byte, taking the
     * value's higher bits first and continuing at bit 0 of following bytes; other bits of each
     * byte are preserved.
     */
    private static void packBits(ByteBuffer2 sourceBuffer, int streamOffset, int bitOffset, int bitsLenght, int inputValue) {
        int bitsLeft = bitsLenght;

        for (; bitsLeft > 0; streamOffset++) {
            int currentBitReadCount = MathHelper.Min(bitsLeft, 8 - bitOffset);
            int lowerByteMask = ((1 << currentBitReadCount) - 1);

            int currentMask = (lowerByteMask << bitOffset);
            byte currentValue = (byte) (((byte) (inputValue >> (bitsLeft - currentBitReadCount)) & lowerByteMask) << bitOffset);

            sourceBuffer.writeByte(streamOffset, (byte) (sourceBuffer.readByte(streamOffset) & 0xFF & ((byte) (currentMask ^ 0xFF) & 0xFF)));
            sourceBuffer.writeByte(streamOffset, (byte) (sourceBuffer.readByte(streamOffset) & 0xFF | ((byte) ((currentValue) & 0xFF) & currentMask)));

            bitsLeft -= currentBitReadCount;
            bitOffset = 0;
        }
    }
}
