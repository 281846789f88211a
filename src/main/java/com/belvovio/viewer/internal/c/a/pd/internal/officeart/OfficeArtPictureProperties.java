/*
 * Reads and writes a fixed layout: a 32-bit size, 16-bit flags, a color-blend table, 14 skipped
 * bytes, a drawing anchor and 2 more skipped bytes. Skipped bytes are dropped on read and written
 * as zeros, so their contents do not survive a round trip.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Properties structure for image
 */

public class OfficeArtPictureProperties extends AbstractMlWriter {
    private int size;
    private short flags;
    private ColorBlend table = new ColorBlend();
    private DrawingAnchor tail = new DrawingAnchor();

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    public ColorBlend getTable() {
        return table;
    }

    public void setTable(ColorBlend value) {
        table = value;
    }

    public DrawingAnchor getTail() {
        return tail;
    }

    public void setTail(DrawingAnchor value) {
        tail = value;
    }

    @Override
    protected void writeText(BinaryReader stream) {
        setSize(stream.readInt32());
        setFlags(stream.readInt16());
        getTable().visitText(stream);
        // Drops 14 bytes between the table and the anchor; writeBinary emits 14 zeros so that the
        // offsets stay the same.
        stream.readBytes(14);
        getTail().visitText(stream);
        // Consumes 2 trailing bytes and keeps no value.
        stream.readInt16();
    }

    @Override
    protected void writeBinary(BinaryWriter stream) {
        // The int and short overloads used here must match the readInt32 and readInt16 calls in
        // writeText.
        stream.write(getSize());
        stream.write(getFlags());
        getTable().visitBinary(stream);
        stream.write(new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0});
        getTail().visitBinary(stream);
        stream.write((short)0);
    }
}
