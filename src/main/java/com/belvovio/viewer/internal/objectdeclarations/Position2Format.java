/*
 * Encodes an 8-aligned position in two bytes, with format type code 2. It stores the position
 * divided by 8 as an unsigned 16-bit value and multiplies by 8 when reading it back.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.net.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class Position2Format extends StpFormat {
    @Override
    public long getLength() {
        return 2;
    }

    @Override
    public byte getType() {
        return 2;
    }

    public static boolean isValidPosition(long position) {
        // The upper bound 524280 is 65535 times 8, the largest position whose quotient still fits
        // in 16 bits.
        return position % TypeCast.castChecked(Byte.valueOf((byte) 8), 6) == 0L &&
                position <= 524280L;
    }

    @Override
    public byte[] toBytes() {
        // The division happens before the mask, so position 4096 is written as 512.
        return BitConverter.getUInt16Bytes((int) (
                getPosition() / TypeCast.castChecked(Byte.valueOf((byte) 8), 6) & 0xffffL));
    }

    @Override
    public void setPosition(long position) {
        if (!isValidPosition(position)) {
            throw new InvalidOperationException(
                    "Position value for Compressed2 format is incorrect.");
        }

        super.setPosition(position);
    }

    @Override
    public void read(BinaryReader reader) {
        // A stored 512 restores position 4096. No range check runs here, since assignPosition is
        // called directly.
        assignPosition(
                TypeCast.castChecked(reader.readUInt16(), 8) *
                        8L);
    }
}
