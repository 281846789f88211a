/*
 * Derives a byte mode from getFlagsLow() and the constant 6 through TypeHelper.shiftToByte,
 * storing no field of its own.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ByteFlagsRecord extends AbstractFlaggedRecord {
    public ByteFlagsRecord(RecordBase header) {
        super(header);
    }

    public final byte getMode() {
        return TypeHelper.shiftToByte(getFlagsLow(), 6);
    }
}
