/*
 * Mutable holder for one frame's position, size, kind and scale, plus an array of `Section`
 * entries. It has plain accessors with no checks; `Header` creates three of these per instance.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

public class FrameInfo {
    private int index;
    private int count;
    private int offset;
    private int length;
    private long position;
    /**
     * Null until set; arrays are stored and returned by reference, so callers share them with this
     * object.
     */
    private Section[] entries;
    private long size;
    private int kind;
    private float scale;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        position = value;
    }

    public Section[] getEntries() {
        return entries;
    }

    public void setEntries(Section[] value) {
        entries = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        size = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }
}
