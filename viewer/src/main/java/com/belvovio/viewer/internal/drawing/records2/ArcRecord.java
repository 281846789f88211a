/*
 * Arc record holding just the header copied from the source.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class ArcRecord extends AbstractStateRecord {
    public ArcRecord(BaseRecord source) {
        super(source);
    }
}
