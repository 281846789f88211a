/*
 * Sized record whose only constructor passes fixed code 65 upward; there is no constructor taking
 * a parent.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class MarkerRecord extends AbstractSizedRecord {
    public MarkerRecord() {
        super(65);
    }
}
