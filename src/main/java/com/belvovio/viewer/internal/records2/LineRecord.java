/*
 * Holds a line's kind byte, matrix, visible and locked flags and its child collection, and passes
 * 1 as its TypedRecord code.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class LineRecord extends TypedRecord<ObjectId> {
    /**
     * Final and returned directly by getChildren, so LineReader appends children into this
     * instance and LineWriter reads them from it.
     */
    private final BorderCollection children = new BorderCollection();

    /**
     * Starts as a new DateTime, and both matrix accessors copy.
     */
    private DateTime matrix = new DateTime();
    private byte kind;
    private boolean visible;
    private boolean locked;

    public LineRecord(ObjectId sourceDocument) {
        super(1, sourceDocument);
    }

    public DateTime getMatrix() {
        return matrix.copy();
    }

    public void setMatrix(DateTime value) {
        matrix = value.copy();
    }

    public BorderCollection getChildren() {
        return children;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte value) {
        kind = value;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
