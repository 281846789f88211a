/*
 * Stores a length value as a four-byte unsigned integer with format type code 0. Values above the
 * unsigned 32-bit maximum are rejected before they reach the base class.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.net.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class CheckedLength4Format extends DiagonalPaintContext {
    private final static long maxLength4 = TypeCast.castChecked(4294967295L, 10);

    @Override
    public long getLength() {
        return 4;
    }

    @Override
    public byte getType() {
        return 0;
    }

    /**
     * Only the upper bound is checked. 4294967295 is the largest value that four unsigned bytes
     * can hold.
     */
    public static boolean isValidLength(long length) {
        return length <= maxLength4;
    }

    @Override
    public byte[] toBytes() {
        // The mask keeps the low 32 bits, which already hold any value that passed isValidLength.
        return BitConverter.getUInt32Bytes(getLengthValue() & 0xffffffffL);
    }

    @Override
    public void setPosition(long position) {
        if (!isValidLength(position)) {
            throw new InvalidOperationException(
                    "Length value for Uncompressed4 format is incorrect.");
        }

        super.setPosition(position);
    }

    @Override
    public void read(BinaryReader reader) {
        assignLengthValue(TypeCast.castChecked(reader.readUInt32(), 10));
    }
}
