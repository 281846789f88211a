/*
 * Reads and writes a body made of one unsigned length byte followed by an optional
 * ShortListOperand and an optional ListDefinitions. Reading uses the length to decide which parts
 * are present. Writing always emits both parts and then patches the length byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ListOperands extends AbstractMlWriter {
    private ShortListOperand values = new ShortListOperand();
    private ListDefinitions definitions = new ListDefinitions();

    public ShortListOperand getValues() {
        return this.values;
    }

    public ListDefinitions getDefinitions() {
        return this.definitions;
    }

    @Override
    protected void writeText(BinaryReader binaryReader) {
        // Masked with 255 wherever it is used, so a stored 200 stays 200 rather than -56.
        byte length = binaryReader.readByte();
        long start = binaryReader.getStream().getPosition();
        // With a zero length neither part is read, and both keep their default empty objects.
        if ((length & 255) > 0) {
            this.values = new ShortListOperand();
            this.values.visitText(binaryReader);
        }

        // Definitions are read only when the values fell short of the length. With length 10,
        // values using 4 bytes leads to reading definitions, while values using all 10 skips them.
        if (binaryReader.getStream().getPosition() - start < (long) (length & 255)) {
            this.definitions = new ListDefinitions();
            this.definitions.visitText(binaryReader);
        }

    }

    @Override
    protected void writeBinary(BinaryWriter binaryWriter) {
        long start = binaryWriter.getStream().getPosition();
        // placeholder for the length byte, patched once the body is written
        binaryWriter.writeByte((byte) 0);
        this.values.visitBinary(binaryWriter);
        this.definitions.visitBinary(binaryWriter);
        long end = binaryWriter.getStream().getPosition();
        binaryWriter.getStream().setPosition(start);
        // end - start - 1 leaves out the length byte itself; start 50 and end 63 store 12. Only
        // the low 8 bits are kept.
        binaryWriter.writeByte((byte) ((int) (end - start - 1L)));
        // Restores the position after the body so later writes append rather than overwrite.
        binaryWriter.getStream().setPosition(end);
    }
}
