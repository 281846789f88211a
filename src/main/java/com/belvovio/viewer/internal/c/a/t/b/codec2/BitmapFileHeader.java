/*
 * Holds the five fields of a bitmap file header, with signature defaulting to 19778 and the rest
 * to 0; write emits them in declaration order as short, int, short, short, int, masking each to
 * the width written.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.io7.BinaryWriter;

public class BitmapFileHeader {
    public int signature = 19778;
    public long fileSize = 0;
    public int reserved1 = 0;
    public int reserved2 = 0;
    public long dataOffset = 0;

    public void write(BinaryWriter writer) {
        writer.writeShort((short) (this.signature & 0xFFFF));
        writer.writeInt((int) (this.fileSize & 0xFFFFFFFF));
        writer.writeShort((short) (this.reserved1 & 0xFFFF));
        writer.writeShort((short) (this.reserved2 & 0xFFFF));
        writer.writeInt((int) (this.dataOffset & 0xFFFFFFFF));
    }
}
