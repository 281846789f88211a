/*
 * Decodes an unsigned integer stored as two-byte units, where each unit holds fifteen value bits
 * and a flag saying whether another unit follows. readValue finds the end with findEnd, rebuilds
 * the value from the units, leaves the position after them and keeps the result in a field.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ModularShortCodec {
    private long position;
    private BitArray2 stream;
    protected BitBuffer output;
    private int value;

    public ModularShortCodec(BitArray2 data, long startPointer) {
        this.position = startPointer;
        this.stream = data;
        output = new BitBuffer();
    }

    public final long getPosition() {
        return position;
    }

    /**
     * An odd byte count throws BaseException. The bytes are reversed, each pair is read
     * big-endian, and its low fifteen bits are copied behind one zero bit per unit, so n units
     * fill 16n bits. The mask is read back, reversed and summed as 16-bit words times powers of
     * 65536.
     */
    public final int readValue() {
        int result = 0;

        long endPointer = findEnd();
        long octetLength = (endPointer - position) / 8;

        if (octetLength % 2 != 0)
            throw new BaseException("Error while reading modula shorts.");

        byte[] data = ByteConverter2.readBytesFromBits(stream, position, (int) octetLength);

        ArrayUtils2.reverse(ArrayUtils2.wrap(data));

        int iterateLength = (int) octetLength / 2;

        BitArray2 bittMask = new BitArray2(octetLength * 8);
        for (int i = 0; i < iterateLength; i++) {
            bittMask.setBit(i, false);
        }

        for (int i = 0; i < iterateLength; i++) {
            int currentNumber = ByteConverter2.unpackShortBE(data, i * 2);
            for (int j = 14, z = 0; j >= 0; j--, z++) {
                bittMask.setBit(iterateLength + (i * 15) + z, ((currentNumber & 0xFFFF) >> j & 1) == 1);
            }
        }

        byte[] revertBuf = ByteConverter2.readBytesFromBits(bittMask, 0, (int) octetLength);
        ArrayUtils2.reverse(ArrayUtils2.wrap(revertBuf));

        for (int i = 0; i < iterateLength; i++) {
            result += (ByteConverter2.unpackUShort(revertBuf, i * 2) & 0xFFFF) * TypeHelper.toInt32(Double.valueOf(MathOps.pow(65536.0, i)), 14);
        }

        this.position = endPointer;
        this.value = result;
        return result;
    }

    /**
     * Checks the first bit of the second byte of each unit and steps two bytes while that bit is
     * set. The result lies one byte past that second byte, so one unit starting at p ends at p+16
     * and two units end at p+32.
     */
    private long findEnd() {
        long endPointer = this.position + 8;
        while (stream.getBit(endPointer) && this.position < stream.getLength()) endPointer += 16;

        return endPointer + 8;
    }
}
