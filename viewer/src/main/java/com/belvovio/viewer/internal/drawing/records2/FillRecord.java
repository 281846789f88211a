/*
 * State record that adds nothing beyond passing the header up.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class FillRecord extends AbstractStateRecord {
    public FillRecord(BaseRecord header) {
        super(header);
    }
}
