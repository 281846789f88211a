/*
 * Abstract BaseRecord subclass that only forwards the source record.
 */
package com.belvovio.viewer.internal.drawing.records2;

public abstract class AbstractRecord extends BaseRecord {
    protected AbstractRecord(BaseRecord source) {
        super(source);
    }
}
