/*
 * Simple record whose extended flags may only be zero; getExtFlags just delegates to the base
 * class.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.core.common.shared.formats.exceptions.RangeException;

public class ShortRecord extends SimpleRecordBase {
    public ShortRecord(FormatBase context) {
        super(context);
    }

    @Override
    public short getExtFlags() {
        return super.getExtFlags();
    }

    @Override
    public void setExtFlags(short value) {
        // A nonzero value throws RangeException before the base setter runs, which leaves the
        // flags as they were.
        if (value != 0) {
            throw new RangeException("value");
        }
        super.setExtFlags(value);
    }
}
