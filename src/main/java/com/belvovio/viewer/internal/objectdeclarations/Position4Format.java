/*
 * Encodes an 8-aligned position in four bytes, with format type code 3. It stores the position
 * divided by 8 as an unsigned 32-bit value and multiplies by 8 on read.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.net.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class Position4Format extends StpFormat {
    /**
     * 8 times the unsigned 32-bit maximum, 34359738360: the largest position whose quotient still
     * fits in four bytes.
     */
    private final static long maxPosition4 = 8L *
            TypeCast.castChecked(4294967295L, 10);

    @Override
    public long getLength() {
        return 4;
    }

    @Override
    public byte getType() {
        return 3;
    }

    public static boolean isValidPosition(long position) {
        return position % 8L == 0L && position <= maxPosition4;
    }

    @Override
    public byte[] toBytes() {
        // Position 80 is written as 10. The mask keeps the low 32 bits of the quotient.
        return BitConverter.getUInt32Bytes(getPosition() / 8L & 0xffffffffL);
    }

    @Override
    public void setPosition(long position) {
        if (!isValidPosition(position)) {
            throw new InvalidOperationException(
                    "Position value for Compressed4 format is incorrect.");
        }

        super.setPosition(position);
    }

    @Override
    public void read(BinaryReader reader) {
        assignPosition(
                TypeCast.castChecked(reader.readUInt32(), 10) *
                        8L);
    }
}
