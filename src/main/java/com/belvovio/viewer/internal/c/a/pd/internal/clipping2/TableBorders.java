/*
 * Holds the six borders of a table and serializes them as a size byte of 0x30 followed by each
 * border in a fixed order: top, left, bottom, right, inside horizontal, inside vertical. writeText
 * reads that layout into the existing border objects and writeBinary writes it back, so the two
 * methods must keep the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Structure representing all table borders.
 */
public class TableBorders extends AbstractMlWriter {

    private Border top;
    private Border left;
    private Border bottom;
    private Border right;
    private Border insideHorizontal;
    private Border insideVertical;

    /**
     * Every border starts as a fresh object, so the getters return non-null values unless a setter
     * stores null, and writeText can read into them directly.
     */
    public TableBorders() {
        this.top = new Border();
        this.left = new Border();
        this.bottom = new Border();
        this.right = new Border();
        this.insideHorizontal = new Border();
        this.insideVertical = new Border();
    }

    public Border getTop() {
        return this.top;
    }

    public void setTop(Border value) {
        this.top = value;
    }

    public Border getLeft() {
        return this.left;
    }

    public void setLeft(Border value) {
        this.left = value;
    }

    public Border getBottom() {
        return this.bottom;
    }

    public void setBottom(Border value) {
        this.bottom = value;
    }

    public Border getRight() {
        return this.right;
    }

    public void setRight(Border value) {
        this.right = value;
    }

    public Border getInsideHorizontal() {
        return this.insideHorizontal;
    }

    public void setInsideHorizontal(Border value) {
        this.insideHorizontal = value;
    }

    public Border getInsideVertical() {
        return this.insideVertical;
    }

    public void setInsideVertical(Border value) {
        this.insideVertical = value;
    }

    @Override
    protected void writeText(BinaryReader rdr) {
        byte size = rdr.readByte();

        // Any other size byte is rejected before a single border is read, which leaves all six
        // unchanged.
        if (size != 0x30)
            throw new UnsupportedFormatException("'TableBordersOperand' structure is not valid");

        getTop().read(rdr);
        getLeft().read(rdr);
        getBottom().read(rdr);
        getRight().read(rdr);
        getInsideHorizontal().read(rdr);
        getInsideVertical().read(rdr);
    }

    @Override
    protected void writeBinary(BinaryWriter wtr) {
        // The size byte is always written as the constant 0x30, whatever the borders hold, which
        // matches the only value writeText accepts.
        wtr.write((byte) 0x30);

        getTop().write(wtr);
        getLeft().write(wtr);
        getBottom().write(wtr);
        getRight().write(wtr);
        getInsideHorizontal().write(wtr);
        getInsideVertical().write(wtr);
    }
}
