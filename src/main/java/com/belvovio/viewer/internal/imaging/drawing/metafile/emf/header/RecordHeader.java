/*
 * Reads and writes a fixed 24-byte header made of twelve 16-bit values: a size, seven unsigned
 * fields and four signed ones. readFrom stores the fields and returns the size it read, raised to
 * at least 24, rather than the next offset. writeTo always writes 24 as the size and returns the
 * offset past the header, and getSize reports the same constant.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.header;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public final class RecordHeader {
    int field1;
    int field2;
    int field3;
    int field4;

    int field5;
    int field6;
    int field7;

    short shortField1;
    short shortField2;
    short shortField3;
    short shortField4;

    /**
     * Callers get the reported size, not the position after the header; the header read always
     * spans 24 bytes from offset.
     */
    public int readFrom(byte[] pdfData, int offset) {
        int size = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;
        field1 = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;
        field2 = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;
        field3 = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;

        field4 = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;
        field5 = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;
        field6 = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;
        field7 = ByteUtils.readUnsignedShort(pdfData, offset);
        offset += 2;

        shortField1 = ByteUtils.readShort(pdfData, offset);
        offset += 2;
        shortField2 = ByteUtils.readShort(pdfData, offset);
        offset += 2;
        shortField3 = ByteUtils.readShort(pdfData, offset);
        offset += 2;
        shortField4 = ByteUtils.readShort(pdfData, offset);
        offset += 2;

        // The reported size never falls below the fixed 24-byte layout.
        if (size < 24) {
            size = 24;
        }

        return size;
    }

    public int getSize() {
        return 24;
    }

    public int writeTo(byte[] pdfData, int offset) {
        // The size written is always 24, whatever readFrom returned, so a larger size that was
        // read is not kept.
        ByteUtils.writeShort(pdfData, offset, (short) 24);
        offset += 2;
        // Unsigned fields are cast back to short, so a value read as 65535 is written as the same
        // two bytes.
        ByteUtils.writeShort(pdfData, offset, (short) field1);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, (short) field2);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, (short) field3);
        offset += 2;

        ByteUtils.writeShort(pdfData, offset, (short) field4);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, (short) field5);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, (short) field6);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, (short) field7);
        offset += 2;

        // The signed fields are written without conversion, so they round-trip exactly.
        ByteUtils.writeShort(pdfData, offset, shortField1);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, shortField2);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, shortField3);
        offset += 2;
        ByteUtils.writeShort(pdfData, offset, shortField4);
        offset += 2;

        return offset;
    }
}
