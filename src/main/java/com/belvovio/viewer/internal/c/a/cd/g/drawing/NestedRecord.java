/*
 * Adds a start index, an end index and a ByteWriter target to a ContainerElement; the setters
 * store values as given, with no check that the start comes before the end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class NestedRecord extends ContainerElement {
    private int startIndex;
    private int endIndex;
    private ByteWriter target;

    public final void setStartIndex(int value) {
        startIndex = value;
    }

    public final void setEndIndex(int value) {
        endIndex = value;
    }

    public final ByteWriter getTarget() {
        return target;
    }

    public final void setTarget(ByteWriter value) {
        target = value;
    }
}
