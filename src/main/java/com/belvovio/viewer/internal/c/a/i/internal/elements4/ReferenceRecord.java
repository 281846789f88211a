/*
 * Stores a separate int flags field and a target, and reads three things from the flag word: bit
 * 14 as linked, bit 11 as external and bits 0 to 7 as a byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class ReferenceRecord extends ParseException2 {
    /**
     * This field is separate from the flag word, so setFlags does not change what isLinked or
     * isExternal return.
     */
    private int flags;
    private Array2 target;

    public final boolean isLinked() {
        // For flag word 0x4800, both isLinked and isExternal read true.
        return this.getFlag(14);
    }

    public final void setLinked(boolean value) {
        this.setFlag(14, value);
    }

    public final boolean isExternal() {
        return this.getFlag(11);
    }

    public final void setExternal(boolean value) {
        this.setFlag(11, value);
    }

    public final byte getValueByte() {
        return super.getByteValue();
    }

    public final void setValueByte(byte value) {
        super.setByteValue(value);
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final Array2 getTarget() {
        return this.target;
    }

    public final void setTarget(Array2 value) {
        this.target = value;
    }

    public ReferenceRecord(BaseRecord data) {
        super(data);
    }
}
