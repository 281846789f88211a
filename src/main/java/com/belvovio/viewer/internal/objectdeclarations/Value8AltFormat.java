/*
 * Stores a length value as a signed eight-byte integer with format type code 1. Every long is
 * accepted, so isValidLength always returns true and no setPosition check is added.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.core.shared.net.internal.io.BinaryReader;

public class Value8AltFormat extends DiagonalPaintContext {
    @Override
    public long getLength() {
        return 8;
    }

    @Override
    public byte getType() {
        return 1;
    }

    public static boolean isValidLength(long length) {
        return true;
    }

    @Override
    public byte[] toBytes() {
        return BitConverter.getInt64Bytes(getLengthValue());
    }

    @Override
    public void read(BinaryReader reader) {
        assignLengthValue(reader.readInt64());
    }
}
