/*
 * Orders (row, column) pairs row first, then column: compareWith compares columns only when rows
 * are equal, and equals and hashCode use the same two fields, so pairs that compare as 0 are also
 * equal.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

class IndexPair implements Comparable {
    private final int row;
    private final int column;

    public IndexPair(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int compareWith(IndexPair other) {
        if (this.row != other.row) {
            return IntFormatter.compare(this.row, other.row);
        }
        return IntFormatter.compare(this.column, other.column);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IndexPair)) {
            return false;
        }
        IndexPair ip = (IndexPair)other;
        return this.row == ip.row && this.column == ip.column;
    }

    @Override
    public int hashCode() {
        // Combines row and column with the 17/31 scheme; for row 2 and column 3 it gives
        // (17*31+2)*31+3 = 16402.
        int hash = 17;
        hash = hash * 31 + this.row;
        hash = hash * 31 + this.column;
        return hash;
    }

    @Override
    public int compareTo(Object other) {
        // Any argument that is not an IndexPair makes the cast throw ClassCastException.
        return this.compareWith((IndexPair)other);
    }
}
