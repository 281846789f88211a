/*
 * Pairs a ParametrizedElement with an int length on top of the VersionedHeader that every
 * ExtendedRecord2 carries; both setters store their values unchecked.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class BodyRecord extends ExtendedRecord2 {
    private ParametrizedElement body;
    private int length;

    public final ParametrizedElement getBody() {
        return body;
    }

    public final void setBody(ParametrizedElement value) {
        body = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }
}
