/*
 * Stateless sized record that every instance builds with the fixed code 61.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class TerminatorRecord extends AbstractSizedRecord {
    public TerminatorRecord() {
        super(61);
    }

}
