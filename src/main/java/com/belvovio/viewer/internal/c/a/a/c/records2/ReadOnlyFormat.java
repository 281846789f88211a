/*
 * Format record whose setExtFlags accepts only zero and throws ArgumentOutOfRangeException2 for
 * any other value; the getter simply defers to the base.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.ported.library.shared.core.exceptions.ArgumentOutOfRangeException2;

public class ReadOnlyFormat extends BaseRecordE {

    public ReadOnlyFormat(FormatBase owner) {
        super(owner);
    }

    @Override
    public short getExtFlags() {
        return super.getExtFlags();
    }

    @Override
    public void setExtFlags(short value) {
        // For example, 0x0001 throws before the stored value changes.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            super.setExtFlags(value);
        }
    }
}
