package com.belvovio.viewer.internal.drawing.binary;

public final class ReferenceRecord extends ReferenceBaseRecord {
    /**
     * Initializes new instance
     *
     * @param parent Parent
     */
    public ReferenceRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Initializes new instance
     */
    public ReferenceRecord() {
        // Parentless form that passes the fixed code 35 to the base instead of a parent.
        super(35);
    }
}
