/*
 * HeaderBase subclass that stores a flat set of numeric fields, each with a byte width noted on
 * its accessors, plus a PolyRecord path. There is no logic: every setter assigns directly, and
 * every field keeps its Java default (zero, or null for path) until it is set. The widths follow
 * the Java types: 2 bytes for the short fields, 4 for the int and float fields, and 8 for handle.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class GraphicsState extends com.belvovio.viewer.internal.c.a.e.a.structures.HeaderBase {
    private short type;
    private int count;
    private float scale;
    private int offset;
    /**
     * Like type, this is a 2-byte short, but its accessors carry no width note.
     */
    private short mode;
    private float ratio;
    private int left;
    private int top;
    private int right;
    /**
     * Null until setPath is called, and the getter returns the stored reference.
     */
    private com.belvovio.viewer.internal.c.a.e.a.structures.PolyRecord path;
    /**
     * The only 8-byte field, so it is declared long to hold the full value.
     */
    private long handle;
    private int index;
    /**
     * originX and originY have setters but no getters, so code outside this class can write these
     * values but cannot read them through this class.
     */
    private float originX;
    private float originY;
    private int lastIndex;

    /**
     * Leaves every field at its default; callers fill the state through the setters in any order.
     */
    public GraphicsState() {
    }

    /**
     * 2 bytes.
     */
    public final short getType() {
        return type;
    }

    /**
     * 2 bytes.
     */
    public final void setType(short value) {
        type = value;
    }

    /**
     * 4 bytes.
     */
    public final int getCount() {
        return count;
    }

    /**
     * 4 bytes.
     */
    public final void setCount(int value) {
        count = value;
    }

    /**
     * 4 bytes.
     */
    public final float getScale() {
        return scale;
    }

    /**
     * 4 bytes.
     */
    public final void setScale(float value) {
        scale = value;
    }

    /**
     * 4 bytes.
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * 4 bytes.
     */
    public final void setOffset(int value) {
        offset = value;
    }

    public final short getMode() {
        return mode;
    }

    public final void setMode(short value) {
        mode = value;
    }

    /**
     * 4 bytes.
     */
    public final float getRatio() {
        return ratio;
    }

    /**
     * 4 bytes.
     */
    public final void setRatio(float value) {
        ratio = value;
    }

    /**
     * 4 bytes.
     */
    public final int getLeft() {
        return left;
    }

    /**
     * 4 bytes.
     */
    public final void setLeft(int value) {
        left = value;
    }

    /**
     * 4 bytes.
     */
    public final int getTop() {
        return top;
    }

    /**
     * 4 bytes.
     */
    public final void setTop(int value) {
        top = value;
    }

    /**
     * 4 bytes.
     */
    public final int getRight() {
        return right;
    }

    /**
     * 4 bytes.
     */
    public final void setRight(int value) {
        right = value;
    }

    public final com.belvovio.viewer.internal.c.a.e.a.structures.PolyRecord getPath() {
        return path;
    }

    public final void setPath(com.belvovio.viewer.internal.c.a.e.a.structures.PolyRecord value) {
        path = value;
    }

    /**
     * 8 bytes.
     */
    public final long getHandle() {
        return handle;
    }

    /**
     * 8 bytes.
     */
    public final void setHandle(long value) {
        handle = value;
    }

    /**
     * 4 bytes.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * 4 bytes.
     */
    public final void setIndex(int value) {
        index = value;
    }

    public final void setOriginX(float value) {
        originX = value;
    }

    public final void setOriginY(float value) {
        originY = value;
    }

    /**
     * 4 bytes.
     */
    public final int getLastIndex() {
        return lastIndex;
    }

    /**
     * 4 bytes.
     */
    public final void setLastIndex(int value) {
        lastIndex = value;
    }
}
