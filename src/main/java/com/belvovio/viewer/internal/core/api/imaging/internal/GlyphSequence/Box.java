/*
 * Writes a box as a header followed by its data. Subclasses supply the type and the data through
 * the abstract accessors. write emits a 32-bit size and a 32-bit type, adds a 64-bit size field
 * when a non-last box is longer than 2^32 bytes, and then copies the data to the stream.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence;

import com.belvovio.viewer.internal.core.api.imaging.internal.binary.BinaryFormat;
import com.belvovio.viewer.internal.core.api.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class Box
{
	protected abstract byte[] getData();

    protected abstract void setType(int value);

    protected abstract int getType();

    public void write(Stream2 codestream, boolean inLastBox) {
        // The header is eight bytes: a 32-bit size and a 32-bit type.
        long headerLength = 8L;
        long boxLengthMaximal = 4294967296L;

        byte[] boxData = getData();
        long length = headerLength + boxData.length;
        if (length <= boxLengthMaximal) {
            // A last box gets size 0 in either branch; any other box gets its length, so 20 data
            // bytes give a size of 28.
            long sizeField = inLastBox ? 0 : (length & 0xFFFFFFFFL);
            BinaryWriter writer = new BinaryWriter(BinaryFormat.getDefault(), codestream, false);
            try {
                writer.writeUInt32(sizeField);
                writer.writeInt32(getType());
            } finally {
                writer.dispose();
            }
        } else {
            long sizeField = inLastBox ? 0 : (length & 0xFFFFFFFFL);
            BinaryWriter writer = new BinaryWriter(BinaryFormat.getDefault(), codestream, false);
            try {
                if (inLastBox) {
                    writer.writeUInt32(sizeField);
                    writer.writeInt32(getType());
                } else {
                    // A longer non-last box writes 1 in the 32-bit size slot, then the type, then
                    // a 64-bit size field.
                    writer.writeUInt32(1L);
                    writer.writeInt32(getType());
                    writer.writeInt64(sizeField);
                }
            } finally {
                writer.dispose();
            }
        }

        // write the box
        codestream.write(boxData, 0, boxData.length);
    }
}
