/*
 * Derives a byte value from getFlagsLow() and the constant 6 through TypeHelper.shiftToByte,
 * storing no field of its own.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ByteValueRecord extends AbstractFlaggedRecord {
    public ByteValueRecord(RecordBase header) {
        super(header);
    }

    public final byte getValue() {
        return TypeHelper.shiftToByte(getFlagsLow(), 6);
    }
}
