/*
 * Object number and generation pair, read from a binary reader as an unsigned int and a short, and
 * written back as two shorts.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ObjectReference {
    public final int objectNumber;
    public final short generation;

    public ObjectReference(int objectNumber, short generation) {
        this.objectNumber = objectNumber;
        this.generation = generation;
    }

    public ObjectReference(BinaryReader reader) throws Exception {
        objectNumber = reader.readUnsignedInt();
        generation = reader.readShort();
    }

    public void writeTo(PdfDataWriter writer) throws Exception {
        // Only the low 16 bits of the object number are written, so 70000 would be written as
        // 4464.
        writer.writeShort(objectNumber & 0xFFFF);
        writer.writeShort(generation);
    }
}
