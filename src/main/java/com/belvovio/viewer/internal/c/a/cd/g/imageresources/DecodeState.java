/*
 * Holds the working state of one decode: a region given by start and end rows and columns, row and
 * column offsets, bytes per row, a stride, and a list of pending fragments, all set through
 * accessors by the calling code. The channel count, owner and capacity are fixed at construction.
 * reset returns every coordinate to zero and replaces the pending list, so the same object can be
 * reused for another region.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Alignment;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DecodeState {
    private int channels;
    private ItemList<Fragment> pending;
    private int startRow;
    private int startColumn;
    private int endRow;
    private int endColumn;
    private int rowOffset;
    private int columnOffset;
    private int bytesPerRow;
    private int stride;
    private Alignment owner;

    public ItemList<Fragment> getPending() {
        return pending;
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int value) {
        this.startRow = value;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public void setStartColumn(int value) {
        this.startColumn = value;
    }

    public int getEndRow() {
        return endRow;
    }

    public void setEndRow(int value) {
        this.endRow = value;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public void setEndColumn(int value) {
        this.endColumn = value;
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public void setRowOffset(int value) {
        this.rowOffset = value;
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    public void setColumnOffset(int value) {
        this.columnOffset = value;
    }


    public int getBytesPerRow() {
        return bytesPerRow;
    }

    public void setBytesPerRow(int value) {
        this.bytesPerRow = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public Alignment getOwner() {
        return owner;
    }

    private int cap;

    /**
     * Capacity left after the column offset already consumed; for example cap 100 with
     * columnOffset 30 gives 70, and an offset beyond cap gives a negative value.
     */
    public final int getRemainingCapacity() {
        return cap - columnOffset;
    }


    /**
     * The pending list starts empty; cap is kept for getRemainingCapacity and is never changed
     * afterwards.
     */
    public DecodeState(int channels, Alignment owner, int cap) {
        this.channels = channels;
        this.owner = owner;
        this.pending = new ItemList<>();
        this.cap = cap;
    }

    /**
     * Clears every position and size field but leaves channels, owner and cap untouched.
     */
    void reset() {
        stride = 0;
        endColumn = 0;
        endRow = 0;
        rowOffset = 0;
        columnOffset = 0;
        startColumn = 0;
        startRow = 0;
        bytesPerRow = 0;


        // A new list is created rather than emptied, so a list obtained earlier from getPending
        // keeps its old fragments.
        this.pending = new ItemList<Fragment>();
    }
}
