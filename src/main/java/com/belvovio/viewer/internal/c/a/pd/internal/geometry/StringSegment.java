/*
 * Movable window over a String given by an offset and a count, working like ArraySegment. Moving
 * the offset keeps the end fixed, moving the end keeps the offset fixed, and the count is clamped
 * to the string's length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StringSegment implements Cloneable {
    private String value;
    private int count;
    private int offset;

    /**
     * Same two-step setup as ArraySegment: setOffset runs with count 0, then setCount widens the
     * window to the full length.
     */
    public StringSegment(String value) {
        if (value == null) {
            throw new ArgumentNullException2("str");
        }
        this.value = value;
        this.setOffset(0);
        this.setCount(value.length());
    }

    @Override
    public String toString() {
        // Builds a new string from the window by passing offset and count to
        // StringHelper.substring.
        return StringHelper.substring(value, offset, count);
    }

    /**
     * index is relative to the offset, so 0 is the first character of the window.
     */
    public char get_Item(int index) {
        if (index < 0 || index >= this.getCount()) {
            throw new ArgumentOutOfRangeException2("index");
        }

        return this.value.charAt(this.getOffset() + index);
    }

    /**
     * For abcdef, advance(2) leaves cdef and truncate(1) then leaves cde; advancing past the end
     * leaves an empty window.
     */
    public void advance(int count) {
        this.setOffset(this.getOffset() + count);
    }

    public void truncate(int count) {
        this.setEnd(this.getEnd() - count);
    }

    public StringSegment copy() {
        return (StringSegment) this.cloneSegment();
    }

    public char getFirst() {
        return this.get_Item(0);
    }

    public boolean hasChars() {
        return this.getCount() > 0;
    }

    public char getLast() {
        return this.get_Item(this.getCount() - 1);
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
        if (this.getOffset() + value > this.getValue().length()) {
            this.count = this.getValue().length() - this.getOffset();
        } else {
            this.count = value;
        }
    }

    public int getCount() {
        return count;
    }

    public String getValue() {
        return value;
    }

    /**
     * Swapping the string keeps offset and count, which are not clamped again to the new length.
     */
    public void setValue(String newValue) {
        value = newValue;
    }

    /**
     * Object.clone copies fields only, so the copy shares the string and keeps its own offset and
     * count.
     */
    protected Object cloneSegment() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
