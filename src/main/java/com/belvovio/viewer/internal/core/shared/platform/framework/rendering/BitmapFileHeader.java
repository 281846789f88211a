/*
 * Writes a 14-byte bitmap file header through a BinaryWriter in this order: a 2-byte signature, a
 * 4-byte file size, two 2-byte reserved fields and a 4-byte pixel offset. The long fields are cut
 * to their low 32 bits.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.io2.BinaryWriter;

public class BitmapFileHeader
{
    int signature = 0x4D42;
    long fileSize = 0;
    int reserved1 = 0;
    int reserved2 = 0;
    long pixelDataOffset = 0;

    BitmapFileHeader()
    {
    }

    void write(BinaryWriter w) {
        w.writeShort((short) signature);
        w.writeInt((int)fileSize);
        w.writeShort((short) reserved1);
        w.writeShort((short) reserved2);
        w.writeInt((int)pixelDataOffset);
    }
}
