/*
 * A movable window over a GenericList, defined by an offset and a count into the shared list.
 * setOffset keeps the window's end fixed, setEnd keeps its start fixed, and setCount clamps so the
 * window never runs past the list's size. advance and truncate shrink the window from the front
 * and the back through these setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ArraySegment<T> implements Cloneable {
    private GenericList<T> array;
    private int count;
    private int offset;

    /**
     * setOffset runs while count is still 0, giving an empty window at 0, and setCount then widens
     * it to the whole list; the order matters because setOffset derives the end from the count.
     */
    public ArraySegment(GenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException2("array");
        }

        this.array = list;
        this.setOffset(0);
        this.setCount(list.size());
    }

    public T getItem(int index) {
        if (index < 0 || index >= this.getCount()) {
            throw new ArgumentOutOfRangeException2("index");
        }

        return this.array.get_Item(this.getOffset() + index);
    }

    /**
     * On a 10-item list, advance(3) gives offset 3 and count 7, then truncate(2) leaves count 5;
     * advance(20) stops at the end, giving offset 10 and count 0.
     */
    public void advance(int count) {
        this.setOffset(this.getOffset() + count);
    }

    public void truncate(int count) {
        this.setEnd(this.getEnd() - count);
    }

    /**
     * Object.clone copies fields only, so the copy shares the list but moves independently of this
     * segment.
     */
    public ArraySegment<T> copy() {
        return this.cloneSegment();
    }

    public T getFirst() {
        return this.getItem(0);
    }

    public boolean hasElements() {
        return this.getCount() > 0;
    }

    public T getLast() {
        return this.getItem(this.getCount() - 1);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        int end = this.getEnd();
        if (value <= this.getEnd()) {
            this.offset = value;
        } else {
            this.offset = this.getEnd();
        }

        this.setCount(end - this.offset);
    }

    public void setEnd(int value) {
        if (value < this.getOffset()) {
            this.setCount(0);
        } else {
            this.setCount(value - this.offset);
        }
    }

    public int getEnd() {
        return this.offset + this.getCount();
    }

    public void setCount(int value) {
        if (this.getOffset() + value > this.getArray().size()) {
            this.count = this.getArray().size() - this.getOffset();
        } else {
            this.count = value;
        }
    }

    public int getCount() {
        return count;
    }

    public GenericList<T> getArray() {
        return array;
    }

    /**
     * Replacing the list leaves offset and count unchanged.
     */
    public void setArray(GenericList<T> value) {
        array = value;
    }

    protected ArraySegment<T> cloneSegment() {
        try {
            return (ArraySegment<T>) this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
