/*
 * Ellipse record holding just the header copied from the source.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class EllipseRecord extends AbstractStateRecord {
    public EllipseRecord(BaseRecord source) {
        super(source);
    }
}
