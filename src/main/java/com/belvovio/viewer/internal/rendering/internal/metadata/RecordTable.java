/*
 * Holds a byte source, size and range values, plus two lists, cells and rows, that grow on demand.
 * `getCell` and `getRow` first make sure the requested index exists, filling any new slots with
 * fresh default objects, and then return the element at that index. Repeated calls with the same
 * index therefore return the same object, and no slot ever reads as null.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

import java.util.Arrays;

public class RecordTable {
    private BasicAllocator[] cells;
    private Sample[] rows;
    private ByteBuffer2 source;
    private int width;
    private int height;
    private int depth;
    private int flags;
    private long start;
    private long end;
    private long min;
    private long max;
    private long total;

    public final ByteBuffer2 getSource() {
        return source;
    }

    public final void setSource(ByteBuffer2 value) {
        source = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final long getStart() {
        return start;
    }

    public final void setStart(long value) {
        start = value;
    }

    public final long getEnd() {
        return end;
    }

    public final void setEnd(long value) {
        end = value;
    }

    public final long getMin() {
        return min;
    }

    public final void setMin(long value) {
        min = value;
    }

    public final long getMax() {
        return max;
    }

    public final void setMax(long value) {
        max = value;
    }

    public final long getTotal() {
        return total;
    }

    public final void setTotal(long value) {
        total = value;
    }

    /**
     * A negative index throws, either while sizing the array or on the lookup itself; an index at
     * or past the end grows the array first.
     */
    public final BasicAllocator getCell(int index) {
        ensureCells(index);
        return cells[index];
    }

    public final Sample getRow(int index) {
        ensureRows(index);
        return rows[index];
    }

    // Grows the array so that the given index exists, filling new slots with fresh instances.
    private void ensureCells(int index) {
        if (cells == null) {
            cells = new BasicAllocator[index + 1];
            for (int i = 0; i <= index; i++) {
                cells[i] = new BasicAllocator();
            }
        } else if (cells.length < index + 1) {
            int prevLength = cells.length;
            // `copyOf` keeps existing objects in place. For example, with length 2, `getCell(4)`
            // grows the array to 5 and creates new objects only in slots 2, 3 and 4.
            cells = Arrays.copyOf(cells, index + 1);
            for (int i = prevLength; i <= index; i++) {
                cells[i] = new BasicAllocator();
            }
        }
    }

    /**
     * Same growth rule as `ensureCells`, applied to the `Sample` rows.
     */
    private void ensureRows(int index) {
        if (rows == null) {
            rows = new Sample[index + 1];
            for (int i = 0; i <= index; i++) {
                rows[i] = new Sample();
            }
        } else if (rows.length < index + 1) {
            int prevLength = rows.length;
            rows = Arrays.copyOf(rows, index + 1);
            for (int i = prevLength; i <= index; i++) {
                rows[i] = new Sample();
            }
        }
    }
}
