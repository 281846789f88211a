/*
 * Rounded-rectangle record holding just the header copied from the source.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class RoundRectRecord extends AbstractStateRecord {
    public RoundRectRecord(BaseRecord source) {
        super(source);
    }
}
