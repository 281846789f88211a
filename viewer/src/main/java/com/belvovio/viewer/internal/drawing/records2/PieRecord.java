/*
 * Pie record holding just the header copied from the source.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class PieRecord extends AbstractStateRecord {
    public PieRecord(BaseRecord source) {
        super(source);
    }
}
