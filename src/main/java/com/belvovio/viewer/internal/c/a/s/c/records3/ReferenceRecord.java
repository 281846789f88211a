/*
 * Record that holds one Matrix2, stored and returned by reference with no checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.Matrix2;

public class ReferenceRecord extends FillRecordBase {
    private Matrix2 reference;

    public ReferenceRecord(RecordBase record) {
        super(record);
    }

    public final Matrix2 getReference() {
        return reference;
    }

    public final void setReference(Matrix2 value) {
        // Keeps the given object itself, so later changes to it show through getReference.
        reference = value;
    }
}
