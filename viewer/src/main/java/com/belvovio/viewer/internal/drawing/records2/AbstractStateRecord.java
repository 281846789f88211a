/*
 * Abstract BaseRecord subclass whose constructor only forwards the source record.
 */
package com.belvovio.viewer.internal.drawing.records2;

public abstract class AbstractStateRecord extends BaseRecord {
    protected AbstractStateRecord(BaseRecord source) {
        super(source);
    }
}
