/*
 * Describes a slice of a char array from start up to end, with length equal to end minus start.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class CharRange {
    public int start;
    public int end;
    public final char[] chars;

    CharRange(int start, int end, char[] chars) {
        this.start = start;
        this.end = end;
        this.chars = chars;
    }

    public int length() {
        return this.end - this.start;
    }
}
