/*
 * Abstract base for structure records that only passes the header up.
 */
package com.belvovio.viewer.internal.drawing.records2;

public abstract class StructBase extends BaseRecord {
    protected StructBase(BaseRecord header) {
        super(header);
    }
}
