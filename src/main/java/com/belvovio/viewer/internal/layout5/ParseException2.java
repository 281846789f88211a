/*
 * Pairs a Row with one mark flag per shape, sized from the row's shape count when constructed.
 * Flags start false and only mark sets them; an index outside that range fails at the array
 * access.
 */
package com.belvovio.viewer.internal.layout5;

public class ParseException2
{
    private Row row;
    private boolean[] flags;
    private int count;

    public Row getRow() {
        return this.row;
    }

    public boolean isMarked(final int index) {
        this.checkIndex(index);
        return this.flags[index];
    }

    public void mark(final int index) {
        this.checkIndex(index);
        this.flags[index] = true;
    }

    private void checkIndex(final int index) {
    }

    public ParseException2(final Row row) {
        this.row = row;
        this.count = row.getShapeCount();
        this.flags = new boolean[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.flags[i] = false;
        }
    }
}
