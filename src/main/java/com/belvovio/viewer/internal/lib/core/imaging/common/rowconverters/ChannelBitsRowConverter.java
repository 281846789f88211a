/*
 * Undoes per-channel delta coding on pixels whose channels have arbitrary bit widths. Bits are
 * read from the bytes most significant first. Each channel's raw bits are scaled by its factor in
 * conversionFunction and added to that channel's running value in channelValues. predictRow writes
 * the new values back over the bits they came from, while accumulateRow only updates the running
 * values. Both share bitBuffer, bitCount and bitOffset, and resetAccumulator clears all of that
 * state.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.rowconverters;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;

public class ChannelBitsRowConverter extends PixelRowConverter {
    private final byte[] channelValues;
    private int bitBuffer;
    private int bitCount;
    private final int[] channelBits;
    private final double[] conversionFunction;
    private int bitOffset;

    public ChannelBitsRowConverter(int[] channelBits, double[] channelConversionFunction, int samplesPerPixel, int bitsPerPixel, Rectangle2 scanlineArea) {
        super(sum(channelBits), samplesPerPixel, bitsPerPixel, scanlineArea.copy());
        // One conversion factor is required per channel.
        if (channelBits.length != channelConversionFunction.length) {
            throw new ArgumentException2("The channelBits and channelConversionFunction lengths are different.");
        }
        this.channelBits = channelBits;
        this.conversionFunction = channelConversionFunction;
        // Running value per channel, one byte each, carried between pixels and between calls.
        this.channelValues = new byte[channelBits.length];
    }

    @Override
    protected void predictRow(int[] outIndex, ByteBuffer2 buffer, int inputIndex, int channelBitsSum, int scanlinesToEncode) {
        for (int n = 0; n < scanlinesToEncode; n++) {
            int[] temp = new int[]{inputIndex};
            // Each pixel starts at the bit offset where the previous one ended.
            this.unpackChannels(buffer, temp, this.bitOffset, 1, true);
            inputIndex = temp[0];
        }

        outIndex[0] += scanlinesToEncode;
    }

    @Override
    protected void resetAccumulator() {
        Arrays.fill(this.channelValues, (byte) 0);
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.bitOffset = 0;
    }

    @Override
    protected void accumulateRow(ByteBuffer2 buffer, int inputIndex, int channelBitsSum, int scanlinesToEncode) {
        // The index array is discarded, so only the running values and bitOffset change; reading
        // starts at the caller's channelBitsSum rather than at the saved bitOffset.
        this.unpackChannels(buffer, new int[]{inputIndex}, channelBitsSum, scanlinesToEncode, false);
    }

    private static int sum(int[] array) {
        int result = 0;

        for (int n = 0; n < array.length; n++) {
            result += array[n] & '\uffff';
        }

        return result;
    }

    private void unpackChannels(ByteBuffer2 buffer, int[] inputIndex, int channelBitsSum, int scanlinesToEncode, boolean outputValues) {
        // Mask for the bits of the current byte not yet consumed: offset 3 gives (1 << 5) - 1 =
        // 0x1F.
        int aligner = (1 << 8 - channelBitsSum) - 1;
        int remainingBits = (int) ((long) scanlinesToEncode * (long) getBitsPerPixel());

        int i;
        while (remainingBits > 0) {
            for (i = 0; i < this.channelBits.length; ++i) {
                int x = this.channelBits[i] & '\uffff';
                int outputIndex = inputIndex[0];
                int outputBitPos = channelBitsSum;

                while (true) {
                    if (this.bitCount >= x) {
                        for (; this.bitCount >= x; x = this.channelBits[i] & '\uffff') {
                            // Takes the top x of the bitCount buffered bits, which are the
                            // earliest ones read.
                            int bits = this.bitBuffer >> this.bitCount - x & (1 << x) - 1;
                            // each channel value is the running sum of its converted deltas
                            byte value = (byte) (TypeHelper.toInt(this.conversionFunction[i] * bits + 0.5) + (this.channelValues[i] & 255));
                            // The byte cast keeps the sum modulo 256, so a converted delta of 4 on
                            // a running value of 253 stores 1.
                            this.channelValues[i] = value;
                            if (outputValues) {
                                // The value is written with the channel's width, so for channels
                                // narrower than 8 bits only its low bits land in the buffer.
                                this.writeMaskedBits(buffer, outputIndex, outputBitPos, x, value & 255);
                            }

                            ++i;
                            this.bitCount -= x;
                            outputBitPos += x;
                            if (outputBitPos > 7) {
                                outputIndex += outputBitPos / 8;
                                outputBitPos %= 8;
                            }

                            if (i == this.channelBits.length) {
                                break;
                            }
                        }

                        // Undo the last increment so the outer for's ++i moves to the next
                        // channel.
                        --i;
                        break;
                    }

                    // Make room for the rest of the current byte, then drop its bits beyond this
                    // chunk: at offset 0 with 3 bits left, the whole byte is read and shifted
                    // right by 5, keeping its top 3 bits.
                    this.bitBuffer <<= 8 - channelBitsSum;
                    int currentByte = buffer.get(inputIndex[0]) & 255;
                    this.bitBuffer |= currentByte & aligner;
                    // A chunk never crosses a byte boundary and never goes past the bits still
                    // needed.
                    int chunkSize = MathOps.min(8 - channelBitsSum, remainingBits);
                    if (channelBitsSum + chunkSize < 8) {
                        this.bitBuffer >>= 8 - channelBitsSum - chunkSize;
                    }

                    this.bitCount += chunkSize;
                    remainingBits -= chunkSize;
                    channelBitsSum += chunkSize;
                    if (channelBitsSum == 8) {
                        channelBitsSum = 0;
                        // A fresh byte has all 8 bits unread.
                        aligner = 255;
                        inputIndex[0]++;
                    } else {
                        aligner = (1 << 8 - channelBitsSum) - 1;
                    }
                }
            }
        }

        // Saved so the next call resumes at the same bit.
        this.bitOffset = channelBitsSum;
    }

    private void writeMaskedBits(ByteBuffer2 buffer, int bufferIndex, int bitOffset, int bitsLeft, int value) {
        int lengthToOperate;
        for (int workingLeft = bitsLeft; workingLeft > 0; bitOffset = 0) {
            lengthToOperate = MathOps.min(workingLeft, 8 - bitOffset);
            byte mask = (byte) (((1 << lengthToOperate) - 1) << bitOffset);
            // The value's bits go in most significant first and are split across bytes when they
            // cross a boundary.
            byte maskedValue = (byte) ((value >> workingLeft - lengthToOperate & (1 << lengthToOperate) - 1) << bitOffset);
            buffer.set(bufferIndex, (byte) (buffer.get(bufferIndex) & (byte) ~mask));
            byte maskedByte = buffer.get(bufferIndex);
            buffer.set(bufferIndex, (byte) (maskedByte | maskedValue & mask));
            workingLeft -= lengthToOperate;
            ++bufferIndex;
        }

    }
}
