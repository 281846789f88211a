/*
 * Serialises a box as a big-endian header followed by the payload that the subclass supplies
 * through getBoxData. The header holds a 32-bit length covering header and payload, plus the
 * 32-bit type from getBoxType. A last box writes 0 as its length, and an oversized box that is not
 * last uses the 64-bit length form.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes;

import com.belvovio.viewer.internal.converted.shared.graphics.core.binary.BitConverter2;
import com.belvovio.viewer.internal.converted.shared.graphics.core.binary.EndianBinaryWriter;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class Box {
    protected abstract int getBoxType();

    public void writeTo(OutputSink stream, boolean isLast) {
        final long BOX_MAX_LENGTH = 4294967296L;
        byte[] boxContents = getBoxData();
        // The 8 header bytes are counted, so a 100-byte payload gives a length field of 108.
        long boxLength = boxContents.length + 8;
        if (boxLength <= BOX_MAX_LENGTH) {
            // A last box gets length 0, which BoxReader treats as running to the end of the
            // stream.
            long boxLengthNormal = !isLast ? boxLength & 0xffffffffL : 0L;
            EndianBinaryWriter writer = new EndianBinaryWriter(BitConverter2.getBigEndian(), stream, false);
            try {
                writer.writeUInt32(boxLengthNormal & 0xffffffffL);
                writer.writeInt32(getBoxType());
            } finally {
                writer.dispose();
            }
        } else {
            long boxLengthNormal = !isLast ? boxLength & 0xffffffffL : 0L;
            EndianBinaryWriter writer = new EndianBinaryWriter(BitConverter2.getBigEndian(), stream, false);
            try {
                if (isLast) {
                    writer.writeUInt32(boxLengthNormal & 0xffffffffL);
                    writer.writeInt32(getBoxType());
                } else {
                    // A length of 1 announces an extended 64-bit length field
                    writer.writeUInt32(1L);
                    writer.writeInt32(getBoxType());
                    writer.writeInt64(boxLengthNormal);
                }
            } finally {
                writer.dispose();
            }
        }
        stream.write(boxContents, 0, boxContents.length);
    }

    protected abstract byte[] getBoxData();
}
