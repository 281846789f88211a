/*
 * Sized record whose only constructor passes fixed code 66 upward; there is no constructor taking
 * a parent.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class PlaceholderRecord extends AbstractSizedRecord {
    public PlaceholderRecord() {
        super(66);
    }
}
