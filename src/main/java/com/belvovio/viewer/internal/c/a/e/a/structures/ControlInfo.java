/*
 * Splits one packed 32-bit value into a fixed marker and a 12-bit flags field. Any value whose
 * marker part differs from the one the constructor sets is rejected.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.external.lib.graphics.core.conversion.TypeHelper;
import com.belvovio.viewer.internal.external.lib.graphics.system.exceptions.ArgumentOutOfRangeException2;

public final class ControlInfo extends Record {
    private int marker;

    public final int getMarker() {
        return marker;
    }

    /**
     * Private, so the marker changes only through setValue. Any other value throws before the
     * field is written.
     */
    private void setMarker(int value) {
        if (value != 900097) {
            throw new ArgumentOutOfRangeException2("value");
        }
        marker = value;
    }

    private int flags;

    public final int getFlags() {
        return flags;
    }

    private void setFlags(int value) {
        flags = value;
    }

    public ControlInfo() {
        flags = 2;
        marker = 900097;
    }

    @Override
    public void setValue(Object value) {
        int intValue = TypeHelper.castTo(value, int.class).intValue();
        // The upper 20 bits hold the marker, the lower 12 bits the flags.
        setMarker((int) ((intValue & 0xFFFFF000L) >> 12));
        setFlags(intValue & 0xFFF);
    }
}
