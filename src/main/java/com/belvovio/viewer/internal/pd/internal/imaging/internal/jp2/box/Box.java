/*
 * Serializes a box as a big-endian header followed by its content bytes. Subclasses supply the
 * type and content through the abstract accessors. Sizes within the 32-bit test get a 4-byte
 * length and a 4-byte type. Larger sizes take the extended header path.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian.EndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Base type of JPEG 2000 boxes.
 */
abstract public class Box {

    protected abstract int getBoxType();

    protected abstract void setBoxType(int value);

    protected abstract byte[] getData();

    public void write(Stream2 stream, boolean writeLengthToLBox) {
        byte[] data = getData();
        // The length counts the 8-byte header plus the data, so 100 data bytes give 108.
        long lengthInLBox = ((long) data.length) + 8;
        // Larger boxes write LBox = 1 followed by the length as XLBox.
        if (lengthInLBox <= 4294967296L) {
            // When writeLengthToLBox is true, the length field is written as 0 instead of the
            // computed size.
            if (writeLengthToLBox) {
                lengthInLBox = 0;
            }

            EndianBinaryWriter writer = new EndianBinaryWriter(
                    EndianBitConverter.getBigEndian(),
                    stream, false);
            try {
                writer.writeUInt(lengthInLBox & 0xFFFFFFFFL);
                writer.writeInt(getBoxType());
            } finally {
                writer.dispose();
            }
        } else {
            if (writeLengthToLBox) {
                lengthInLBox = 0;
            }

            EndianBinaryWriter writer = new EndianBinaryWriter(
                    EndianBitConverter.getBigEndian(),
                    stream, false);
            try {
                if (writeLengthToLBox) {
                    writer.writeUInt(lengthInLBox & 0xFFFFFFFFL);
                    writer.writeInt(getBoxType());
                } else {
                    // Writes the value 1, then the type, then an 8-byte length field.
                    writer.writeUInt(1);
                    writer.writeInt(getBoxType());
                    writer.writeLong(lengthInLBox & 0xFFFFFFFFL);
                }
            } finally {
                writer.dispose();
            }
        }

        // The content goes to the stream after the writer is disposed, so the header bytes always
        // come before the data.
        stream.write(data, 0, data.length);
    }
}
