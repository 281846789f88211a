/*
 * AbstractBlock subtype holding an integer X/Y offset and a ByteBuffer2 reference. The offsets
 * have setters only, while the buffer has both a getter and a setter, and null passes through
 * unchecked.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class BrushRecord extends AbstractBlock {

    private int offsetX;
    private int offsetY;
    private ByteBuffer2 brush;

    public final void setOffsetX(int value) {
        this.offsetX = value;
    }

    public final void setOffsetY(int value) {
        this.offsetY = value;
    }

    public final ByteBuffer2 getBrush() {
        return this.brush;
    }

    public final void setBrush(ByteBuffer2 value) {
        this.brush = value;
    }
}
