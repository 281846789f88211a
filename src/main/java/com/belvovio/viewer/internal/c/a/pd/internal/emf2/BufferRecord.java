/*
 * Carries a bounding rectangle, nine integer fields and a BinaryBuffer for one record. The
 * rectangle is the only owned instance: setBounds fills it through value.CloneTo rather than
 * replacing it, so getBounds hands out the same object every time. The integers and the buffer are
 * plain stored values whose setters accept anything, including negative numbers, with no check of
 * offset or length against the buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class BufferRecord extends PdfContainer {
    private final Rectangle2 bounds = new Rectangle2();
    private int index;
    private int offset;
    private int length;
    private int x;
    private int y;
    private int width;
    private int height;
    private int depth;
    private int flags;
    /**
     * Stored by reference; setBuffer keeps the caller's object rather than a copy.
     */
    private BinaryBuffer buffer;

    /**
     * The only constructor, so each instance starts from an existing MetaRecord; every integer
     * starts at 0 and buffer at null until set.
     */
    public BufferRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public BinaryBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(BinaryBuffer buffer) {
        this.buffer = buffer;
    }
}
