/*
 * Mutable holder for a rectangular area with a byte offset, length and stamp, an array of
 * `RecordTable` runs, and fill and stroke brush builders. It has plain accessors with no
 * validation and no copying of the values it stores.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

import com.belvovio.viewer.internal.tree2.TreeBuilder;

public class Section {
    private int left;
    private int top;
    private int width;
    private int height;
    private long offset;
    private long length;
    /**
     * Null until set; the array and its tables are shared by reference with whoever passed them
     * in.
     */
    private RecordTable[] runs;
    private long stamp;
    /**
     * Fill and stroke brushes are separate references and either may be null.
     */
    private TreeBuilder fillBrush;
    private TreeBuilder strokeBrush;

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public RecordTable[] getRuns() {
        return runs;
    }

    public void setRuns(RecordTable[] value) {
        runs = value;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long value) {
        stamp = value;
    }

    public TreeBuilder getFillBrush() {
        return fillBrush;
    }

    public void setFillBrush(TreeBuilder value) {
        fillBrush = value;
    }

    public TreeBuilder getStrokeBrush() {
        return strokeBrush;
    }

    public void setStrokeBrush(TreeBuilder value) {
        strokeBrush = value;
    }
}
