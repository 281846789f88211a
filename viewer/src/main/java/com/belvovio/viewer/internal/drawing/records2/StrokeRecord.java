/*
 * State record that adds nothing beyond passing the header up.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class StrokeRecord extends AbstractStateRecord {
    public StrokeRecord(BaseRecord header) {
        super(header);
    }
}
