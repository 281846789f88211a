/*
 * Mutable pair of int start and end, both zero on construction; nothing keeps start at or below
 * end.
 */
package com.belvovio.viewer.internal.shapes;

class IntRange {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int value) {
        start = value;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int value) {
        end = value;
    }

    public IntRange() {
        start = 0;
        end = 0;
    }
}
