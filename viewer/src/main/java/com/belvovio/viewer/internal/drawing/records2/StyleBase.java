/*
 * Abstract base for style records that only passes the given record up.
 */
package com.belvovio.viewer.internal.drawing.records2;

public abstract class StyleBase extends BaseRecord {
    protected StyleBase(BaseRecord record) {
        super(record);
    }
}
