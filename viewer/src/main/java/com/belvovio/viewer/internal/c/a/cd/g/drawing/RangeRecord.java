/*
 * Block holding start and end positions as ints, with no check that the start is at or before the
 * end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class RangeRecord extends AbstractBlock {
    private int startPos;
    private int endPos;

    public final void setStartPos(int value) {
        startPos = value;
    }

    public final void setEndPos(int value) {
        endPos = value;
    }
}
