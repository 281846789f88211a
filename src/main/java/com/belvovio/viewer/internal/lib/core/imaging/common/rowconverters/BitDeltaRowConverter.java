/*
 * Inverts, in place, pixels whose channels are packed with arbitrary bit widths. Bits are gathered
 * into bitBuffer from each byte, starting at the bit position held in bitOffset. Each time enough
 * bits are buffered for a channel, that channel's bits are rewritten at their original position as
 * the one's complement. bitCount, bitBuffer and bitOffset carry over from one predictRow call to
 * the next, and resetAccumulator clears them.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.rowconverters;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class BitDeltaRowConverter extends PixelRowConverter {
    /**
     * Bit width of each channel, read as unsigned 16-bit; their sum is passed as the first
     * base-class argument.
     */
    private final int[] channelBits;
    private int bitCount;
    private int bitBuffer;
    private int bitOffset;

    public BitDeltaRowConverter(int[] channelBits, int samplesPerPixel, int bitsPerPixel, Rectangle2 scanlineArea) {
        super(sum(channelBits), samplesPerPixel, bitsPerPixel, scanlineArea.copy());
        this.channelBits = channelBits;
    }

    @Override
    protected void predictRow(int[] scanlineIndex, ByteBuffer2 buffer, int inputIndex, int channelBitsSum, int scanlinesToEncode) {
        // One unpackBits call per pixel, each starting at the bit offset the previous call left
        // behind.
        for (int n = 0; n < scanlinesToEncode; n++) {
            int[] temp = new int[]{inputIndex};
            this.unpackBits(buffer, temp, this.bitOffset, 1);
            inputIndex = temp[0];
        }

        scanlineIndex[0] += scanlinesToEncode;
    }

    @Override
    protected void resetAccumulator() {
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.bitOffset = 0;
    }

    private static int sum(int[] array) {
        int result = 0;

        for (int n = 0; n < array.length; n++) {
            result += array[n] & '\uffff';
        }

        return result;
    }

    private void unpackBits(ByteBuffer2 buffer, int[] inputIndex, int channelBitsSum, int scanlinesToEncode) {
        // Bits still to read for the requested pixel count.
        int sizeLeft = (int) ((long) scanlinesToEncode * (long) getBitsPerPixel());

        int i;
        while (sizeLeft > 0) {
            for (i = 0; i < this.channelBits.length; ++i) {
                int channelBitSize = this.channelBits[i] & '\uffff';
                // Channel output goes back to the byte and bit where reading currently stands, so
                // the data is rewritten in place.
                int outputIndex = inputIndex[0];
                int outputBitPos = channelBitsSum;

                while (true) {
                    if (this.bitCount >= channelBitSize) {
                        for (; this.bitCount >= channelBitSize; channelBitSize = this.channelBits[i] & '\uffff') {
                            // Writes the one's complement of the buffered channel: the low
                            // channelBitSize bits of (2^n - 1) - bitBuffer are the inverted low
                            // bits, so the 3 bits 101 become 7 - 5 = 2, that is 010.
                            this.writeMaskedBits(buffer, outputIndex, outputBitPos, channelBitSize, (1 << channelBitSize) - 1 - this.bitBuffer);
                            ++i;
                            this.bitCount -= channelBitSize;
                            outputBitPos += channelBitSize;
                            if (outputBitPos > 7) {
                                outputIndex += outputBitPos / 8;
                                outputBitPos %= 8;
                            }

                            // Stop here, before the loop update reads channelBits at an index past
                            // the end.
                            if (i == this.channelBits.length) {
                                break;
                            }
                        }

                        // Step back one so the enclosing for loop's ++i lands on the next channel
                        // not yet written.
                        --i;
                        break;
                    }

                    // Take only what the channel still lacks, and no more than what is left of the
                    // current byte.
                    int bitsRequested = MathOps.min(channelBitSize - this.bitCount, 8 - channelBitsSum);
                    int bitsUnpacked = 0;

                    // Builds bitsRequested one-bits; 2 requested gives 0b11.
                    for (int k = 0; k < bitsRequested; ++k) {
                        bitsUnpacked = bitsUnpacked << 1 | 1;
                    }

                    // Bits are taken upward from the bit offset: a 5-bit channel at offset 6 first
                    // reads mask 0xC0 and shifts those 2 bits down, then continues in the next
                    // byte at offset 0.
                    int readMask = bitsUnpacked << channelBitsSum;
                    this.bitBuffer <<= bitsRequested;
                    int currentByte = buffer.get(inputIndex[0]) & 255;
                    this.bitBuffer |= (currentByte & readMask) >> channelBitsSum;
                    // The count advances by the number of bits just read.
                    bitsUnpacked = bitsRequested;
                    this.bitCount += bitsUnpacked;
                    sizeLeft -= bitsUnpacked;
                    channelBitsSum += bitsUnpacked;
                    // A whole byte has been consumed, so move to the next byte.
                    if (channelBitsSum == 8) {
                        channelBitsSum = 0;
                        inputIndex[0]++;
                    }
                }
            }
        }

        // Saved so the next pixel resumes mid-byte.
        this.bitOffset = channelBitsSum;
    }

    private void writeMaskedBits(ByteBuffer2 buffer, int outputIndex, int outputBitPos, int channelBitSize, int value) {
        int lengthToOperate;
        for (int workingLeft = channelBitSize; workingLeft > 0; outputBitPos = 0) {
            lengthToOperate = MathOps.min(workingLeft, 8 - outputBitPos);
            // Target bits of this byte; they are cleared and then refilled from value.
            int mask = (1 << lengthToOperate) - 1 << outputBitPos;
            // The value's bits are written most significant first: 5 bits at offset 6 put the top
            // 2 bits in this byte and the remaining 3 at offset 0 of the next.
            byte bits = (byte) (((value >> workingLeft - lengthToOperate & (1 << lengthToOperate) - 1)) << outputBitPos);
            buffer.set(outputIndex, (byte) (buffer.get(outputIndex) & (byte) (~mask)));
            byte maskedValue = (byte) (buffer.get(outputIndex) | bits & mask);
            buffer.set(outputIndex, maskedValue);
            workingLeft -= lengthToOperate;
            ++outputIndex;
        }

    }
}
