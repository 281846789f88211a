/*
 * Reads and writes a rectangle as four signed 32-bit integers, 16 bytes, in the order top, bottom,
 * right, left rather than the order in which the fields are declared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class RectRecord extends AbstractMlWriter {
    /**
     * No check ties left to right or top to bottom, so any values, inverted edges included,
     * round-trip unchanged.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // This order must stay the same as in writeBinary, or a read after a write swaps the
        // edges.
        this.setTop(reader.readInt32());
        this.setBottom(reader.readInt32());
        this.setRight(reader.readInt32());
        this.setLeft(reader.readInt32());
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt32(this.getTop());
        writer.writeInt32(this.getBottom());
        writer.writeInt32(this.getRight());
        writer.writeInt32(this.getLeft());
    }
}
