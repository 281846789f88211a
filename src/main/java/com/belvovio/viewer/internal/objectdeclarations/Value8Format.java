/*
 * Encodes a position as a signed eight-byte integer with format type code 0. Every long is
 * accepted, which makes this the final fallback when the factory picks a format.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.core.shared.net.internal.io.BinaryReader;

public class Value8Format extends StpFormat {
    @Override
    public long getLength() {
        return 8;
    }

    @Override
    public byte getType() {
        return 0;
    }

    public static boolean isValidPosition(long position) {
        return true;
    }

    @Override
    public byte[] toBytes() {
        return BitConverter.getInt64Bytes(getPosition());
    }

    @Override
    public void read(BinaryReader reader) {
        assignPosition(reader.readInt64());
    }
}
