/*
 * Reads bit fields least significant bit first from a stream, keeping the partly used byte in
 * octet and the consumed bit count in bitOffset. readBytes and reset drop that byte, so reading
 * resumes on a byte boundary.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.deflate;

import com.belvovio.viewer.internal.exceptions.EndOfStreamException2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

public class BitReader {

    private final StreamWrapper _s;
    private static final byte[] bitMasks = new byte[]{(byte) 0x01, (byte) 0x03, (byte) 0x07, (byte) 0x0F, (byte) 0x1F, (byte) 0x3F, (byte) 0x7F, (byte) 0xFF};
    private int bitOffset;
    private int octet;

    public BitReader(StreamWrapper inputs) {
        this._s = inputs;
        this.bitOffset = -1;
    }

    public final int readBytes(byte[] buffer, int offset, int count) {
        this.reset();
        return this._s.readInto(buffer, offset, count);
    }

    public final int readBits(int bitCount) {
        int value = 0;
        int shift = 0;
        int loadedBitCount;

        while (bitCount > 0) {
            // A bitOffset of -1 means no byte is loaded and 8 means the byte is used up; either
            // case loads the next byte.
            if ((this.bitOffset < 0) || (8 <= this.bitOffset)) {
                this.octet = this._s.readByte();
                this.bitOffset = 0;
                if (octet == -1) {
                    throw new EndOfStreamException2();
                }
            }
            // A field longer than the bits left is split: after readBits(3) on 0xB5, octet is
            // 0x16, so readBits(7) takes its 5 bits as 22 and then 2 bits of the next byte shifted
            // left by 5.
            if (0 < (this.bitOffset + bitCount - 8)) {
                loadedBitCount = 8 - this.bitOffset;
            } else {
                loadedBitCount = bitCount;
            }

            // bits are collected least significant first
            value |= (this.octet & (bitMasks[loadedBitCount - 1] & 0xff)) << shift;
            shift += loadedBitCount;
            bitCount -= loadedBitCount;
            this.bitOffset += loadedBitCount;
            if (bitOffset < 8) {
                octet >>= loadedBitCount;
            }
        }
        return value;
    }

    public final void reset() {
        this.bitOffset = -1;
    }
}
