/*
 * Record that forwards the source to BitfieldBase and adds nothing.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class EmptyRecord extends BitfieldBase {
    public EmptyRecord(BaseRecord source) {
        super(source);
    }
}
