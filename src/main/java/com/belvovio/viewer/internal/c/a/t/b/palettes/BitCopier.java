package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

/**
 * Copies bits
 * 
 */
public class BitCopier {
    /**
     * Bit positions count from the most significant bit of each byte, so position 0 is 0x80 of
     * byte 0. A length of zero or less copies nothing. There are no bounds checks, and positions
     * past either array throw ArrayIndexOutOfBoundsException.
     */
    public static void copyBits(byte[] source, int srcPosition, byte[] destination, int dstPosition, int length) {
        // total length left to copy.
        int lengthLeft = length;
        while (lengthLeft > 0) {
            int srcShiftValue = (srcPosition % 8);
            byte srcByte = source[(srcPosition / 8)];
            // length of the srcByte
            int srcByteLength = MathHelper.min(8 - srcShiftValue, lengthLeft);
            int dstShiftValue = (dstPosition % 8);
            byte dstByte = destination[(dstPosition / 8)];
            // length of the maximum possible copy
            int dstByteLength = MathHelper.min(8 - dstShiftValue, srcByteLength);
            byte byteToWrite = dstByte;
            byte sourceByteToWrite = srcByte;
            byte[] byteToWriteStub = new byte[] { byteToWrite };
            copyBitsChunk(sourceByteToWrite, srcShiftValue, byteToWriteStub, dstShiftValue, dstByteLength);
            byteToWrite = byteToWriteStub[0];
            dstByte = byteToWrite;
            // write the current dstByte
            destination[(dstPosition / 8)] = dstByte;
            dstPosition += dstByteLength;
            // was length larger than the current dstByte capacity.
            if (srcByteLength > dstByteLength) {
                // the rest is copied to the next byte
                dstByte = destination[(dstPosition / 8)];
                byteToWriteStub = new byte[] { dstByte };
                copyBitsChunk(srcByte, srcShiftValue + dstByteLength, byteToWriteStub, dstPosition % 8, srcByteLength - dstByteLength);
                dstByte = byteToWriteStub[0];
                destination[(dstPosition / 8)] = dstByte;
                dstPosition += (srcByteLength - dstByteLength);
            }            
            lengthLeft -= srcByteLength;
            srcPosition += srcByteLength;
        }        
    }

    /**
     * Writes dstLength bits from the source, starting srcShift bits from its top, into
     * destination[0] starting dstShift bits from its top. The other bits of destination[0] are
     * kept.
     */
    private static void copyBitsChunk(byte source, int srcShift, byte[] destination, int dstShift, int dstLength) {
        // Mask of the destination bits that will be replaced
        long clearMask = ((((255L >> 8 - dstShift - dstLength) & 0xffffffffL) << (32 - dstLength & 0x1f) & 0xffffffffL)
                >> 24 + dstShift) & 0xffffffffL;
        // Selected source bits moved to the destination position
        long sourceBits = ((((source & 0xff & 0xffffffffL) >> 8 - srcShift - dstLength) & 0xffffffffL)
                << (32 - dstLength & 0x1f) & 0xffffffffL) >> 24 + dstShift & 0xffffffffL;
        // Clear the bits that will be transferred, then apply bitwise OR
        destination[0] = (byte) (int) ((destination[0] & 0xff & (~clearMask & 0xffffffffL & 0xffffffffL) | sourceBits)
                & 0xffffffffL);
    }
}
