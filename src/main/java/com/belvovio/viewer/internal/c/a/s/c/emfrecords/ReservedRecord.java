/*
 * Attribute record built only from an existing header, whose flags must stay zero: setFlags throws
 * an out-of-range exception for any nonzero value and otherwise stores it.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ArgumentOutOfRangeException2;

public class ReservedRecord extends AbstractAttribute {
    public ReservedRecord(RecordHeader header) {
        super(header);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    /// <summary>Reserved field should always be set to 0</summary>
    @Override
    public void setFlags(short value) {
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            super.setFlags(value);
        }
    }
}
