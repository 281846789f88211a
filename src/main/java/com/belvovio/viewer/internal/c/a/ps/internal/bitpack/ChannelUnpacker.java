/*
 * Unpacks pixels whose channels are tightly packed, MSB-first bit fields of varying width, and
 * scales each raw field by a per-channel factor. decodeBytes decodes one pixel per call and
 * resumes from the bit offset and the leftover buffered bits kept by the previous call, while seek
 * only recomputes that bit offset. readSample and writeSample do nothing here, so each scaled
 * sample is added to zero; a subclass that stores samples turns this into delta decoding. reset
 * clears the carried bit state so decoding can start over.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitpack;

import com.belvovio.viewer.internal.external.formats.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.external.formats.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;

public class ChannelUnpacker implements BitmapCodec {
    private final int[] channelBits;
    private final double[] conversionFunctions;
    private int totalBits = 0;
    /**
     * bitsBuffered counts the unread low bits of accumulator; together with bitOffset they carry
     * over between calls, so bits already fetched for the next pixel are not lost.
     */
    private int bitsBuffered, accumulator, bitOffset;

    public ChannelUnpacker(int[] channelBits, double[] conversionFunctions) {
        if(channelBits.length != conversionFunctions.length) {
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
        }

        this.channelBits = channelBits;
        this.conversionFunctions = conversionFunctions;

        for (int i = 0; i < channelBits.length; i++) {
            // Only the low 16 bits of each entry count as its width; totalBits is the bit size of
            // one whole pixel.
            totalBits += channelBits[i] & 0xFFFF;
        }
    }

    @Override
    public final int[] getTags() {
        return channelBits;
    }

    @Override
    public void reset() {
        bitsBuffered = 0;
        accumulator = 0;
        bitOffset = 0;
    }

    @Override
    public final byte[] decodeBytes(ByteSource buffer, int[] offset) {
        byte[] result = new byte[channelBits.length];
        unpackInto(result, buffer, offset, bitOffset, 1);
        return result;
    }

    @Override
    public void seek(ByteSource data, int oldOffset, int shift, int count) {
        // Only the bit phase after count pixels is kept, e.g. totalBits 12, count 3 and shift 0
        // give 36 % 8 = 4; oldOffset is not read here.
        int bitOffset = (int)(((long)count * totalBits + shift) % 8);
        this.bitOffset = bitOffset;
    }

    protected int readSample(int channel) { return 0; }
    protected void writeSample(int channel, byte value) { }

    // Reads the packed bits of every channel and scales each sample by its channel's conversion factor
    protected final void unpackInto(byte[] output, ByteSource buffer, int[] offset, int shift, int numberOfBytes) {

        // shift is the number of already-consumed high bits in the current byte, and mask keeps
        // the rest: shift 3 gives 0x1F.
        int mask = ((1 << (8 - shift)) - 1);
        int restOfBits = (int)((long)numberOfBytes * totalBits);

        while (restOfBits > 0) {
            int channelNumber = 0;

            while (channelNumber < channelBits.length) {
                int channelBitCount = channelBits[channelNumber] & 0xFFFF;

                while (bitsBuffered < channelBitCount) {
                    // Appends the unread bits of the current byte below the buffered ones; when
                    // fewer bits are still needed than the byte holds, the surplus low bits are
                    // shifted out again.
                    accumulator <<= 8 - shift;
                    accumulator |= (int)(buffer.getByte(offset[0]) & 0xFF) & mask;
                    int fetch = MathUtils.min(8 - shift, restOfBits);
                    if(shift + fetch < 8) accumulator >>= 8 - shift - fetch;
                    bitsBuffered += fetch;
                    restOfBits -= fetch;
                    shift += fetch;
                    if(shift == 8) {
                        shift = 0;
                        mask = 0xFF;
                        offset[0]++;
                    }
                    else {
                        mask = (1 << (8 - shift)) - 1;
                    }
                }

                while (bitsBuffered >= channelBitCount) {
                    // Takes the channel's bits from the top of the buffered ones. Example with
                    // channelBits {4,4}, factors {17,17} and byte 0xA5: the first field 0xA gives
                    // 17*10+0.5 = 170.5 before toInt, the second field 5 gives 85.5, and the sum
                    // with the previous sample wraps to a byte.
                    int unmaskedValue = accumulator >> (bitsBuffered - channelBitCount) & ((1 << channelBitCount) - 1);
                    int prevValue = readSample(channelNumber);
                    byte value = (byte)(TypeHelper.toInt(conversionFunctions[channelNumber] * unmaskedValue + 0.5) + prevValue);

                    writeSample(channelNumber, value);

                    if(output != null) {
                        output[channelNumber] = value;
                    }

                    channelNumber++;
                    bitsBuffered -= channelBitCount;
                    // Stops after the last channel, leaving any surplus buffered bits for the next
                    // pixel.
                    if(channelNumber == channelBits.length) {
                        break;
                    }


                    channelBitCount = channelBits[channelNumber] & 0xFFFF;
                }
            }

        }

        // Saved so the next decodeBytes resumes mid-byte.
        bitOffset = shift;
    }


}
