/*
 * Table border operand made of six packed border records, read and written in the fixed order
 * left, top, right, bottom, horizontal, vertical after a leading byte that must be 24. writeText
 * parses the binary form from a reader and writeBinary emits it, so the two must keep the same
 * layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PackedRecord;

public class TableBorders2 extends AbstractMlWriter {
    /**
     * Each side starts as an empty record from the constructor; a setter replaces the instance
     * that read and write then use.
     */
    private PackedRecord left;
    private PackedRecord top;
    private PackedRecord right;
    private PackedRecord bottom;
    private PackedRecord horizontal;
    private PackedRecord vertical;

    public TableBorders2() {
        left = new PackedRecord();
        top = new PackedRecord();
        right = new PackedRecord();
        bottom = new PackedRecord();
        horizontal = new PackedRecord();
        vertical = new PackedRecord();
    }

    public PackedRecord getLeft() {
        return left;
    }

    public void setLeft(PackedRecord value) {
        left = value;
    }

    public PackedRecord getTop() {
        return top;
    }

    public void setTop(PackedRecord value) {
        top = value;
    }

    public PackedRecord getRight() {
        return right;
    }

    public void setRight(PackedRecord value) {
        right = value;
    }

    public PackedRecord getBottom() {
        return bottom;
    }

    public void setBottom(PackedRecord value) {
        bottom = value;
    }

    public PackedRecord getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(PackedRecord value) {
        horizontal = value;
    }

    public PackedRecord getVertical() {
        return vertical;
    }

    public void setVertical(PackedRecord value) {
        vertical = value;
    }

    @Override
    protected void writeText(BinaryReader bi) {
        // A first byte other than 24 throws InvalidDataException before any record is read, so the
        // six records keep their previous contents.
        if (BitConverter2.readByte(bi) != 24) {
            throw new InvalidDataException("'TableBordersOperand80' structure is not valid");
        }

        // Records are read in place into the current instances, in the same order writeBinary
        // writes them.
        getLeft().read(bi);
        getTop().read(bi);
        getRight().read(bi);
        getBottom().read(bi);
        getHorizontal().read(bi);
        getVertical().read(bi);
    }

    @Override
    protected void writeBinary(BinaryWriter bw) {
        // The leading 24 is what writeText checks, so output from here reads back through it.
        BitConverter2.writeByte(bw, (short) 24);
        getLeft().write(bw);
        getTop().write(bw);
        getRight().write(bw);
        getBottom().write(bw);
        getHorizontal().write(bw);
        getVertical().write(bw);
    }
}
