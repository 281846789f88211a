/*
 * Abstract base for command records that only passes the header up.
 */
package com.belvovio.viewer.internal.drawing.records2;

public abstract class CommandBase extends BaseRecord {
    protected CommandBase(BaseRecord header) {
        super(header);
    }
}
