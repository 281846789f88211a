/*
 * Rewrites packed pixel data in place, replacing each channel's bits with (2^b - 1) minus the
 * value gathered for that channel, where b is the channel's width. predictRow walks the row one
 * column at a time through unpackBits. unpackBits collects each channel's bits into bitBuffer and,
 * once enough are held, writes the new value back through packBits at the position the channel was
 * read from. bitCount, bitBuffer and bitOffset carry partial bits and the bit position from one
 * column to the next until resetAccumulator clears them.
 */
package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class BitUnpacker extends PredictorBase {

    /**
     * Per-channel bit widths; only the low 16 bits of each entry are used, here and in sumBits.
     */
    private final int[] channelBits;

    /**
     * Number of source bits merged into bitBuffer and not yet written back; a channel is emitted
     * only once this reaches the channel's width.
     */
    private int bitCount;
    private int bitBuffer;
    /**
     * Bit position inside the current source byte where the next column starts, saved by
     * unpackBits and fed back in by predictRow.
     */
    private int bitOffset;

    public BitUnpacker(int[] channelBits, int bufferWidth, int bufferHeight,
                       Rectangle2 sourceRectangle) {
        super(sumBits(channelBits), bufferWidth, bufferHeight, sourceRectangle.copy());

        this.channelBits = channelBits;
    }

    @Override
    protected void predictRow(int[] outputOffset, ByteBuffer2 sourceBuffer,
                              int sourceOffset, int sourceStride, int columnsCount) {
        // A one-element array lets unpackBits advance the byte offset, so each column starts where
        // the previous one ended.
        int[] sourceOffsetByRef = new int[]{sourceOffset};

        for (int i = 0; i < columnsCount; i++) {
            // A widthInBits of 1 makes w start at getBitsPerPixel(), so each call covers one
            // column's worth of bits.
            unpackBits(sourceBuffer, sourceOffsetByRef, bitOffset, 1);
        }

        // outputOffset counts columns, not bytes.
        outputOffset[0] += columnsCount;
    }

    @Override
    protected void resetAccumulator() {
        bitCount = 0;
        bitBuffer = 0;
        bitOffset = 0;
    }

    /**
     * Total bits per pixel: for {5, 6, 5} this is 16, and an empty array gives 0.
     */
    private static int sumBits(int[] bits) {
        int sumBits = 0;

        for (int chBits : bits) {
            sumBits += (chBits & 0xFFFF);
        }
        return sumBits;
    }

    //Unscaled data unpacker
    private void unpackBits(ByteBuffer2 sourceBuffer, int[] sourceOffset,
                            int sourceOffsetInBits, int widthInBits) {
        // Bits left to consume in this call; the product is formed as a long and then narrowed
        // back to int.
        int w = (int) ((long) widthInBits * getBitsPerPixel());

        while (w > 0) {
            for (int i = 0; i < channelBits.length; ) {
                int bits = channelBits[i] & 0xFFFF;
                // The channel's starting byte and bit are kept so its new value overwrites the
                // same bits it came from.
                int targetOffset = sourceOffset[0];
                int targetOffsetInBits = sourceOffsetInBits;

                while (bitCount < bits) {
                    // Bits are taken from the low end of each byte first: at bit offset 3 with 4
                    // bits still needed, mask becomes 0b01111000 and the extracted bits are
                    // shifted down to the bottom of bitBuffer.
                    int bitsCopied = MathHelper.Min(bits - bitCount, 8 - sourceOffsetInBits);
                    int mask = 0;

                    for (int y = 0; y < bitsCopied; y++) {
                        mask = (mask << 1) | 1;
                    }

                    mask <<= sourceOffsetInBits;
                    bitBuffer <<= bitsCopied;
                    bitBuffer |= (sourceBuffer.readByte(sourceOffset[0]) & 0xFF & mask) >> sourceOffsetInBits;

                    // The count that advances bitCount, w and the bit offset is the rest of the
                    // current byte capped by w, not the number of bits merged just above.
                    bitsCopied = MathHelper.Min(8 - sourceOffsetInBits, w);

                    bitCount += bitsCopied;

                    w -= bitsCopied;
                    sourceOffsetInBits += bitsCopied;

                    // Crossing a byte boundary resets the bit offset and moves the shared byte
                    // offset forward.
                    if (sourceOffsetInBits == 8) {
                        sourceOffsetInBits = 0;
                        sourceOffset[0]++;
                    }
                }

                while (bitCount >= bits) {
                    int bitSetMask = ((1 << bits) - 1);
                    // For a 4-bit channel and a bitBuffer of 3, currentValue is 15 - 3 = 12.
                    int currentValue = bitSetMask - bitBuffer;

                    packBits(sourceBuffer, targetOffset, targetOffsetInBits, bits,
                            currentValue);

                    bitCount -= bits;

                    targetOffsetInBits += bits;
                    // Normalizes the write position: bit 6 plus 5 bits is 11, which becomes one
                    // byte ahead at bit 3.
                    if (targetOffsetInBits > 8 - 1) {
                        int newOffsetInBytes = targetOffsetInBits / 8;
                        targetOffset += newOffsetInBytes;
                        targetOffsetInBits %= 8;
                    }

                    // After the last channel this loop stops, and the enclosing for loop also ends
                    // because i equals channelBits.length.
                    if (++i == channelBits.length) {
                        break;
                    }

                    bits = channelBits[i] & 0xFFFF;
                }
            }
        }

        // Saved so the next column continues mid-byte.
        bitOffset = sourceOffsetInBits;
    }

    /**
     * Writes the low bitsLenght bits of inputValue starting at bitOffset of streamOffset, taking
     * the value's higher bits first and continuing at bit 0 of following bytes. With bitOffset 6
     * and the 4-bit value 0b1011, bits 6-7 get 0b10 and the next byte's bits 0-1 get 0b11.
     */
    private static void packBits(ByteBuffer2 sourceBuffer, int streamOffset, int bitOffset, int bitsLenght, int inputValue) {
        int bitsLeft = bitsLenght;

        for (; bitsLeft > 0; streamOffset++) {
            int currentBitReadCount = MathHelper.Min(bitsLeft, 8 - bitOffset);
            int lowerByteMask = ((1 << currentBitReadCount) - 1);

            int currentMask = (lowerByteMask << bitOffset);
            byte currentValue = (byte) (((byte) (inputValue >> (bitsLeft - currentBitReadCount)) & lowerByteMask) << bitOffset);

            // Clears the target bits before OR-ing the new ones in, so the old contents of those
            // bits do not mix with the new value, while bits outside the mask are kept.
            sourceBuffer.writeByte(streamOffset, (byte) (sourceBuffer.readByte(streamOffset) & 0xFF & ((byte) (currentMask ^ 0xFF) & 0xFF)));
            sourceBuffer.writeByte(streamOffset, (byte) (sourceBuffer.readByte(streamOffset) & 0xFF | ((byte) ((currentValue) & 0xFF) & currentMask)));

            bitsLeft -= currentBitReadCount;
            bitOffset = 0;
        }
    }
}
