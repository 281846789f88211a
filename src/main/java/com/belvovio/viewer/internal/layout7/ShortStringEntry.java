package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

/**
 * Represents a short string entry that pairs a byte array with a name string. Supports serialization and deserialization with a given string mode.
 */
final class ShortStringEntry {
    private byte[] data;
    private String name;

    /**
     * Initializes the entry by reading a short data length, a name length, and then the raw data bytes followed by the name string.
     */
    ShortStringEntry(BinaryReader reader, int mode) throws Exception {
        // Lengths are signed shorts, so a stored value above 32767 reads back as negative.
        short dataLength = reader.readShort();
        // The stored name length is one more than the string length, matching writeTo, which
        // writes name.length() + 1.
        short nameLength = reader.readShort();
        data = reader.readBytes(dataLength);
        name = NodeHelper.readString(reader, nameLength, mode);
    }

    /**
     * Writes the entry by serializing the data length, name length, data bytes, and name string.
     */
    final void writeTo(BinaryOutput output, int mode) throws Exception {
        // Lengths are narrowed to short. Data or names longer than 32767 wrap and will not read
        // back correctly.
        output.writeShort((short) data.length);
        output.writeShort((short) (name.length() + 1));
        output.writeBytes(data);
        NodeHelper.writeString(output, name, mode, false);
    }
}
