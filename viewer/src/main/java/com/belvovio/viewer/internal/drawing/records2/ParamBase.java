/*
 * Abstract base for parameter records that only passes the header up.
 */
package com.belvovio.viewer.internal.drawing.records2;

public abstract class ParamBase extends BaseRecord {
    protected ParamBase(BaseRecord header)
    {
        super(header);
    }
}
