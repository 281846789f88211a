/*
 * Encodes a stream position as a raw four-byte unsigned value with format type code 1. It accepts
 * any value up to the unsigned 32-bit maximum, including values not aligned to 8.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.net.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class Length4Format extends StpFormat {
    private final static long maxLength4 = TypeCast.castChecked(4294967295L, 10);

    @Override
    public long getLength() {
        return 4;
    }

    @Override
    public byte getType() {
        return 1;
    }

    /**
     * Only the upper bound is checked, so a position such as 1000001 that the 8-aligned formats
     * reject still fits here.
     */
    public static boolean isValidLength(long length) {
        return length <= maxLength4;
    }

    @Override
    public byte[] toBytes() {
        return BitConverter.getUInt32Bytes(getPosition() & 0xffffffffL);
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
        // Reading stores the value directly through assignPosition, without the range check in
        // setPosition.
        assignPosition(
                TypeCast.castChecked(reader.readUInt32(), 10));
    }
}
