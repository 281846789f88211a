/*
 * Undoes horizontal differencing for pixels smaller than a byte, packed MSB-first. Each sample is
 * added to the running sum in carry and kept to bitsPerPixel bits; through applyPredictor that sum
 * is written back over the sample in the source, while prefillPending runs the same sum without
 * writing, to bring carry up to date over skipped pixels. The base class calls resetState at the
 * start of each row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;

public class BitPredictorConverter extends PredictiveRowConverter {

    private byte carry;
    private final byte mask;

    public BitPredictorConverter(int bitsPerPixel, int width, int height, Rectangle2 rect) {
        super(bitsPerPixel, width, height, rect.copy());

        // Keeps the low bitsPerPixel bits, e.g. 2 bits per pixel gives 0x03.
        mask = (byte)((1 << bitsPerPixel) - 1);
    }

    @Override
    protected void applyPredictor(int[] dstOffset, ByteSource src, int offset, int headerOffset, int count) {
        unpackBits(dstOffset, src, offset, headerOffset, count, true);
    }

    @Override
    protected void resetState() {
        carry = 0;
    }

    @Override
    protected void prefillPending(ByteSource data, int oldOffset, int shift, int count) {
        unpackBits(new int[] { 0 }, data, oldOffset, shift, count, false);
    }

    // Accumulates sub-byte samples; when doWrite is set, the accumulated values replace the source bits
    private void unpackBits(int[] oldOffset, ByteSource src, int offset, int shift, int bytesCount, boolean doWrite) {
        int bitsPerPixel = getBitsPerPixel();
        byte value;
        byte acc = this.carry;
        for(int remainingBits = bytesCount; remainingBits > 0;) {
            // Number of whole pixels left in this byte after its first shift bits; bytesCount
            // counts pixels, not bytes.
            int remainingBitsInByte = (8 - shift) / bitsPerPixel;
            int length = MathUtils.min(remainingBits, remainingBitsInByte);

            value = src.getByte(offset);
            for (int i = 1; i <= length; i++) {
                // Example with 4 bits per pixel, byte 0x31 and carry 0: the first sample 3 makes
                // acc 3, the second sample 1 makes acc 4, so with doWrite the byte becomes 0x34.
                acc = (byte)(((byte)((acc & 0xFF) + ( (byte)(((value & 0xFF) >> (8 - shift - i * bitsPerPixel)) & (mask & 0xFF)) & 0xFF)) & 0xFF) & (mask & 0xFF));
                if(doWrite) {
                    byte[] temp = new byte[] { value };
                    mergeBits(temp, acc, 8 - shift - i * bitsPerPixel);
                    value = temp[0];
                }

                // oldOffset counts produced pixels; prefillPending passes a throwaway counter.
                oldOffset[0]++;
            }
            if(doWrite)
                src.setByte(offset, value);
            shift += length * bitsPerPixel;
            if(shift == 8) {
                shift = 0;
                offset++;
            }
            remainingBits -= length;
        }
        this.carry = acc;
    }

    /**
     * Clears the sample's bit field in buffer[0] and ORs value into it at the given shift.
     */
    private void mergeBits(byte[] buffer, byte value, int shift) {
        byte shifted = (byte)((value & 0xFF) << shift);
        int mask = (this.mask & 0xFF) << shift;
        buffer[0] = (byte)(buffer[0] & 0xFF & ((byte)(mask ^ 0xFF) & 0xFF));
        buffer[0] = (byte)(buffer[0] & 0xFF | shifted & 0xFF);
    }
}
