/*
 * Adds no fields to its attribute base: it stamps its type code and narrows the flag setter, while
 * getFlags simply delegates.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.rendering.core.graphics.exceptions.ArgumentOutOfRangeException2;

public class StateFlagsRecord extends AbstractAttribute {
    public StateFlagsRecord() {
        setType((short) 16386);
    }

    public StateFlagsRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    // Only zero flags are accepted.
    @Override
    public void setFlags(short value) {
        // The check runs before super.setFlags, so a rejected value leaves the stored flags
        // unchanged.
        if (value != 0)
            throw new ArgumentOutOfRangeException2("value");

        super.setFlags(value);
    }
}
